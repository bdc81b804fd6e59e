/*
 * Robolectric tests that launch SplashActivity and check which screen it opens next and which
 * background work it starts. Each test starts signed out: signedOut initialises the Facebook SDK,
 * signs out of FirebaseAuth and clears the DataModel user, so no result carries over between
 * tests. The signed-in case creates a fresh Firebase user and idles the main looper so the queued
 * database work finishes before the asserts. The sync case points ApiHelper at a StubServer
 * through the tallelin.server property, and its finally block restores both.
 */
package com.tallelin.activities.splash;

import static com.tallelin.activities.friends.FriendsTestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tallelin.activities.auth.LoginActivity;
import com.tallelin.activities.mapping.MapListActivity;
import com.tallelin.database.AppDatabase;
import com.tallelin.helpers.ApiHelper;
import com.tallelin.service.DataModel;
import com.tallelin.service.SyncFeatureDatabaseService;
import com.tallelin.service.SyncGpsSummariesService;
import com.tallelin.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void signedOut() {
        // The SDK is initialised against the Robolectric application before anything else runs, as
        // the other DataModel tests here also do.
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
    public void withSignedInUserOpensMapLibraryAsThatUserWithItsStoredChoice() {
        // The nanoTime suffix gives each run its own email address, so repeated runs don't reuse
        // one.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("splash" + System.nanoTime() + "@example.com", "secret");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Stores isTracked as false under the user's node, so the asserts can show that the splash
        // reads the stored value.
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("isTracked").setValue(false);

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs the work queued on the main looper before the asserts check where the splash went.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MapListActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(uid, DataModel.getInstance().getCurrentUser().getUid());
        assertFalse(DataModel.getInstance().getCurrentUser().getIsTracked());
        // The device's notification token must appear as a true entry under the user's
        // notificationTokens node.
        assertEquals(true, read("users/" + uid + "/notificationTokens/" + FirebaseInstanceId.getInstance().getToken()));
    }

    @Test
    public void startsBothSyncServicesAndTheFeatureSyncFillsTheFeatureTables() throws Exception {
        StubServer server = new StubServer(0);
        System.setProperty("tallelin.server", server.getUrl());
        // The property is set first and ApiHelper is rebuilt after it, which is how these tests
        // switch its base URL; the finally block undoes both steps.
        new ApiHelper();
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            List<String> started = new ArrayList<>();
            for (Intent service : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
                // Intents without a component are skipped. The list keeps the start order, and the
                // next assertion checks that order.
                if (service.getComponent() != null) started.add(service.getComponent().getClassName());
            }
            assertEquals(Arrays.asList(SyncFeatureDatabaseService.class.getName(), SyncGpsSummariesService.class.getName()), started);

            // The service is only recorded as started, not run, so the test drives it by hand:
            // create, then onStartCommand with flags 0 and start id 1.
            Robolectric.buildService(SyncFeatureDatabaseService.class).create().startCommand(0, 1);
            AppDatabase db = AppDatabase.getDatabase(RuntimeEnvironment.getApplication());
            // Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper each round,
            // until the feature table has rows.
            for (int i = 0; i < 500 && db.featureDao().getAllFeatures().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // This is the same feature count ServerJobsTest expects after a full sync.
            assertEquals(4, db.featureDao().getAllFeatures().size());
        } finally {
            server.stop();
            System.clearProperty("tallelin.server");
            new ApiHelper();
        }
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
