/*
 * Shows one saved GPS recording as a row with its map name and date-time, and keeps the recording
 * so callers can reach or delete its file.
 */
package com.tallelin.views.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tallelin.R;
import com.tallelin.models.GPSRecording;
import com.tallelin.models.User;
import com.tallelin.service.DataService;

import java.io.File;

public class GpsActivityHolder extends RecyclerView.ViewHolder {

    private final TextView activityLocation;
    private final TextView activityTitle;
    private GPSRecording activity;
    private User user;
    private DataService dataService = DataService.getInstance();


    public GpsActivityHolder(View itemView) {
        super(itemView);

        activityLocation = (TextView) itemView.findViewById(R.id.activity_location);
        activityTitle = (TextView) itemView.findViewById(R.id.activity_title);
    }

    public GPSRecording getActivity() {
        return activity;
    }

    public void setActivity(GPSRecording activity) {
        this.activity = activity;
    }

    /**
     * A null recording returns early and leaves the previous row's texts and recording in place;
     * the title shown is the recording's date-time.
     */
    public void bind(GPSRecording activity) {
        if (activity == null) {
            return;
        }

        setLocation(activity.getMapName());
        setTitle(activity.getDateTime());
        this.activity = activity;
    }

    private void setLocation(String location) {
        activityLocation.setText(location);
    }

    public User getUser() {
        return user;
    }

    public void setTitle(String title) {
        activityTitle.setText(title);
    }

    public File getFile() {
        return activity.getFile();
    }

    /**
     * getFile and deleteFile read the recording stored by bind, so bind must have run with a
     * non-null recording first.
     */
    public void deleteFile() {
        activity.getFile().delete();
    }
}
