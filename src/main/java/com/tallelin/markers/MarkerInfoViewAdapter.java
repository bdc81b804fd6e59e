/*
 * Shows a marker's title and snippet in one info-window layout, for both the full-window and the
 * contents callback. Each call inflates a new view.
 */
package com.tallelin.markers;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.tallelin.R;

public class MarkerInfoViewAdapter implements GoogleMap.InfoWindowAdapter {

    private final LayoutInflater mInflater;

    public MarkerInfoViewAdapter(LayoutInflater inflater) {
        this.mInflater = inflater;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View v = mInflater.inflate(R.layout.info_window_layout, null);
        String title = marker.getTitle();
        if (title == null || title.length() == 0) {
            title = "";
        }
        TextView titleUi = v.findViewById(R.id.title);
        titleUi.setText(title);
        TextView snippetUi = v.findViewById(R.id.snippet);
        // The snippet is set as given, with no fallback text.
        snippetUi.setText(marker.getSnippet());
        return v;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View v = mInflater.inflate(R.layout.info_window_layout, null);
        String title = marker.getTitle();
        if (title == null || title.length() == 0) {
            // A marker with no title reads "Marker" here, while getInfoWindow leaves it blank.
            title = "Marker";
        }
        TextView titleUi = v.findViewById(R.id.title);
        titleUi.setText(title);
        TextView snippetUi = v.findViewById(R.id.snippet);
        snippetUi.setText(marker.getSnippet());
        return v;
    }
}
