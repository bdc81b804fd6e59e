/*
 * Fills a grid-style adapter view with square image cells, one per string in the list, and loads
 * each one through Picasso. Each cell's side is a third of the screen width, which is measured
 * once in the constructor.
 */
package com.tallelin.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> uris;
    int width;

    /**
     * The context must be an Activity, because the cast used to read the display size fails
     * otherwise.
     */
    public ImageAdapter(Context c, ArrayList<String> uris) {
        this.mContext = c;
        this.uris = uris;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) c).getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
    }

    public int getCount() {
        return uris.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);
            // Integer division runs first, so on a 1080-pixel-wide screen each cell is 360 by 360
            // pixels.
            int sizes = Math.round(width / 3);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(sizes, sizes));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.BLACK);
        } else {
            imageView = (ImageView) convertView;
        }
        // A recycled view gets the new position's image loaded into it, which replaces the image
        // it showed before.
        Picasso.with(mContext).load(uris.get(position)).into(imageView);
        return imageView;
    }
}
