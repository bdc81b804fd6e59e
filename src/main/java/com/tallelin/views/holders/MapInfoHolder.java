/*
 * Shows one information-link row. The constructor builds a single Custom Tabs intent per holder,
 * with toolbar colors from resources, a back-arrow close icon and the default share item. bind
 * sets the title and icon and makes a row click open the link's URI in that tab.
 */
package com.tallelin.views.holders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.tallelin.R;
import com.tallelin.models.InformationLink;

import de.hdodenhof.circleimageview.CircleImageView;

public final class MapInfoHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "MapInfoHolder";

    private TextView mTitle;
    private CircleImageView mIcon;
    private View mapHolderView;
    private CustomTabsIntent customTabsIntent;


    public MapInfoHolder(View view) {
        super(view);

        mTitle = (TextView) view.findViewById(R.id.info_title);
        mIcon = (CircleImageView) view.findViewById(R.id.info_icon);

        mapHolderView = view.findViewById(R.id.map_holder);
        final Bitmap backIcon = BitmapFactory.decodeResource(view.getResources(), R.drawable.ic_arrow_back);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(view.getContext(), R.color.ullr_white));
        builder.setCloseButtonIcon(backIcon);
        builder.addDefaultShareMenuItem();
        builder.setSecondaryToolbarColor(ContextCompat.getColor(view.getContext(), R.color.ullr_dark_red));
        // Built once and reused by every bind, so rebinding only changes which URL opens.
        customTabsIntent = builder.build();

    }


    public void bind(InformationLink informationLink, int position) {

        mTitle.setText(informationLink.getTitle());
        mIcon.setImageDrawable(FacebookSdk.getApplicationContext().getDrawable(informationLink.getIcon()));
        // The URI is captured as a string per bind, and each bind replaces the previous click
        // listener, so a recycled row opens the link it currently shows.
        final String uri = informationLink.getUri().toString();
        mapHolderView.setOnClickListener(view -> customTabsIntent.launchUrl(itemView.getContext(), Uri.parse(uri)));
    }
}
