/*
 * Turns each incoming FCM message into a local notification. A message whose data carries a
 * non-null "update" value becomes an update notification that opens the map list; any other
 * message becomes a friend-request notification that opens the user screen. Both kinds are posted
 * under notification id 0, so a new one replaces whichever is still showing.
 */
package com.tallelin.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tallelin.activities.friends.UserActivity;
import com.tallelin.activities.mapping.MapListActivity;
import com.tallelin.helpers.NotificationUtils;

public class UllrFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // A data-only message has no notification part; it is shown without title and body text.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification == null ? null : notification.getTitle();
        String body = notification == null ? null : notification.getBody();
        Log.d(TAG, "Notification Message Body: " + body);
        // Only the presence of a value under "update" is tested; the value itself is not read.
        if (remoteMessage.getData().get("update") != null) {
            createUpdateNotification(title, body);
        } else {
            // The title is dropped on this path, because the friend-request notification uses its
            // own fixed title and shows only the body, which may be null.
            createNotification(body);
        }
    }

    private void createNotification(String currentMessage) {
        Intent pushNotification = new Intent(this, UserActivity.class);
        // CLEAR_TOP closes any activities above an existing UserActivity in the task instead of
        // stacking a second copy.
        pushNotification.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extra is handed to UserActivity along with the tap.
        pushNotification.putExtra("REQUESTS", "REQUESTS");
        // FLAG_ONE_SHOT lets this pending intent be sent only once, so the tap works a single
        // time.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, pushNotification,
                PendingIntent.FLAG_ONE_SHOT);
        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationUtils utils = new NotificationUtils(this);

        nManager.notify(0, utils
                .getFriendRequestChannelNotification("New Friend Request!", currentMessage)
                .setContentIntent(contentIntent)
                .build());
    }

    private void createUpdateNotification(String title, String message) {
        Intent pushNotification = new Intent(this, MapListActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, pushNotification,
                PendingIntent.FLAG_ONE_SHOT);
        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationUtils utils = new NotificationUtils(this);

        nManager.notify(0, utils
                .getUpdateChannelNotification(title, message)
                .setContentIntent(contentIntent)
                .build());
    }
}
