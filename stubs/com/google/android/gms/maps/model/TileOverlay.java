// Stand-in for the Google Maps TileOverlay: kept by its GoogleMap until removed; tiles come from
// its provider, cached until clearTileCache.
package com.google.android.gms.maps.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TileOverlay {
    private final List<TileOverlay> owner;
    private final TileOverlayOptions options;
    private final Map<String, Tile> cache = new HashMap<>();

    public TileOverlay(TileOverlayOptions options, List<TileOverlay> owner) {
        this.options = options;
        this.owner = owner;
    }

    public Tile getTile(int x, int y, int zoom) {
        String key = zoom + "/" + x + "/" + y;
        // Null is cached too; the Maps SDK asks again later.
        if (!cache.containsKey(key)) cache.put(key, options.tileProvider.getTile(x, y, zoom));
        return cache.get(key);
    }

    public void clearTileCache() {
        cache.clear();
    }

    public void remove() {
        owner.remove(this);
    }

    public float getZIndex() {
        return options.zIndex;
    }
}
