package com.tallelin.activities.settings;

import static com.tallelin.activities.friends.FriendsTestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;




import com.tallelin.R;
import com.tallelin.activities.auth.LoginActivity;
import com.tallelin.models.User;
import com.tallelin.service.DataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsActivityTest {

    private FirebaseUser signedIn;
    private UserSettingsActivity activity;

    @Before
    public void openProfile() {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        signedIn = FirebaseAuth.getInstance().createUserWithEmailAndPassword(
                "profile" + System.nanoTime() + "@example.com", "secret").getResult().getUser();
        DataModel.getInstance().setCurrentUser(new User(null, signedIn.getEmail(), null, signedIn.getUid(), true));
        activity = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
    }

    @Test
    public void nameAndTrackingChangesAreStored() {
        ((EditText) activity.findViewById(R.id.settings_display_name)).setText("Anna Berg");
        activity.findViewById(R.id.settings_save_name).performClick();
        activity.findViewById(R.id.settings_tracked).performClick();

        assertEquals("Anna Berg", read("users/" + signedIn.getUid() + "/displayName"));
        assertEquals(false, read("users/" + signedIn.getUid() + "/isTracked"));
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
}
