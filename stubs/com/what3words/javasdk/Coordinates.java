// Stand-in for the what3words Coordinates: a latitude and longitude in degrees.
package com.what3words.javasdk;

public class Coordinates {
    public final double lat;
    public final double lng;

    public Coordinates(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
