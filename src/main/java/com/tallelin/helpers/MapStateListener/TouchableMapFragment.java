package com.tallelin.helpers.MapStateListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment whose view is wrapped in a TouchableWrapper, so touches on the map can be
 * reported.
 */
public class TouchableMapFragment extends SupportMapFragment {
    private TouchableWrapper mTouchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, parent, savedInstanceState);
        mTouchView = new TouchableWrapper(getActivity());
        // The wrapper sits around the map view and becomes the fragment's view, so it sees touches
        // before the map does.
        mTouchView.addView(mapView);
        return mTouchView;
    }

    public void setTouchListener(TouchableWrapper.OnTouchListener listener) {
        // mTouchView is null until onCreateView has run.
        mTouchView.setTouchListener(listener);
    }
}
