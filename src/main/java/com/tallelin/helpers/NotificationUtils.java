/*
 * Registers four notification channels, builds a Notification.Builder for each one, and decides
 * from the shared DataModel whether background work should start or stop. Building an instance
 * creates the channels on Android O and later, so every builder from that instance targets a
 * channel that already exists. Older releases have no channels and get the channel-less builder
 * with the same content. The NotificationManager is fetched once and cached. The two static
 * predicates read recording state and the current user from DataModel.getInstance(). For the same
 * inputs they return opposite answers.
 */
package com.tallelin.helpers;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.tallelin.R;
import com.tallelin.activities.mapping.OnMapActivity;
import com.tallelin.models.UllrMap;
import com.tallelin.service.DataModel;

/*
 * Creates the app's notification channels and builds notifications for them.
 */
public class NotificationUtils extends ContextWrapper {
    /**
     * Null until the first getManager call and reused after that.
     */
    private NotificationManager mManager;

    /**
     * Android fixes a channel's importance when the id is first registered. Changing an
     * IMPORTANCE_ value below does not affect devices that already have this id; only a new id
     * picks it up. The names are shown to the user in system settings.
     */
    public static final String BACKGROUND_CHANNEL_ID = "com.tallelin.RUNNING_IN_BACKGROUND";
    public static final String BACKGROUND_CHANNEL_NAME = "Running in background";

    public static final String FRIEND_REQUEST_CHANNEL_ID = "com.tallelin.FRIEND_REQUEST";
    public static final String FRIEND_REQUEST_CHANNEL_NAME = "New friend request";

    public static final String RECORDING_CHANNEL_ID = "com.tallelin.RECORDING_GPS";
    public static final String RECORDING_CHANNEL_NAME = "Recording GPS Tracks";

    public static final String ULLR_UPDATE_CHANNEL_ID = "com.tallelin.ULLR_UPDATE";
    public static final String ULLR_UPDATE_CHANNEL_NAME = "Ullr Update";

    public NotificationUtils(Context base) {
        super(base);
        // Channels must exist before a builder that names them posts on O and later, which is why
        // they are created here.
        createChannels();
    }

    @SuppressLint("WrongConstant")
    public void createChannels() {
        // NotificationChannel exists only from API 26. Registering an id that already exists does
        // not reset its settings, so building this class many times is harmless.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel backgroundChannel = new NotificationChannel(BACKGROUND_CHANNEL_ID,
                    BACKGROUND_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            // Both the background and recording channels are low importance, so they make no
            // sound. Public visibility shows their full content on the lock screen.
            backgroundChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getManager().createNotificationChannel(backgroundChannel);

            NotificationChannel recordingChannel = new NotificationChannel(RECORDING_CHANNEL_ID,
                    RECORDING_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            recordingChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getManager().createNotificationChannel(recordingChannel);

            NotificationChannel friendRequestChannel = new NotificationChannel(FRIEND_REQUEST_CHANNEL_ID,
                    FRIEND_REQUEST_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Private visibility hides the friend-request text on a secure lock screen.
            friendRequestChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getManager().createNotificationChannel(friendRequestChannel);

            NotificationChannel updateChannel = new NotificationChannel(ULLR_UPDATE_CHANNEL_ID,
                    ULLR_UPDATE_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            updateChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getManager().createNotificationChannel(updateChannel);
        }
    }

    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * Ongoing, so the user cannot swipe it away. No content intent is set here.
     */
    public Notification.Builder getBackgroundChannelNotification(String title, String body) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), BACKGROUND_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_stat_ullr_u_white)
                .setOngoing(true)
                .setAutoCancel(true);
        } else {
            // Before O the builder takes no channel id; the content and flags match the O branch.
            return new Notification.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_stat_ullr_u_white)
                    .setOngoing(true)
                    .setAutoCancel(true);
        }
    }

    /**
     * Only O and later get a Stop action. It reopens OnMapActivity with action STOP_RECORDING and
     * extra RECORDING_INSTRUCTION=STOP. The older branch has no action.
     */
    public Notification.Builder getRecordingChannelNotification(String title, String body) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // pending intent for stop action
            Intent intent = new Intent(this, OnMapActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("RECORDING_INSTRUCTION", "STOP");
            intent.setAction("STOP_RECORDING");
            // setFlags replaces the flags from addFlags. Both set SINGLE_TOP, so an OnMapActivity
            // already on top receives the intent through onNewIntent and is not stacked again.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every call and
            // replaces its extras each time.
            PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Action.Builder actionBuilder = new Notification.Action.Builder(Icon.createWithResource(getApplicationContext(), R.drawable.ic_stop), "Stop", pIntent);
            // The same STOP extra goes on both the action and the notification itself.
            Bundle extras = new Bundle();
            extras.putString("RECORDING_INSTRUCTION", "STOP");
            actionBuilder.addExtras(extras);
            Notification.Action action = actionBuilder.build();

            return new Notification.Builder(getApplicationContext(), RECORDING_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_stat_ullr_u_white)
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setExtras(extras)
                    .addAction(action);
        } else {
            return new Notification.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_stat_ullr_u_white)
                    .setOngoing(true)
                    .setAutoCancel(true);
        }
    }

    /**
     * Not ongoing, unlike the background and recording builders, so the user can dismiss it.
     */
    public Notification.Builder getFriendRequestChannelNotification(String title, String body) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            return new Notification.Builder(getApplicationContext(), FRIEND_REQUEST_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_stat_ullr_u_white)
                    .setAutoCancel(true);
        } else {
            return new Notification.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_stat_ullr_u_white)
                    .setAutoCancel(true);
        }
    }

    /**
     * Same shape as the friend-request builder, but posted to the update channel.
     */
    public Notification.Builder getUpdateChannelNotification(String title, String body) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), ULLR_UPDATE_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_stat_ullr_u_white)
                    .setAutoCancel(true);
        } else {
            return new Notification.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_stat_ullr_u_white)
                    .setAutoCancel(true);
        }
    }

    /**
     * Recording alone is enough; otherwise the user must be non-default, tracked, located and
     * inside the map; with no map it returns false unless recording.
     */
    public static boolean shouldStartBackground(LatLng latLng, UllrMap map) {
        // always run in background when recording
        return DataModel.getInstance().isRecording() ||
                // only run in background in non default maps
                (!DataModel.getInstance().getCurrentUser().getIsDefault() &&
                // only run in background if someone has enabled tracking
                DataModel.getInstance().getCurrentUser().getIsTracked() &&
                // only run if we know where we are
                (latLng != null) &&
                //  only run in background if we're inside the currently selected map
                map != null && map.contains(latLng));
    }

    /**
     * The exact negation of shouldStartBackground for the same inputs. The map null check comes
     * before the current user is read, so a null map returns true without touching the user.
     */
    public static boolean shouldStopBackground(LatLng latLng, UllrMap map) {
        // never stop while recording
        return DataModel.getInstance().isRecording() ? false :
                // stop if there is no map
                map == null
                // don't run in background on default map
                || DataModel.getInstance().getCurrentUser().getIsDefault()
                || !DataModel.getInstance().getCurrentUser().getIsTracked()
                // need to know where we are
                || (latLng == null)
                // or outside map
                || !map.contains(latLng);
    }
}
