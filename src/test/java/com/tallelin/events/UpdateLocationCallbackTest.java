/*
 * Checks that UpdateLocationCallback.updateUserLocation always moves the current user's location,
 * but adds to DataModel's recorded locations only while recording is on and the second argument is
 * true. DataModel is a shared singleton, so stopRecording turns recording off after the test.
 */
package com.tallelin.events;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.facebook.FacebookSdk;
import com.tallelin.models.User;
import com.tallelin.service.DataModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateLocationCallbackTest {

    @After
    public void stopRecording() {
        if (DataModel.getInstance().isRecording()) {
            DataModel.getInstance().toggleRecord();
        }
    }

    @Test
    public void recordsOnlyWhileRecordingOnTheMap() {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        DataModel dataModel = DataModel.getInstance();
        User user = new User("Ann", "ann@example.com", "");
        user.setUid("ann");
        dataModel.setCurrentUser(user);
        // Clears locations left by earlier tests, so the counts below start at zero.
        dataModel.resetLocations();
        Location fix = new Location("gps");
        fix.setLatitude(50.11);
        fix.setLongitude(-122.95);

        // Recording is off here, so the fix updates the user's location but nothing is stored.
        UpdateLocationCallback.updateUserLocation(fix, true);
        assertEquals(0, dataModel.getLocations().size());
        assertEquals(50.11, user.getLocation().getLatitude(), 1e-9);

        dataModel.toggleRecord();
        UpdateLocationCallback.updateUserLocation(fix, true);
        // With recording on, only the call that passes true adds a location, giving a count of
        // one.
        UpdateLocationCallback.updateUserLocation(fix, false);
        assertEquals(1, dataModel.getLocations().size());
    }
}
