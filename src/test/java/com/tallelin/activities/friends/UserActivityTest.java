/*
 * Robolectric tests of UserActivity's request, invite and friend lists, backed by the realtime
 * database through FriendsTestSupport. Tests write the database nodes first, open the screen, then
 * tap, swipe and answer the confirmation dialog, and read the nodes back. Further tests bind
 * request and invite holders directly to hand-made rows to check reuse, send an offline broadcast
 * to check the toast, and serve profile images from a local HTTP server that holds its replies, to
 * show that names appear before images.
 */
package com.tallelin.activities.friends;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tallelin.R;
import com.tallelin.models.FriendRequest;
import com.tallelin.views.holders.FriendRequestHolder;
import com.tallelin.views.holders.InvitesHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import static com.tallelin.activities.friends.FriendsTestSupport.*;
import static com.tallelin.server.ServerJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    private UserActivity open() {
        // Idle after setup lets the database listeners fill the lists before a test reads them.
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        idle();
        return activity;
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.requester_display_name)).getText().toString();
    }

    /**
     * The button is clicked on the latest dialog, so each call must follow the swipe that opened
     * that dialog.
     */
    private static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void acceptsARequestAndRemovesTheFriendAfterConfirming() {
        String me = signIn();
        String ann = putUser(me + "ann", "Ann Request", "ann@example.com");
        // A pending request to the signed-in user lives at requests/<me>/<sender>, which is what
        // puts the sender on the request list.
        db().child("requests").child(me).child(ann).setValue(true);
        idle();

        UserActivity activity = open();
        RecyclerView requests = activity.findViewById(R.id.request_list);
        RecyclerView friends = activity.findViewById(R.id.friendList);
        assertEquals(1, requests.getAdapter().getItemCount());
        assertEquals("Ann Request", name(requests, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.no_new_requests).getVisibility());

        // Accepting empties the request list, shows the no-requests text and adds the friend, with
        // friends/<sender>/<me> set to true.
        requests.getChildAt(0).findViewById(R.id.accept_button).performClick();
        idle();
        assertEquals(0, requests.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_new_requests).getVisibility());
        assertEquals(1, friends.getAdapter().getItemCount());
        assertEquals("Ann Request", name(friends, 0));
        assertEquals(true, read("friends/" + ann + "/" + me));

        swipeFirstRowLeft(friends);
        // Confirming the removal deletes the friendship in both directions.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, friends.getAdapter().getItemCount());
        assertNull(read("friends/" + me + "/" + ann));
        assertNull(read("friends/" + ann + "/" + me));
    }

    @Test
    public void swipingAwayAnInviteAndCancellingKeepsIt() {
        String me = signIn();
        String bo = putUser(me + "bo", "Bo Invited", "bo@example.com");
        // One pending request is stored from both sides: as an invite under the sender and as a
        // request under the receiver.
        db().child("invites").child(me).child(bo).setValue(true);
        db().child("requests").child(bo).child(me).setValue(true);
        idle();
        RecyclerView invites = open().findViewById(R.id.inviteList);

        swipeFirstRowLeft(invites);
        // The negative button keeps the invite, so the second swipe below still finds the row.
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
        // The switch starts out checked from the stored tracked status, so the click turns it off,
        // and friends/<me>/<friend> is expected to become false.
        trackSwitch.performClick();
        idle();
        assertEquals(false, read("friends/" + me + "/" + cy));
    }

    @Test
    public void goingOfflineWithNothingLoadedTellsTheUserAlsoAfterLeavingAndComingBack() {
        signIn();
        // Pausing and resuming before going offline checks that the screen still reacts to the
        // broadcast after being left and returned to.
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().pause().resume().get();
        idle();
        assertTrue(((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.nav_friends).isChecked());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Setting no active network makes the device look offline when the CONNECTIVITY_CHANGE
        // broadcast is received.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        assertEquals("No internet connection: Problems retrieving friends list", ShadowToast.getTextOfLatestToast());
    }

    /** A row with two texts, an image and the given last view, carrying the ids a holder looks for. */
    private static View row(Context context, View last, int... ids) {
        LinearLayout row = new LinearLayout(context);
        // The ids are applied in view order (text, text, image, last), so at least four must be
        // given; any extra ids are ignored.
        View[] views = {new TextView(context), new TextView(context), new ImageView(context), last};
        for (int i = 0; i < views.length; i++) {
            views[i].setId(ids[i]);
            row.addView(views[i]);
        }
        return row;
    }

    private static FriendRequestHolder requestHolder(Context context) {
        return new FriendRequestHolder(row(context, new Button(context), R.id.request_display_name,
                R.id.request_email, R.id.request_profile_image, R.id.accept_button));
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void aReusedRequestOrInviteRowShowsAndAcceptsOnlyItsNewUser() {
        String me = signIn();
        String ann = putUser(me + "ann", "Ann Request", "ann@example.com");
        String bo = putUser(me + "bo", "Bo Request", "bo@example.com");
        idle();
        UserActivity activity = open();

        FriendRequestHolder request = requestHolder(activity);
        // Binding the same holder to one request and then another checks that, after reuse, the
        // accept button acts on the second user only.
        request.bind(true, new FriendRequest(ann, true));
        idle();
        request.bind(true, new FriendRequest(bo, true));
        request.itemView.findViewById(R.id.accept_button).performClick();
        idle();
        assertEquals(true, read("friends/" + me + "/" + bo));
        assertNull(read("friends/" + me + "/" + ann));

        InvitesHolder invite = new InvitesHolder(row(activity, new SwitchCompat(activity), R.id.displayName,
                R.id.emailAddress, R.id.user_profile_image, R.id.is_tracked_switch));
        invite.bind(true, new FriendRequest(ann, true));
        idle();
        assertEquals("Ann Request", text(invite, R.id.displayName));
        // A uid with no user record clears the name field instead of leaving the previous user's
        // name in place.
        invite.bind(true, new FriendRequest(me + "gone", true));
        idle();
        assertEquals("", text(invite, R.id.displayName));
    }

    @Test
    public void profileImagesArriveWithoutHoldingUpTheRows() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each reply encodes a 7 by 5 PNG and then waits on the latch before sending it. A cached
        // thread pool lets each waiting handler block its own thread without holding up other
        // requests.
        images.createContext("/", exchange -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.setExecutor(Executors.newCachedThreadPool());
        images.start();
        String me = signIn();
        String ann = putUser(me + "ann", "Ann Request", "ann@example.com");
        // The image URL uses the port the operating system chose for the server, bound to port 0
        // above.
        db().child("users").child(ann).child("profileImageUrl").setValue("http://127.0.0.1:" + images.getAddress().getPort() + "/ann.png");
        db().child("requests").child(me).child(ann).setValue(true);
        idle();

        UserActivity activity = open();
        // The adapter's own row for the request is checked next to a hand-made holder, so both
        // kinds of binding are covered.
        RecyclerView.ViewHolder listed = ((RecyclerView) activity.findViewById(R.id.request_list)).findViewHolderForAdapterPosition(0);
        FriendRequestHolder request = requestHolder(activity);
        request.bind(true, new FriendRequest(ann, true));
        idle();
        // The names are already shown while the server is still holding the images, so filling the
        // text does not wait for the download.
        assertEquals("Ann Request", text(listed, R.id.requester_display_name));
        assertEquals("Ann Request", text(request, R.id.request_display_name));

        release.countDown();
        ImageView[] shown = {listed.itemView.findViewById(R.id.profile_image), request.getmProfileImageView()};
        // Width 7 matches the image the server sends, so this waits until both rows display the
        // downloaded picture.
        await(() -> Arrays.stream(shown).allMatch(image -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 7));
        images.stop(0);
    }
}
