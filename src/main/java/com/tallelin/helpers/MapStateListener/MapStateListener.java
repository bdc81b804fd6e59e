package com.tallelin.helpers.MapStateListener;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;

/**
 * Reports touches on the map and whether the camera is moving. A touch unsettles the map; it
 * settles again when the camera comes to rest. Create it once the map fragment has its view.
 */
public abstract class MapStateListener {

    public MapStateListener(GoogleMap map, TouchableMapFragment touchableMapFragment, Activity activity) {
        // The fragment's touch wrapper exists only after its onCreateView, so this constructor
        // needs the view to be created first.
        touchableMapFragment.setTouchListener(new TouchableWrapper.OnTouchListener() {
            @Override
            public void onTouch() {
                onMapTouched();
                // A touch reports touched, then unsettled. A release only reports released; the
                // settled state waits for the camera to go idle, which also follows moves made in
                // code.
                onMapUnsettled();
            }

            @Override
            public void onRelease() {
                onMapReleased();
            }
        });
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                onMapSettled();
            }
        });
    }

    public abstract void onMapTouched();

    public abstract void onMapReleased();

    public abstract void onMapUnsettled();

    public abstract void onMapSettled();
}
