// Stand-in for the Google Maps BitmapDescriptor: names the image a marker or overlay shows, either
// a bitmap or an asset of the app that the map would load when it draws.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    public final Bitmap bitmap;
    public final String assetName;

    BitmapDescriptor(Bitmap bitmap, String assetName) {
        this.bitmap = bitmap;
        this.assetName = assetName;
    }
}
