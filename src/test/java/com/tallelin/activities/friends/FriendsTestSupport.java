/*
 * Shared helpers for the friends screen tests. They write users and flags into the Firebase
 * realtime database, sign in a fresh account and make it DataModel's user, run the main looper,
 * and drive a swipe by dispatching raw touch events. Because database callbacks are delivered on
 * the main looper, each write or read is followed by idle before its result is used.
 */
package com.tallelin.activities.friends;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tallelin.models.User;
import com.tallelin.service.DataModel;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the friends screen tests: the signed-in user, users in the database, swipes. */
public class FriendsTestSupport {

    public static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /**
     * idle runs only tasks that are due now; idleFor also moves the clock forward, so delayed
     * tasks such as a debounced search can run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Initialises the Facebook SDK as SplashActivity does, signs a new account in and makes it
     * DataModel's current user, stored under users/uid.
     */
    static String signIn() {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        // A random address gives every call a new account, so tests never share a uid.
        String email = UUID.randomUUID() + "@example.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        putUser(uid, "Me", email);
        idle();
        DataModel.getInstance().setCurrentUser(new User("Me", email, null, uid, true));
        idle();
        return uid;
    }

    /**
     * setValue replaces the whole node at users/uid, so any fields written there earlier are
     * dropped; only the display name and email remain.
     */
    public static String putUser(String uid, String name, String email) {
        Map<String, Object> user = new HashMap<>();
        user.put("displayName", name);
        user.put("email", email);
        db().child("users").child(uid).setValue(user);
        return uid;
    }

    public static Object read(String path) {
        // A one-slot array lets the anonymous listener hand its value out, since it can only
        // capture effectively final locals.
        final Object[] value = new Object[1];
        db().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The listener fires on the main looper, so idle must run before the value is read; a
        // missing path leaves null.
        idle();
        return value[0];
    }

    /** Drags the first row of the list to the left by most of its width and lets go. */
    static void swipeFirstRowLeft(RecyclerView list) {
        View row = list.getChildAt(0);
        // The touch starts 5 px inside the right edge, halfway down the first row.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 5;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms apart, each 8% of the list width further left. With a list 500 px wide,
        // they go from 495 to 95, which is past the halfway point an item swipe usually needs.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x - i * list.getWidth() * 0.08f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x - list.getWidth() * 0.8f, y, 0));
        // A full second lets the swipe animation end and any dialog it opens appear before the
        // caller answers it.
        idleFor(1000);
    }
}
