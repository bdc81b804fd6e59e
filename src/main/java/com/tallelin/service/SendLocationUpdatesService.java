/*
 * Foreground service that listens for GPS fixes while the user is on a map. onCreate shows the
 * notification, builds the current map from DataModel and registers one GPS listener. Each fix
 * goes to UpdateLocationCallback along with whether it lies inside the map. While recording, the
 * distance shown in the notification is refreshed every tenth stored location. The service stops
 * itself when NotificationUtils.shouldStopBackground returns true for the fix and map. onDestroy
 * and onTaskRemoved unregister the listener, and all notifications share one id, so they replace
 * each other.
 */
package com.tallelin.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.tallelin.activities.mapping.OnMapActivity;
import com.tallelin.events.UpdateLocationCallback;
import com.tallelin.helpers.NotificationUtils;
import com.tallelin.models.GPSStats;
import com.tallelin.models.UllrMap;

import java.util.ArrayList;

public class SendLocationUpdatesService extends Service {
    public static final String CLOSE_ACTION = "close";
    private static final int NOTIFICATION_ID = 1;
    private static final String TAG = "TalleLinGpsService";
    /**
     * Minimum time between updates in milliseconds, paired with a minimum movement of 5 metres in
     * LOCATION_DISTANCE.
     */
    private static final int LOCATION_INTERVAL = 5000;
    private static final float LOCATION_DISTANCE = 5f;
    private LocationManager mLocationManager = null;
    private UllrMap map;
    private Notification.Builder nb;
    private NotificationManager mNotificationManager;

    /**
     * removeUpdates loops over this array, so any listener added here is also unregistered.
     */
    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.GPS_PROVIDER)
    };

    /**
     * With zero or one location the loop bound is -1 or 0, so no distance is added and the result
     * is the empty total from GPSStats. Three fixes 100 m and 250 m apart give 350 m.
     */
    protected String getDistance(ArrayList<Location> locations) {
        GPSStats gpsStats = new GPSStats();

        // Sums the distance between each pair of consecutive points.
        for (int i = 0; i < locations.size() - 1; i++) {
            gpsStats.addDistance(locations.get(i).distanceTo(locations.get(i + 1)));
        }

        return gpsStats.getDistanceInKMShort();
    }

    /**
     * Rebuilds the notification only when the stored location count is a multiple of 10, such as
     * 10, 20 or 30, so the whole track is not re-summed on every fix; a count of 0 also passes. It
     * reuses nb, so setupNotification must have run first.
     */
    protected void updateDistance() {
        int countLocations = DataModel.getInstance().getLocations().size();
        if (countLocations % 10 == 0) {
            mNotificationManager =
                    (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            nb.setContentTitle("Recording");
            nb.setContentText(getDistance(DataModel.getInstance().getLocations()) + " Km");
            // Uses the same id as startForeground, so this replaces the foreground notification
            // rather than adding a second one.
            mNotificationManager.notify(NOTIFICATION_ID, nb.build());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setupNotification();
        return Service.START_NOT_STICKY;
    }

    protected void setupNotification() {
        Log.e(TAG, "onStartCommand");

        Intent notificationIntent = new Intent(getApplicationContext(), OnMapActivity.class);
        notificationIntent.putExtra("RECORDING_INSTRUCTION", "STOP");
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                NOTIFICATION_ID, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtils manager = new NotificationUtils(this);
        long when = DataModel.getInstance().getRecordingStartTime();
        if (DataModel.getInstance().isRecording()) {
            notificationIntent.putExtra("RECORDING_INSTRUCTION", "STOP");
            // setWhen with the recording start time makes the chronometer count from when
            // recording began, not from when the notification is built.
            nb = manager.getRecordingChannelNotification("Ullr Maps", "Recording GPS")
                    .setUsesChronometer(true)
                    .setWhen(when)
                    .setContentIntent(contentIntent);
        } else {
            nb = manager.getBackgroundChannelNotification("Ullr Maps", "Running in background")
                    .setContentIntent(contentIntent);
        }
        Bundle extras = new Bundle();
        extras.putString("RECORDING_INSTRUCTION", "STOP");
        nb.setExtras(extras);
        Notification notification = nb.build();
        // Promotes the service to the foreground; later notify calls with NOTIFICATION_ID update
        // this same notification.
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public void onCreate() {
        // The notification is set up before the location request, so it is shown even when
        // requesting updates fails.
        try {
            Log.e(TAG, "onCreate");
            setupNotification();

            map = new UllrMap(DataModel.getInstance().getMapTitle(),
                    DataModel.getInstance().getCurrentSku());
            initializeLocationManager();
            mLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[0]
            );
        } catch (java.lang.SecurityException ex) {
            // A missing location permission is only logged; the service keeps running without
            // updates.
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            // Thrown when the device has no GPS provider; the service is also left running.
            Log.d(TAG, "gps provider does not exist " + ex.getMessage());
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            // Other errors call onDestroy directly, which unregisters the listener; the service
            // itself is not stopped by this call.
            onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
        removeUpdates();
    }

    protected void removeUpdates() {
        if (mLocationManager != null) {
            // Each removal has its own try, so one failing listener does not leave the others
            // registered.
            for (int i = 0; i < mLocationListeners.length; i++) {
                try {
                    mLocationManager.removeUpdates(mLocationListeners[i]);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listners, ignore", ex);
                }
            }
        }

    }

    private void initializeLocationManager() {
        Log.e(TAG, "initializeLocationManager");
        // The manager is fetched once, and later calls keep the existing instance.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    /**
     * When the app's task is removed, the notification is refreshed, updates are removed and the
     * service stops itself.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        setupNotification();
        removeUpdates();
        stopSelf();
    }

    private class LocationListener implements android.location.LocationListener {
        /**
         * Created once per listener and overwritten on each fix through set, rather than replaced.
         */
        Location mLastLocation;

        public LocationListener(String provider) {
            Log.e(TAG, "LocationListener " + provider);
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.i(TAG, "onLocationChanged: " + location);
            mLastLocation.set(location);
            if (DataModel.getInstance().isRecording()) {
                updateDistance();
            }
            // map is built in onCreate before updates are requested, so it is already set when
            // fixes arrive.
            UpdateLocationCallback.updateUserLocation(location, map.contains(location));
            LatLng locationPoint = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            if (NotificationUtils.shouldStopBackground(locationPoint, map)) {
                // stopSelf leads to onDestroy, which unregisters this listener.
                stopSelf();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(TAG, "onStatusChanged: " + provider);
        }
    }
}
