/*
 * Draws user markers. A lone user becomes their profile photo in a padded square icon. A group
 * becomes a composite of up to four photos with the group size as text, titled with every display
 * name. Each of the two icon generators renders a view it holds, so every icon is made by filling
 * that view first and then calling makeIcon. Single markers are tagged MarkerType.User for
 * InfoViewAdapter, and grouping depends on zoomLevel, which callers set.
 */
package com.tallelin.markers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.FacebookSdk;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.tallelin.R;
import com.tallelin.models.User;
import com.tallelin.models.UserClusterItem;

import java.util.ArrayList;
import java.util.List;

public class UserClusterRenderer extends DefaultClusterRenderer<UserClusterItem> {
    private final Context mContext;
    private final IconGenerator mClusterIconGenerator;
    private final IconGenerator mIconGenerator;
    private final ImageView mImageView;
    private ImageView mClusterImageView;
    /**
     * Side length in pixels of a profile image. It sizes the single-user view and each photo
     * inside a cluster composite.
     */
    private final int mDimension;
    private double zoomLevel = 13.0;

    public double getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public UserClusterRenderer(Context context, GoogleMap map, ClusterManager<UserClusterItem> clusterManager, View clusterContentView) {
        super(context, map, clusterManager);
        mContext = context;
        mIconGenerator = new IconGenerator(mContext);
        mClusterIconGenerator = new IconGenerator(mContext.getApplicationContext());
        mClusterIconGenerator.setContentView(clusterContentView);
        // The cluster view must contain a child with id image, which receives the composite photo
        // before each cluster icon is made.
        mClusterImageView = clusterContentView.findViewById(R.id.image);
        mImageView = new ImageView(FacebookSdk.getApplicationContext());
        mDimension = (int) mContext.getResources().getDimension(R.dimen.custom_profile_image);
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(mDimension, mDimension));
        int padding = (int) mContext.getResources().getDimension(R.dimen.custom_profile_padding);
        mImageView.setPadding(padding, padding, padding, padding);
        mIconGenerator.setContentView(mImageView);
        setMinClusterSize(1);
    }

    @Override
    protected void onClusterItemRendered(UserClusterItem clusterItem, Marker marker) {
        // InfoViewAdapter reads this tag to pick the user callout over the info callout.
        marker.setTag(MarkerType.User);
        super.onClusterItemRendered(clusterItem, marker);
    }

    @Override
    protected void onBeforeClusterItemRendered(UserClusterItem item, MarkerOptions markerOptions) {
        User user = item.user;

        // The image must be set before makeIcon, because the generator renders whatever mImageView
        // shows at that moment. The same view is reused for every user.
        mImageView.setImageBitmap(user.getProfileImageBitmap(mContext));
        final Bitmap icon = mIconGenerator.makeIcon();
        // The display name becomes the title, which InfoViewAdapter later uses to look the user up
        // in DataModel.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon)).title(user.getDisplayName());
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<UserClusterItem> cluster, MarkerOptions markerOptions) {
        // Draw multiple people.
        List<Drawable> profilePhotos = new ArrayList<>(Math.min(4, cluster.getSize()));
        int width = mDimension;
        int height = mDimension;

        for (UserClusterItem p : cluster.getItems()) {
            // Draw 4 at most.
            if (profilePhotos.size() == 4) break;
            // Every photo gets the same square bounds, so all share one size within the composite.
            Drawable drawable = new BitmapDrawable(mContext.getResources(), p.user.getProfileImageBitmap(mContext));
            drawable.setBounds(0, 0, width, height);
            profilePhotos.add(drawable);
        }
        MultiDrawable multiDrawable = new MultiDrawable(profilePhotos);
        multiDrawable.setBounds(0, 0, width, height);

        mClusterImageView.setImageDrawable(multiDrawable);
        // The cluster size becomes the icon's text, for example "3" for three users.
        Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        markerOptions.title(getTitle(cluster));
    }

    private String getTitle(Cluster<UserClusterItem> cluster) {
        StringBuilder titles = new StringBuilder();
        // The separator is empty before the first name and a comma after it, so three users named
        // a, b and c give "a, b, c".
        String appender = "";
        for (UserClusterItem userClusterItem : cluster.getItems()) {
            String displayName = userClusterItem.user.getDisplayName();
            titles.append(appender).append(displayName);
            appender = ", ";
        }
        return titles.toString();
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<UserClusterItem> cluster) {
        // For example, 2 users at zoom 16 are grouped, while at zoom 17 or higher every user is
        // drawn separately. A single user is never a cluster.
        return cluster.getSize() > 1 && zoomLevel < 17;
    }
}
