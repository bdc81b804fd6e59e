// Stand-in for the Google Maps Projection: the part of the map the camera shows.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final VisibleRegion visibleRegion;

    Projection(VisibleRegion visibleRegion) {
        this.visibleRegion = visibleRegion;
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
