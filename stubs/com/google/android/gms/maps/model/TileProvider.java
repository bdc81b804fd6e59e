// Stand-in for the Google Maps TileProvider: the map asks it for the image of tile x, y at a zoom.
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
