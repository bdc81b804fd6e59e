package com.tallelin.helpers;

import android.content.Context;
import android.graphics.Bitmap;

import com.tallelin.models.User;

/**
 * Profile images for user rows.
 */
public class ImageHelper {

    /**
     * The user's cached square thumbnail, loaded on first use.
     */
    public static Bitmap getImage(Context context, User user) {
        // Loading and caching of the thumbnail are left to User.
        return user.getThumbnailImageBitmap(context);
    }
}
