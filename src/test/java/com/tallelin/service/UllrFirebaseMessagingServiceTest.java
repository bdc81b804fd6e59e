/*
 * Feeds UllrFirebaseMessagingService three RemoteMessages and reads back what it posts through the
 * NotificationManager shadow. A message with a title and body but no data is expected as a friend
 * request that opens UserActivity on its requests. A message with an "update" data key is expected
 * as an update that opens MapListActivity. A message with neither part is again expected on the
 * friend request channel.
 */
package com.tallelin.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.tallelin.activities.friends.UserActivity;
import com.tallelin.activities.mapping.MapListActivity;
import com.tallelin.helpers.NotificationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UllrFirebaseMessagingServiceTest {

    @Test
    public void friendRequestAndUpdateMessagesPostTheirNotifications() {
        UllrFirebaseMessagingService service =
                Robolectric.buildService(UllrFirebaseMessagingService.class).create().get();
        NotificationManager manager =
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(new RemoteMessage("sender", new HashMap<>(), "Friends", "Ann wants to be friends"));
        // Every message is expected to post under id 0, so each later message replaces the
        // notification read here.
        Notification request = shadowOf(manager).getNotification(0);
        assertEquals(NotificationUtils.FRIEND_REQUEST_CHANNEL_ID, request.getChannelId());
        assertEquals("Ann wants to be friends", shadowOf(request).getContentText());
        Intent open = shadowOf(request.contentIntent).getSavedIntent();
        assertEquals(UserActivity.class.getName(), open.getComponent().getClassName());
        // Both the key and the value of the extra are REQUESTS.
        assertEquals("REQUESTS", open.getStringExtra("REQUESTS"));

        // The single data entry "update" = "1" is what is expected to switch the message to the
        // update channel and to MapListActivity.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("update", "1"), "New maps", "Blackcomb is here"));
        Notification update = shadowOf(manager).getNotification(0);
        assertEquals(NotificationUtils.ULLR_UPDATE_CHANNEL_ID, update.getChannelId());
        assertEquals("New maps", shadowOf(update).getContentTitle());
        assertEquals(MapListActivity.class.getName(),
                shadowOf(update.contentIntent).getSavedIntent().getComponent().getClassName());

        // a data-only message, without a notification part
        service.onMessageReceived(new RemoteMessage("sender", new HashMap<>(), null, null));
        // Id 0 held the update notification before this message, so finding the friend request
        // channel there shows that this message posted as well.
        assertEquals(NotificationUtils.FRIEND_REQUEST_CHANNEL_ID, shadowOf(manager).getNotification(0).getChannelId());
    }
}
