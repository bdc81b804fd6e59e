/*
 * Tests the profile screen: saving the name and the tracking switch, signing out, leaderboard
 * options whose boards the server fills, messages for empty or failed boards, personal totals from
 * track files, and the leaderboard row adapter. Before each test, the Facebook SDK is initialized
 * and a fresh server is started, and the API is pointed at that server. A new Firebase user with a
 * unique email is then created and set as the current user. Setup waits for the ladder metric
 * before building the activity. After each test the server is stopped, and the next setUp points
 * the API at its own new server.
 */
package com.tallelin.activities.settings;

import static com.tallelin.activities.friends.FriendsTestSupport.db;
import static com.tallelin.activities.friends.FriendsTestSupport.putUser;
import static com.tallelin.activities.friends.FriendsTestSupport.read;
import static com.tallelin.server.ServerJobsTest.await;
import static com.tallelin.server.ServerJobsTest.track;
import static com.tallelin.activities.mapping.GpsTrackListActivityTest.redrawsAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;




import com.tallelin.R;
import com.tallelin.activities.LeaderboardActivity;
import com.tallelin.activities.auth.LoginActivity;
import com.tallelin.helpers.ApiHelper;
import com.tallelin.helpers.Metrics;
import com.tallelin.models.User;
import com.tallelin.models.UserActivitySummary;
import com.tallelin.service.DataModel;
import com.tallelin.stubserver.StubServer;
import com.tallelin.views.adapters.LeaderboardUserAdapter;
import com.tallelin.views.holders.LeaderboardUserHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
public class UserSettingsActivityTest {

    private StubServer server;
    private FirebaseUser signedIn;
    private UserSettingsActivity activity;

    @Before
    public void openProfile() throws Exception {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        server = new StubServer(0);
        pointAt(server.getUrl());
        signedIn = FirebaseAuth.getInstance().createUserWithEmailAndPassword(
                "profile" + System.nanoTime() + "@example.com", "secret").getResult().getUser();
        DataModel.getInstance().setCurrentUser(new User(null, signedIn.getEmail(), null, signedIn.getUid(), true));
        // Waits for the data model to report TOTAL_DISTANCE as its ladder metric before the screen
        // is built.
        await(() -> DataModel.getInstance().getLadderMetric() == Metrics.TOTAL_DISTANCE);
        activity = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
    }

    @Test
    public void nameAndTrackingChangesAreStored() {
        ((EditText) activity.findViewById(R.id.settings_display_name)).setText("Anna Berg");
        activity.findViewById(R.id.settings_save_name).performClick();
        // The user was created with tracked set to true, so a single tap must store false.
        activity.findViewById(R.id.settings_tracked).performClick();

        assertEquals("Anna Berg", read("users/" + signedIn.getUid() + "/displayName"));
        assertEquals(false, read("users/" + signedIn.getUid() + "/isTracked"));
        // The new name goes to the auth user as well as to the database.
        assertEquals("Anna Berg", signedIn.getDisplayName());
    }

    @Test
    public void signOutReturnsToLogin() {
        activity.findViewById(R.id.settings_sign_out).performClick();

        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(DataModel.getInstance().getCurrentUser());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void pointAt(String url) {
        System.setProperty("tallelin.server", url);
        // A new ApiHelper is what makes the API use the changed property.
        new ApiHelper();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the leaderboard option at this position of the profile and opens the board it starts. */
    private LeaderboardActivity openBoard(int position, String title) {
        RecyclerView options = activity.findViewById(R.id.settings_leaderboard_options);
        // Every board in these tests is opened through this six-item option list.
        assertEquals(6, options.getAdapter().getItemCount());
        View option = options.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(title, text(option, R.id.title));
        option.performClick();
        // The board is built from the intent that the option tap started.
        return Robolectric.buildActivity(LeaderboardActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private static void assertRows(LeaderboardActivity board, String... namesAndValues) throws Exception {
        RecyclerView rows = board.findViewById(R.id.leaderboard_list);
        // Names can appear after the rows are created, so the wait also requires the second row's
        // name to be non-empty. The board must have exactly two rows.
        await(() -> rows.getChildCount() == 2 && !text(rows.getChildAt(1), R.id.displayName).isEmpty());
        // namesAndValues alternates name and value: indexes 0 and 1 belong to row 0, and indexes 2
        // and 3 to row 1.
        for (int i = 0; i < 2; i++) {
            assertEquals(namesAndValues[2 * i], text(rows.getChildAt(i), R.id.displayName));
            assertEquals(namesAndValues[2 * i + 1], text(rows.getChildAt(i), R.id.metric_value));
        }
    }

    private static String message(LeaderboardActivity board) throws Exception {
        TextView message = board.findViewById(R.id.leaderboard_message);
        await(() -> message.getVisibility() == View.VISIBLE);
        return message.getText().toString();
    }

    private static void post(String uid, String distance, String movingTime) throws Exception {
        // Posts the activity synchronously through execute(). Distance and moving time vary per
        // call, and moving time fills both time arguments.
        ApiHelper.getApi().addNewActivity(uid, "2024-01-01 10:00", "ski", 1, "5", distance, "0", "0",
                movingTime, movingTime).execute();
    }

    @Test
    public void optionsOpenTheBoardsOfTheUserAndFriendsComputedByTheServer() throws Exception {
        // putUser returns the key that later serves as this user's id in the friends node and in
        // the posts.
        String me = putUser(signedIn.getUid(), "Me", signedIn.getEmail());
        // Ann's key is built from the user's key, so it differs between tests.
        String ann = putUser(me + "ann", "Ann Friend", "ann@example.com");
        db().child("friends").child(me).child(ann).setValue(true);
        DataModel.getInstance().setCurrentUser(new User("Me", signedIn.getEmail(), null, me, true));
        // Waits until the friend list has loaded, so the boards include Ann.
        await(() -> DataModel.getInstance().getCurrentUser().getFriends().size() == 1);
        post(me, "8000", "600");
        post(ann, "12000", "3000");
        post(ann, "500", "725");

        // Ann's moving time is 3000 + 725 = 3725 s, shown as 1:02:05. Me has 600 s, shown as
        // 0:10:00, and ranks second.
        assertRows(openBoard(3, "Total Time"), "Ann Friend", "1:02:05", "Me", "0:10:00");
        // Ann's distance is 12000 + 500 = 12500 m, shown as 12.5km, and Me's 8000 m is shown as
        // 8.0km.
        assertRows(openBoard(5, "Contest: Total Distance"), "Ann Friend", "12.5km", "Me", "8.0km");
    }

    @Test
    public void aBoardWithoutRowsOrWithoutServerSaysSo() throws Exception {
        // Nothing has been posted, so the board has no rows and shows its empty message.
        assertEquals("No results yet", message(openBoard(0, "Vertical Gained")));
        pointAt("http://127.0.0.1:9/");
        // With the API pointed away from the server, loading fails and the board shows its error
        // message instead.
        assertEquals("Could not load the leaderboard", message(openBoard(4, "Total Distance")));
    }

    @Test
    public void personalTotalsSumTheTrackFiles() {
        View totals = activity.findViewById(R.id.personal_distance);
        assertEquals("0 km", text(totals, R.id.personalcustomview_textview_title));

        track("Whistler", 1700000000000L);
        track("Blackcomb", 1700000000000L);
        // The first activity was set up before the tracks existed, so a second one is built to
        // show their totals.
        UserSettingsActivity profile = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        // each track: nine 111 m segments counted, 180 m down, 110 s moving
        assertEquals("2.0 km", text(profile.findViewById(R.id.personal_distance), R.id.personalcustomview_textview_title));
        assertEquals("0 m", text(profile.findViewById(R.id.personal_vertical_gained), R.id.personalcustomview_textview_title));
        assertEquals("-360 m", text(profile.findViewById(R.id.personal_vertical_lost), R.id.personalcustomview_textview_title));
        assertEquals("03:40", text(profile.findViewById(R.id.personal_moving_time), R.id.personalcustomview_textview_title));
        assertEquals("Moving time", text(profile.findViewById(R.id.personal_moving_time), R.id.personalcustomview_textview_subtitle));
    }

    @Test
    public void replacedBoardRowsShowOnceAndOnlyTheUsersOwnRowIsMarked() {
        UserActivitySummary mine = new UserActivitySummary(signedIn.getUid(), "m", "100", "Vertical Gained");
        UserActivitySummary other = new UserActivitySummary("other", "m", "50", "Vertical Gained");
        LeaderboardUserAdapter adapter = new LeaderboardUserAdapter(new ArrayList<>(Arrays.asList(mine, other)));
        // redrawsAll is expected to report a full redraw when replaceAll swaps the list.
        assertTrue(redrawsAll(adapter, () -> adapter.replaceAll(Arrays.asList(other))));
        // replaceAll replaces the rows instead of appending: two rows become one.
        assertEquals(1, adapter.getItemCount());

        LeaderboardUserHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // Only the summary whose user id matches the signed-in uid gets a background, and binding
        // another row to the same holder clears it.
        row.bind(mine, 0);
        assertNotNull(row.itemView.getBackground());
        row.bind(other, 0);
        assertNull(row.itemView.getBackground());
    }
}
