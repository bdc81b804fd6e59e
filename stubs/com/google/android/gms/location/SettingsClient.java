// Stand-in for the Play services SettingsClient (a device service): answers from the framework's
// provider state. High accuracy needs the GPS provider on, any other request GPS or network.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final LocationManager locationManager;

    SettingsClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        for (LocationRequest locationRequest : request.requests) {
            boolean met = locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY ? gps : gps || network;
            // This is a plain ApiException with no resolution; Play services give a
            // ResolvableApiException that the app can start.
            if (!met) return Tasks.forException(new ApiException(new Status(CommonStatusCodes.RESOLUTION_REQUIRED)));
        }
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
