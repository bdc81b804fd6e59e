/*
 * Builds info-window views for map markers and picks a layout from the marker's tag. Markers
 * tagged MarkerType.User show a name and a last-updated text, which is found in DataModel by the
 * marker title. All other markers show their title and snippet. Both adapter callbacks route the
 * same way and inflate a new view on each call.
 */
package com.tallelin.markers;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.tallelin.R;
import com.tallelin.models.User;
import com.tallelin.service.DataModel;

public class InfoViewAdapter implements GoogleMap.InfoWindowAdapter {

    private static final String TAG = "InfoWindowAdapter";
    private final LayoutInflater mInflater;

    public InfoViewAdapter(LayoutInflater inflater) {
        this.mInflater = inflater;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // This is an identity check on the enum constant, so a null tag or any other tag falls
        // through to the info callout.
        if (marker.getTag() == MarkerType.User)
            return showUserInfoCallOut(marker);
        else
            return showInfoMarkerCallOut(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        if (marker.getTag() == MarkerType.User)
            return showUserInfoCallOut(marker);
        else
            return showInfoMarkerCallOut(marker);
    }

    @NonNull
    View showUserInfoCallOut(Marker marker) {
        View v = mInflater.inflate(R.layout.pin_info_window_layout, null);
        String title = marker.getTitle();
        if (title == null || title.length() == 0) {
            title = "";
        }
        TextView titleUi = v.findViewById(R.id.user_name);
        titleUi.setText(title);
        TextView lastUpdated = v.findViewById(R.id.last_updated);
        lastUpdated.setText(getLastUpdated(marker));
        return v;
    }

    private String getLastUpdated(Marker marker) {
        try {
            String key = marker.getTitle();
            // The marker title is the lookup key, so it must match the name under which DataModel
            // stores the user.
            User user = DataModel.getInstance().getUserWithName(key);
            if (null == user)
                return "";

            return user.getLastUpdatedTimeAgo();
        } catch (Exception e) {
            // Any failure during lookup is logged and yields an empty text, so the info window
            // still renders.
            Log.e(TAG, "getLastUpdated: ", e.getCause());
            return "";
        }
    }

    @NonNull
    View showInfoMarkerCallOut(Marker marker) {
        View v = mInflater.inflate(R.layout.info_window_layout, null);
        String title = marker.getTitle();
        if (title == null || title.length() == 0) {
            title = "";
        }
        TextView titleUi = v.findViewById(R.id.title);
        titleUi.setText(title);
        TextView snippetUi = v.findViewById(R.id.snippet);
        snippetUi.setText(marker.getSnippet());
        return v;
    }
}
