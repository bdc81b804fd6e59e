/*
 * Builds location-update request presets at three power and accuracy levels, and formats
 * coordinates and whole numbers as display text. The coordinate formatters print the absolute
 * value with four decimals and add an N/S or E/W letter from the sign. A point at exactly 0,0 is
 * treated as having no fix. All members are static and keep no state.
 */
package com.tallelin.helpers;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.tallelin.models.User;

import java.text.DecimalFormat;

public class LocationHelper {

    /**
     * Low power location updates every 10 seconds.
     */
    public static LocationRequest createLocationRequestLowPower() {
        LocationRequest mLocationRequest = new LocationRequest();
        // Interval is the rate the app asks for; the fastest interval caps how often updates are
        // delivered when another client drives the provider faster, here at most every 5 seconds.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        return mLocationRequest;
    }

    /**
     * High accuracy location updates every 3 seconds.
     */
    public static LocationRequest createLocationRequestHighPrecision() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(3000);
        mLocationRequest.setFastestInterval(500);
        // Fixes that move less than this distance are not delivered, even when the interval has
        // passed.
        mLocationRequest.setSmallestDisplacement(3); // 3 meters
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    /**
     * Balanced power and accuracy location updates every 10 seconds.
     */
    public static LocationRequest createLocationRequestBalanced() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return mLocationRequest;
    }

    public static String getLongitudeString(double longitude) {
        // "####.0000" always gives four decimals and no grouping, rounding half-even: 49.1234567
        // becomes "49.1235" and 0.5 becomes ".5000", because # does not force a leading zero.
        DecimalFormat format = new DecimalFormat("####.0000");
        return format.format(longitude);
    }

    public static String getLatitudeString(double latitude) {
        DecimalFormat format = new DecimalFormat("####.0000");
        return format.format(latitude);
    }

    public static String getLatLonString(User user) {
        // Only both values being exactly zero counts as missing; a user on the equator or the
        // prime meridian alone still gets a string.
        if(user.getLat() == 0 && user.getLon() == 0) {
            return "Unavailable";
        }
        // The sign picks the hemisphere, so -123.0 prints as "123.0000W".
        return getLatitudeString(Math.abs(user.getLat())) + (user.getLat() < 0 ? "S " : "N ") +
                getLongitudeString(Math.abs(user.getLon())) + (user.getLon() < 0 ? "W" : "E");
    }

    public static String getLatLonString(LatLng latLng) {
        if(latLng.latitude == 0 && latLng.longitude == 0) {
            return "Unavailable";
        }
        // Same output as the User overload, e.g. (-33.5, 151.2) gives "33.5000S 151.2000E".
        return getLatitudeString(Math.abs(latLng.latitude)) + (latLng.latitude < 0 ? "S " : "N ") +
                getLongitudeString(Math.abs(latLng.longitude)) + (latLng.longitude < 0 ? "W" : "E");
    }

    public static String format(double number) {
        // "####" rounds to a whole number half-even, so 2.5 gives "2" and 3.5 gives "4". Zero is
        // reported as "Unknown", so a true zero can't be shown.
        DecimalFormat numberFormat = new DecimalFormat("####");
        if(number == 0) {
            return "Unknown";
        } else {
            return numberFormat.format(number);
        }
    }
}
