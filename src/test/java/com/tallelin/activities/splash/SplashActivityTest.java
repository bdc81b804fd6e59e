package com.tallelin.activities.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.tallelin.activities.auth.LoginActivity;
import com.tallelin.activities.mapping.MapListActivity;
import com.tallelin.service.DataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void signedOut() {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        FirebaseAuth.getInstance().signOut();
        DataModel.getInstance().setCurrentUser(null);
    }

    @Test
    public void withoutSignedInUserOpensLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withSignedInUserOpensMapLibraryAsThatUser() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("splash" + System.nanoTime() + "@example.com", "secret");

        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(MapListActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), DataModel.getInstance().getCurrentUser().getUid());
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
