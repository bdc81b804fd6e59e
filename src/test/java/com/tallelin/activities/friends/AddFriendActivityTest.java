/*
 * Robolectric tests of AddFriendActivity's user search. Users are written under users/ before or
 * after the screen opens, a query is typed into the SearchView, and the main looper clock is
 * advanced to see when the list changes. Together, the timings show that a search runs between 400
 * and 600 ms after the last keystroke, and that each new keystroke restarts that wait. Other tests
 * cover sending a request from a result, restoring the full list on pause, and a signed-out user.
 */
package com.tallelin.activities.friends;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.tallelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.tallelin.activities.friends.FriendsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {

    private AddFriendActivity activity;

    private AddFriendActivity open() {
        activity = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Only rows attached to the RecyclerView are read, so the list must be short enough for all
     * rows to be laid out.
     */
    private List<String> shownNames() {
        RecyclerView list = activity.findViewById(R.id.friendList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.requester_display_name)).getText().toString());
        }
        return names;
    }

    /**
     * Passing false only changes the query text without submitting it, which is the path a
     * keystroke takes.
     */
    private void type(String text) {
        ((SearchView) activity.findViewById(R.id.add_friends_search)).setQuery(text, false);
    }

    @Test
    public void typingANameFindsTheUserAfterThePauseAndSendsARequest() {
        String me = signIn();
        // The test users' uids start with the signed-in uid, so users from other tests cannot be
        // confused with them.
        String dee = putUser(me + "dee", "Deirdre Search", "deirdre@example.com");
        putUser(me + "ed", "Ed Other", "ed@example.com");
        idle();
        open();
        assertEquals("Find Friends", ((Toolbar) activity.findViewById(R.id.ullr_toolbar_add_friends)).getTitle().toString());
        assertTrue(shownNames().contains("Ed Other"));

        type("Deirdre");
        // At 400 ms the search has not run yet and the full list is still shown; by 600 ms only
        // the matching user is left.
        idleFor(400);
        assertTrue(shownNames().contains("Ed Other"));
        idleFor(200);
        assertEquals(1, shownNames().size());
        assertEquals("Deirdre Search", shownNames().get(0));

        RecyclerView list = activity.findViewById(R.id.friendList);
        // On a search result row, the invite button sends a friend request. The checks confirm
        // that both sides are written: requests under the other user and invites under the
        // signed-in one.
        list.getChildAt(0).findViewById(R.id.requester_invite_button).performClick();
        idle();
        assertEquals(true, read("requests/" + dee + "/" + me));
        assertEquals(true, read("invites/" + me + "/" + dee));
    }

    @Test
    public void aLaterKeystrokeReplacesTheWaitingSearch() {
        String me = signIn();
        putUser(me + "flo", "Flora Early", "flora@example.com");
        putUser(me + "gus", "Gustav Late", "gustav@example.com");
        idle();
        open();

        // Trace: the first search would be due at 600 ms. The second keystroke at 300 ms moves it
        // to 900 ms, so at 600 ms both users are still listed, and at 900 ms only the second name
        // remains.
        type("Flora");
        idleFor(300);
        type("Gustav");
        idleFor(300);
        assertTrue(shownNames().contains("Gustav Late"));
        assertTrue(shownNames().contains("Flora Early"));
        idleFor(300);
        assertEquals(1, shownNames().size());
        assertEquals("Gustav Late", shownNames().get(0));
    }

    @Test
    public void aLowerCaseNameFindsAUserWhoJoinedAfterTheScreenOpened() {
        String me = signIn();
        open();
        putUser(me + "hal", "Halvard Joined", "h.j@example.com");
        idle();

        // The lower-case query must match the capitalised name of a user who was written after the
        // screen opened.
        type("halvard");
        idleFor(600);
        assertEquals(1, shownNames().size());
        assertEquals("Halvard Joined", shownNames().get(0));
    }

    @Test
    public void leavingASearchShowsEveryUserAgainWithOneItFound() {
        String me = signIn();
        putUser(me + "ed", "Ed Other", "ed@example.com");
        idle();
        ActivityController<AddFriendActivity> screen = Robolectric.buildActivity(AddFriendActivity.class).setup();
        activity = screen.get();
        idle();
        putUser(me + "ine", "Ines Joined", "i.j@example.com");
        idle();

        type("ines");
        idleFor(600);
        // Pausing the screen after a search brings back every user, including the one the search
        // had found.
        screen.pause();
        idle();
        assertTrue(shownNames().containsAll(Arrays.asList("Ed Other", "Ines Joined")));
        open();
        assertTrue(shownNames().contains("Ed Other"));
    }

    @Test
    public void aSignedOutUserCanTypeCloseTheSearchAndLeave() {
        // The user is signed in and then signed out right away, so the screen is built with no
        // Firebase user; the checks expect it to take typing and closing the search without
        // listing anyone.
        signIn();
        FirebaseAuth.getInstance().signOut();
        ActivityController<AddFriendActivity> screen = Robolectric.buildActivity(AddFriendActivity.class).setup();
        activity = screen.get();
        type("Deirdre");
        idleFor(600);
        type("");
        ((SearchView) activity.findViewById(R.id.add_friends_search)).setIconified(true);
        screen.pause();
        assertTrue(shownNames().isEmpty());
    }
}
