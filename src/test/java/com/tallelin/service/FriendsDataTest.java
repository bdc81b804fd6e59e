/*
 * Each test resets three singletons by reflection: DataModel, DataService and FirebaseDatabase. It
 * then stores users through updateUser and drives requests, invites and friendships through
 * DataService. Results are checked at their database paths with FriendsTestSupport.read and in the
 * current User's lists. idle() runs the main looper between steps so that queued callbacks have
 * landed before each assertion. Helpers sign a new account in through FirebaseAuth, optionally
 * open UserActivity, and sort uids so that the order in which users arrive does not matter.
 */
package com.tallelin.service;

import static com.tallelin.activities.friends.FriendsTestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;


import com.google.firebase.database.FirebaseDatabase;

import com.tallelin.activities.friends.UserActivity;
import com.tallelin.models.UllrLocation;
import com.tallelin.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Friend requests, invites and friends as DataService writes them and as the signed-in User (on
 * the friends screen, which keeps its lists) follows them. Another user's device is played by
 * making that user the current user for one call.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsDataTest {

    private DataModel dataModel;
    private DataService dataService;

    @Before
    public void freshState() throws Exception {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        // Each class must declare a static field named instance, or getDeclaredField throws
        // NoSuchFieldException and the set-up fails. The test relies on getInstance building a new
        // object once that field is null.
        for (Class<?> singleton : new Class<?>[]{DataModel.class, DataService.class, FirebaseDatabase.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        dataModel = DataModel.getInstance();
        dataService = DataService.getInstance();
    }

    @Test
    public void requestThenAcceptLeavesOnlyFriends() {
        User bob = stored("bob", "Bob");
        User carol = stored("carol", "Carol");
        User me = signedInOnFriendsScreen();

        dataService.sendFriendRequest(bob);
        dataModel.setCurrentUser(carol); // on Carol's device
        dataService.sendFriendRequest(me);
        dataModel.setCurrentUser(me);
        idle();
        // A request from me to Bob is stored both under requests/bob/<my uid> and under
        // invites/<my uid>/bob. So my invites list holds Bob, and my requests list holds Carol,
        // who asked me.
        assertEquals(true, read("requests/bob/" + me.getUid()));
        assertEquals(true, read("invites/" + me.getUid() + "/bob"));
        assertEquals(Arrays.asList("bob"), uids(me.getInvites()));
        assertEquals(Arrays.asList("carol"), uids(me.getRequests()));

        dataModel.setCurrentUser(bob); // on Bob's device
        dataService.acceptRequest(me);
        dataModel.setCurrentUser(me);
        dataService.acceptRequest(carol);
        idle();
        // Each accept is expected to delete its request and its invite, leaving both roots empty
        // so read gives null. Friendships are checked one way each: friends/bob/<me> from Bob's
        // accept and friends/<me>/carol from mine.
        assertNull(read("requests"));
        assertNull(read("invites"));
        assertEquals(true, read("friends/bob/" + me.getUid()));
        assertEquals(true, read("friends/" + me.getUid() + "/carol"));
        assertEquals(Arrays.asList("bob", "carol"), uids(me.getFriends()));
        assertTrue(me.getInvites().isEmpty());
        assertTrue(me.getRequests().isEmpty());
    }

    @Test
    public void allUsersLeaveOutMeAndMyFriends() {
        User bob = stored("bob", "Bob");
        stored("carol", "Carol");
        signedInOnFriendsScreen();
        // addFriend makes Bob a friend directly, without a request and an accept first.
        dataService.addFriend(bob);
        idle();

        stored("dave", "Dave"); // signs up
        stored("bob", "Bobby"); // my new friend's entry changes
        idle();
        // Neither the new user Dave nor the rewrite of Bob's entry should bring Bob or me into the
        // list of users who are not friends.
        assertEquals(Arrays.asList("carol", "dave"), uids(dataModel.getAllUsersNotFriends()));
    }

    @Test
    public void savesOfAKnownUserWriteItsOwnNodeAndARequestToAnUnknownEmailWritesNothing() {
        User bob = stored("bob", "Bob");
        dataModel.setCurrentUser(bob);
        bob.setDisplayName("Bobby");
        dataService.saveUser(bob);
        idle();
        assertEquals("Bobby", read("users/bob/displayName"));
        bob.setDisplayName("Robert");
        dataService.saveCurrentUser(bob);
        idle();
        assertEquals("Robert", read("users/bob/displayName"));

        // This user has no uid, and its email matches no stored user, so the request is expected
        // to leave requests empty.
        dataService.sendFriendRequest(new User("Nobody", "nobody@example.com", null));
        idle();
        assertNull(read("requests"));
    }

    @Test
    public void removalsAndChangesOffTheFriendsScreenLeaveTheLists() {
        User bob = stored("bob", "Bob");
        User carol = stored("carol", "Carol");
        User dave = stored("dave", "Dave");
        User me = signedIn();
        dataService.addFriend(bob);
        dataService.sendFriendRequest(dave);
        dataModel.setCurrentUser(carol); // on Carol's device
        dataService.sendFriendRequest(me);
        dataModel.setCurrentUser(me);
        idle();
        assertEquals(Arrays.asList("bob"), uids(me.getFriends()));

        // Tracking is turned off and idled before the removals. The lists are expected to empty
        // even though UserActivity was never opened for this user.
        dataService.friendTrackingOff("bob");
        idle();
        dataService.removeFriends(bob);
        dataService.removeFriendRequestToMe(carol);
        dataService.removeInviteFromMeTo(dave);
        idle();
        assertTrue(me.getFriends().isEmpty());
        assertTrue(me.getRequests().isEmpty());
        assertTrue(me.getInvites().isEmpty());
    }

    @Test
    public void currentUserHearsFetchesAndAFriendShowsInitialsAndRecency() {
        User me = signedIn();
        // An array holds the counter because a lambda may only capture effectively final locals;
        // it increments the element instead.
        final int[] fetched = {0};
        me.setUsersFetchedListener(() -> fetched[0]++);
        // The two spaces between the names still give the initials AL.
        User ann = stored("ann", "Ann  Lee"); // another User is built
        dataService.fetchAllUsers();
        idle();
        assertTrue(fetched[0] > 0);

        assertEquals("AL", ann.getInitials());
        // The location time is in seconds, 60 s before now. isUpdatedWithin is given 5 * 60 * 1000
        // = 300000 and is expected to count this location as recent.
        ann.setLocation(new UllrLocation(50, -122.9, System.currentTimeMillis() / 1000 - 60, 0));
        assertTrue(ann.isUpdatedWithin(5 * 60 * 1000));
    }

    /** Signs in a new account as LoginActivity does. */
    private User signedIn() {
        // nanoTime makes each email new, so account creation does not meet an address that is
        // already in use. getResult is read at once, so the test relies on the task having already
        // completed.
        String email = "me" + System.nanoTime() + "@example.com";
        String uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret").getResult().getUser().getUid();
        User me = new User("Me", email, null, uid, true);
        dataModel.setCurrentUser(me);
        dataService.updateUser(me);
        return me;
    }

    /** Signs in and opens the friends screen. */
    private User signedInOnFriendsScreen() {
        User me = signedIn();
        // setup() runs the activity through create, start and resume. idle() then lets its first
        // callbacks run before the test acts.
        Robolectric.buildActivity(UserActivity.class).setup();
        idle();
        return me;
    }

    private User stored(String uid, String name) {
        User user = new User(name, uid + "@example.com", null);
        user.setUid(uid);
        dataService.updateUser(user);
        return user;
    }

    private static List<String> uids(List<User> users) {
        List<String> list = new ArrayList<>();
        for (User user : users) list.add(user.getUid());
        Collections.sort(list);
        return list;
    }

    private static void idle() {
        // Runs every task already queued on the main looper without moving the clock. Work posted
        // later needs another call.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
