package com.tallelin.activities.friends;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tallelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.tallelin.activities.friends.FriendsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    private UserActivity open() {
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        idle();
        return activity;
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.requester_display_name)).getText().toString();
    }

    private static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void acceptsARequestAndRemovesTheFriendAfterConfirming() {
        String me = signIn();
        String ann = putUser(me + "ann", "Ann Request", "ann@example.com");
        db().child("requests").child(me).child(ann).setValue(true);
        idle();

        UserActivity activity = open();
        RecyclerView requests = activity.findViewById(R.id.request_list);
        RecyclerView friends = activity.findViewById(R.id.friendList);
        assertEquals(1, requests.getAdapter().getItemCount());
        assertEquals("Ann Request", name(requests, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.no_new_requests).getVisibility());

        requests.getChildAt(0).findViewById(R.id.accept_button).performClick();
        idle();
        assertEquals(0, requests.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_new_requests).getVisibility());
        assertEquals(1, friends.getAdapter().getItemCount());
        assertEquals("Ann Request", name(friends, 0));
        assertEquals(true, read("friends/" + ann + "/" + me));

        swipeFirstRowLeft(friends);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, friends.getAdapter().getItemCount());
        assertNull(read("friends/" + me + "/" + ann));
        assertNull(read("friends/" + ann + "/" + me));
    }

    @Test
    public void swipingAwayAnInviteAndCancellingKeepsIt() {
        String me = signIn();
        String bo = putUser(me + "bo", "Bo Invited", "bo@example.com");
        db().child("invites").child(me).child(bo).setValue(true);
        db().child("requests").child(bo).child(me).setValue(true);
        idle();
        RecyclerView invites = open().findViewById(R.id.inviteList);

        swipeFirstRowLeft(invites);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, invites.getAdapter().getItemCount());
        assertEquals(true, read("invites/" + me + "/" + bo));

        swipeFirstRowLeft(invites);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, invites.getAdapter().getItemCount());
        assertNull(read("requests/" + bo + "/" + me));
    }

    @Test
    public void theSwitchTurnsTrackingAFriendOff() {
        String me = signIn();
        String cy = putUser(me + "cy", "Cy Friend", "cy@example.com");
        db().child("friends").child(me).child(cy).setValue(true);
        idle();
        RecyclerView friends = open().findViewById(R.id.friendList);

        View trackSwitch = friends.getChildAt(0).findViewById(R.id.is_tracked_switch);
        assertEquals(View.VISIBLE, trackSwitch.getVisibility());
        trackSwitch.performClick();
        idle();
        assertEquals(false, read("friends/" + me + "/" + cy));
    }

    @Test
    public void goingOfflineWithNothingLoadedTellsTheUserAlsoAfterLeavingAndComingBack() {
        signIn();
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().pause().resume().get();
        idle();
        assertTrue(((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.nav_friends).isChecked());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        assertEquals("No internet connection: Problems retrieving friends list", ShadowToast.getTextOfLatestToast());
    }
}
