/*
 * Renders info markers on a Google map. A single item gets a red-tinted pin with its title and
 * snippet, and a group gets a differently tinted pin titled with its size. Grouping depends on
 * item count and on zoomLevel, which only setZoomLevel changes. Both icon paths build a fresh
 * tinted copy of one drawable through changeBitmapColor.
 */
package com.tallelin.markers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.tallelin.R;
import com.tallelin.models.InfoClusterItem;

public class InfoClusterRenderer extends DefaultClusterRenderer<InfoClusterItem> {

    private final IconGenerator mClusterIconGenerator;
    /**
     * Starts at 13.0, below the cutoff of 17 in shouldRenderAsCluster, so grouping is on until a
     * caller raises it.
     */
    private double zoomLevel = 13.0;
    private final Context mContext;

    public double getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public InfoClusterRenderer(Context context, GoogleMap map, ClusterManager<InfoClusterItem> clusterManager) {
        super(context, map, clusterManager);
        mContext = context;
        mClusterIconGenerator = new IconGenerator(mContext.getApplicationContext());
        setMinClusterSize(2);
    }


    @Override
    protected void onBeforeClusterItemRendered(InfoClusterItem item, MarkerOptions markerOptions) {
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(changeBitmapColor(mContext.getColor(R.color.ullr_primary_red))));
        // Copies the title and snippet from the item's stored marker, then lets the base class
        // finish the options.
        markerOptions.snippet(item.marker.getSnippet());
        markerOptions.title(item.marker.getTitle());
        super.onBeforeClusterItemRendered(item, markerOptions);
    }



    @Override
    protected void onBeforeClusterRendered(Cluster<InfoClusterItem> cluster, MarkerOptions markerOptions) {
        mClusterIconGenerator.setTextAppearance(R.style.AppTheme_AccentTextAppearance);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(changeBitmapColor(mContext.getColor(R.color.ullr_info_cluster))));
        markerOptions.title(cluster.getSize() + " Markers");
    }

    // Tints the pin icon with the given color.
    private Bitmap changeBitmapColor(int color){
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_place_white_48dp);
        // Crops one pixel off the right and bottom edges, then copies the result into a mutable
        // ARGB_8888 bitmap so a Canvas can draw into it.
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1)
                .copy(Bitmap.Config.ARGB_8888, true);
        Paint p = new Paint();
        // LightingColorFilter multiplies each color channel by the given color and adds nothing,
        // so white pixels become exactly that color and alpha is unchanged.
        ColorFilter filter = new LightingColorFilter(color, 0);
        p.setColorFilter(filter);
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawBitmap(mutableBitmap, 0, 0, p);
        return mutableBitmap;
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<InfoClusterItem> cluster) {
        // For example, 3 items at zoom 16 form a cluster, but at zoom 17, or with only 2 items,
        // each item is drawn on its own.
        return cluster.getSize() > 2 && zoomLevel < 17;
    }
}
