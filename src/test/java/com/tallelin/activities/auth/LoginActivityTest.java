/*
 * Robolectric tests of LoginActivity against FirebaseAuth and the realtime database. Before each
 * test, the Facebook SDK is initialised, any signed-in user is signed out and DataModel's user is
 * cleared, and then a fresh LoginActivity is built. One test creates an account, checks the stored
 * user record and token, and verifies that a tracking choice made in settings survives sign-out
 * and sign-in again. The other test checks that an empty password stops sign-in.
 */
package com.tallelin.activities.auth;

import static com.tallelin.activities.friends.FriendsTestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tallelin.R;
import com.tallelin.activities.mapping.MapListActivity;
import com.tallelin.activities.settings.UserSettingsActivity;
import com.tallelin.service.AuthModel;
import com.tallelin.service.DataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void openLogin() {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        // FirebaseAuth and DataModel are singletons that outlive a single test, so state from an
        // earlier test has to be cleared here.
        FirebaseAuth.getInstance().signOut();
        DataModel.getInstance().setCurrentUser(null);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void newAccountIsSavedAndLandsOnMapLibraryAndKeepsItsTrackingChoiceOverSignIn() {
        // nanoTime makes the address new on every run, so creating the account cannot clash with
        // one made earlier in the same process.
        String email = "new" + System.nanoTime() + "@example.com";
        type(R.id.login_email, email);
        type(R.id.login_password, "secret");

        activity.findViewById(R.id.login_create_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MapListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(uid, DataModel.getInstance().getCurrentUser().getUid());
        assertEquals(email, read("users/" + uid + "/email"));
        assertTrue(AuthModel.getInstance().isEmail());
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token is stored as a key under notificationTokens with the value true, so one user
        // can hold several tokens.
        assertEquals(true, read("users/" + uid + "/notificationTokens/" + token));

        UserSettingsActivity settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        // Tapping the tracked setting changes the user's tracking flag, which the checks after
        // sign-in expect to be false.
        settings.findViewById(R.id.settings_tracked).performClick();
        settings.findViewById(R.id.settings_sign_out).performClick();
        // A new LoginActivity is built because the earlier one already moved on to the map
        // library.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(R.id.login_email, email);
        type(R.id.login_password, "secret");
        activity.findViewById(R.id.login_sign_in).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Each of these four checks must hold after signing in again: tracking is still off in
        // DataModel and in the database, and the token and email are unchanged, so sign-in did not
        // rewrite the stored user record.
        assertFalse(DataModel.getInstance().getCurrentUser().getIsTracked());
        assertEquals(false, read("users/" + uid + "/isTracked"));
        assertEquals(true, read("users/" + uid + "/notificationTokens/" + token));
        assertEquals(email, read("users/" + uid + "/email"));
    }

    @Test
    public void emptyPasswordIsToldAndStartsNothing() {
        type(R.id.login_email, "someone@example.com");

        activity.findViewById(R.id.login_sign_in).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A non-null error on the password field is how the form reports the missing password.
        assertNotNull(((EditText) activity.findViewById(R.id.login_password)).getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
