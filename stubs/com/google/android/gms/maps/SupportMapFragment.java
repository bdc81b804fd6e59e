// Stand-in for the Google Maps SupportMapFragment (no map renderer here): a plain fragment whose
// view is an empty frame and whose map keeps what the app adds and sets.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Calls back on the main thread once the current message is done, as the real map does. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            map = new GoogleMap(metrics.widthPixels, metrics.heightPixels);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
