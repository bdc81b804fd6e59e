package com.tallelin.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.firebase.database.Exclude;

import java.io.Serializable;

/**
 * A user's position as stored under "location": latitude, longitude, elevation in metres and
 * lastUpdated in seconds since the epoch.
 */
public class UllrLocation implements Serializable {
    private double latitude;
    private double longitude;
    private long lastUpdated;
    private double elevation;

    /**
     * Firebase needs a no-argument constructor to build instances from stored data.
     */
    public UllrLocation() {
    }

    public UllrLocation(double latitude, double longitude, long lastUpdated, double elevation) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.lastUpdated = lastUpdated;
        this.elevation = elevation;
    }

    /**
     * The point of the bounds nearest to the given point: the point itself when inside, else its
     * latitude and longitude each held to the bounds. The centre and the last argument are not
     * needed for that and may be null.
     */
    public static LatLng getClosestPoint(LatLng point, LatLng center, LatLngBounds bounds, LatLng last) {
        // Each axis is clamped on its own. With latitude bounds 46 to 47, a point at 47.5 gives 47
        // and a point at 46.2 stays 46.2.
        double lat = Math.max(bounds.southwest.latitude, Math.min(bounds.northeast.latitude, point.latitude));
        double lng = Math.max(bounds.southwest.longitude, Math.min(bounds.northeast.longitude, point.longitude));
        return new LatLng(lat, lng);
    }

    @Exclude
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public double getElevation() {
        return elevation;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }
}
