/*
 * Serves indoor map tiles decoded from expansion-file assets. A tile's x, y and zoom become the
 * path Tiles/<map name>/<zoom>/<x>/<y>.png, which is read through ExpansionService, decoded to a
 * Bitmap, re-encoded as PNG and wrapped in a 512-pixel Tile. A tile that is missing or fails to
 * decode yields NO_TILE. getTileFromNextZoomLevel instead reads the four tiles one zoom level
 * deeper and merges them into one double-size JPEG tile. Every decode goes through one
 * synchronized method, so the fetch threads and getTile calls on the same provider decode one
 * image at a time.
 */
package com.tallelin.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.tallelin.service.DataModel;
import com.tallelin.service.ExpansionService;
import com.tallelin.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UllrTileProvider implements TileProvider {
    private static final String TAG = "UllrTileProvider";
    /**
     * Tile edge in pixels; with mScaleFactor fixed at 1, getTile tiles are 512x512 and merged
     * tiles 1024x1024.
     */
    private static final int TILE_SIZE_DP = 512;
    private final float mScaleFactor;
    private UllrMap map;
    private ExpansionService expansionService;

    public UllrTileProvider(UllrMap map, ExpansionService expansionService) {
        this.map = map;
        this.mScaleFactor = 1;
        this.expansionService = expansionService;

        // Records the map name and the current user's display name, or "not logged in" when no
        // user is set, as a Crashlytics log entry.
        User currentUser = DataModel.getInstance().getCurrentUser();
        String currentUserName = currentUser != null ? currentUser.getDisplayName() : "not logged in";
        Crashlytics.log(Log.DEBUG, TAG , map.getName() + " UllrTileProvider Constructed" + ", User: " + currentUserName);
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        byte[] image;
        try {
            // A null from getImage means no asset could be decoded; that case and any exception
            // both fall through to NO_TILE.
            if ((image = getImage(x, y, zoom)) != null) {
                return new Tile((int) (TILE_SIZE_DP * mScaleFactor), (int) (TILE_SIZE_DP * mScaleFactor), image);
            }
        } catch (Exception e) {
            Log.v("Tile provider", e.getMessage());
        }
        // TileProvider.NO_TILE tells the map that no image exists at this position.
        return NO_TILE;
    }

    private byte[] getImage(int x, int y, int zoom) {

        Bitmap bitmap = getBitmapFromAsset(getFileName(map.getName(), x, y, zoom));

        if (bitmap == null) {
            return null;
        } else {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the tile bytes keep the decoded pixels exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            return byteArrayOutputStream.toByteArray();
        }

    }

    private String getFileName(String indoorName, int x, int y, int zoom) {
        // For example, map "A", zoom 5, x 9, y 4 gives "A/5/9/4.png", relative to the Tiles/
        // folder added in getBitmapFromAsset.
        return indoorName + "/" + zoom + "/" + x + "/" + y  + ".png";

    }

    /**
     * Synchronized on the provider, so only one call decodes at a time even when the four fetch
     * threads call it together.
     */
    private synchronized Bitmap getBitmapFromAsset(String strName) {
        Bitmap bitmap = null;
        // The stream is closed automatically; an IOException leaves bitmap null, and decodeStream
        // itself returns null for data it cannot decode.
        try(InputStream ims = expansionService.getInputStream("Tiles/" + strName)) {
            bitmap = BitmapFactory.decodeStream(ims);
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }
        return bitmap;
    }

    /**
     * Builds one tile from the four tiles at zoom actualZoom + 1 that cover it, starting at 2x, 2y;
     * e.g. x 9, y 4, zoom 5 reads zoom 6 tiles (18,8), (19,8), (18,9), (19,9).
     */
    public Tile getTileFromNextZoomLevel(String indoorName, int x, int y, int actualZoom) {
        // Doubling moves to the top-left child of this tile at the next zoom, whose four children
        // span 2x..2x+1 and 2y..2y+1.
        x = x * 2;
        y = y * 2;
        int zoom = actualZoom + 1;
        String topLeftTileUrl = getFileName(indoorName, x, y, zoom);
        String topRightTileUrl = getFileName(indoorName, x + 1, y, zoom);
        String bottomLeftTileUrl = getFileName(indoorName, x, y + 1, zoom);
        String bottomRightTileUrl = getFileName(indoorName, x + 1, y + 1, zoom);

        // Slots are top-left, top-right, bottom-left, bottom-right in that order, which is the
        // order passed to mergeBitmaps; a slot stays null when its tile is not found.
        Bitmap[] tiles = new Bitmap[4];

        Thread threadFetchTopLeftTile = new Thread() {
            public void run() {
                tiles[0] = getBitmapFromAsset(topLeftTileUrl);
            }
        };
        threadFetchTopLeftTile.start();
        Thread threadFetchTopRightTile = new Thread() {
            public void run() {
                tiles[1] = getBitmapFromAsset(topRightTileUrl);
            }
        };
        threadFetchTopRightTile.start();

        Thread threadFetchBottomLeftTile = new Thread() {
            public void run() {
                tiles[2] = getBitmapFromAsset(bottomLeftTileUrl);
            }
        };
        threadFetchBottomLeftTile.start();

        Thread threadFetchBottomRightTile = new Thread() {
            public void run() {
                tiles[3] = getBitmapFromAsset(bottomRightTileUrl);
            }
        };
        threadFetchBottomRightTile.start();

        // Waiting on all four threads ensures every slot has been written before the bitmaps are
        // merged.
        try {
            threadFetchTopLeftTile.join();
            threadFetchTopRightTile.join();
            threadFetchBottomLeftTile.join();
            threadFetchBottomRightTile.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A null result from mergeBitmaps becomes NO_TILE; otherwise the JPEG bytes cover twice
        // the normal tile edge.
        byte[] downloadedImage = Utils.mergeBitmaps(tiles, Bitmap.CompressFormat.JPEG);
        return downloadedImage == null ? NO_TILE : new Tile((int) (2 * TILE_SIZE_DP * mScaleFactor), (int) (2 * TILE_SIZE_DP * mScaleFactor),
                downloadedImage);
    }

}
