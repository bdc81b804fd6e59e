/*
 * Wraps an UllrMarker so the Maps clustering library can place and label it, passing the marker's
 * position, title and snippet straight through.
 */
package com.tallelin.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class InfoClusterItem implements ClusterItem {
    public final UllrMarker marker;

    public InfoClusterItem(UllrMarker marker) {
        this.marker = marker;
    }

    @Override
    public LatLng getPosition() {
        return marker.getLatlng();
    }

    @Override
    public String getTitle() {
        return marker.getTitle();
    }

    @Override
    public String getSnippet() {
        return marker.getSnippet();
    }
}
