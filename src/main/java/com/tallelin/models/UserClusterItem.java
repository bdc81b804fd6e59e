/*
 * Adapts a User to a map clustering item by exposing a position, the user's initials as the title,
 * and a "Last active" snippet. All four values are fixed when the item is built, so later changes
 * to the User do not alter the item.
 */
package com.tallelin.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class UserClusterItem implements ClusterItem {
    public final LatLng latLng;
    public final User user;
    public final String snippet;
    public final String title;

    public UserClusterItem(User user) {
        this.latLng = user.getPosition();
        this.user = user;
        this.title = user.getInitials();
        this.snippet = "Last active: " + user.getLastUpdatedTimeAgo();
    }

    /**
     * Takes the position from the caller instead of reading user.getPosition().
     */
    public UserClusterItem(User user, LatLng latLng) {
        this.latLng = latLng;
        this.user = user;
        this.title = user.getInitials();
        this.snippet = "Last active: " + user.getLastUpdatedTimeAgo();
    }

    @Override
    public LatLng getPosition() {
        return latLng;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }
}
