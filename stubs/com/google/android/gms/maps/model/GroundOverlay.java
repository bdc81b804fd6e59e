// Stand-in for the Google Maps GroundOverlay: kept by its GoogleMap until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {
    private final List<GroundOverlay> owner;
    private final GroundOverlayOptions options;

    public GroundOverlay(GroundOverlayOptions options, List<GroundOverlay> owner) {
        this.options = options;
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLngBounds getBounds() {
        return options.bounds;
    }

    public BitmapDescriptor getImage() {
        return options.image;
    }
}
