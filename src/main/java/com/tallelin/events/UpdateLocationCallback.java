package com.tallelin.events;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.tallelin.models.UllrLocation;
import com.tallelin.models.User;
import com.tallelin.service.DataModel;
import com.tallelin.service.DataService;

/**
 * Keeps the current user's location up to date and adds fixes to the recording track.
 */
public class UpdateLocationCallback extends LocationCallback {

    /**
     * The screens do not know the map, so their fixes only move the user; the recording service
     * supplies the track points.
     */
    @Override
    public void onLocationResult(LocationResult locationResult) {
        // Only the newest fix of the batch is used; earlier fixes in the same result are dropped.
        updateUserLocation(locationResult.getLastLocation(), false);
    }

    /**
     * Friends see the location only while the user is tracked. A fix joins the track only while
     * recording and inside the current map.
     */
    public static void updateUserLocation(Location location, boolean isOnMap) {
        DataModel dataModel = DataModel.getInstance();
        User user = dataModel.getCurrentUser();
        if (user == null || location == null) {
            return;
        }
        // The time is the device clock in seconds, not the time of the fix, e.g. 1700000000123 ms
        // becomes 1700000000.
        UllrLocation ullrLocation = new UllrLocation(location.getLatitude(), location.getLongitude(),
                System.currentTimeMillis() / 1000, location.getAltitude());
        // The local copy always moves, even when the user is not tracked.
        user.setLocation(ullrLocation);
        // A default user is never written to the database.
        if (user.getIsTracked() && !user.getIsDefault()) {
            DataService.getInstance().getUserRef().child(user.getUid()).child("location").setValue(ullrLocation);
        }
        if (isOnMap && dataModel.isRecording()) {
            dataModel.addLocation(location);
        }
    }
}
