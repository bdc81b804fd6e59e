/*
 * Opens EmergencyActivity with the MAP_INFO and MAP_NAME extras the map screen passes, after the
 * setup step resets FacebookSdk, signs Ann in, writes a whistlerBlackcomb map zip and selects its
 * sku in DataModel. open builds the activity, drains the main looper and returns six texts in
 * fixed order: position, elevation, last active, what3words, patrol number and patrol description.
 * The tests change the user or their stored position before opening, and the last one checks that
 * a fix reported after pause and resume still reaches the user.
 */
package com.tallelin.activities.mapping;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.tallelin.R;
import com.tallelin.events.UpdateLocationCallback;
import com.tallelin.models.UllrMap;
import com.tallelin.models.User;
import com.tallelin.service.DataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The emergency screen as the map screen's menu opens it, with and without a position. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyActivityTest {
    /**
     * Text the screen must show under the patrol number; it is compared by value in both text
     * tests.
     */
    private static final String PATROL = "In an emergency on the mountain call this number, ask for ski patrol"
            + " and give them your position and what3words address.";

    @Before
    public void openTheMap() throws Exception {
        MapListActivityTest.startFacebookSdk();
        DataModel.getInstance().setCurrentUser(new User("Ann", "ann@example.com", null, "uid-ann", true));
        // placeMap writes the map zip, so the map named in the extras exists as a file.
        GpsTrackListActivityTest.placeMap("whistler_blackcomb_map", "whistlerBlackcomb");
        DataModel.getInstance().setCurrentSku("whistler_blackcomb_map");
    }

    private static ActivityController<EmergencyActivity> build() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmergencyActivity.class);
        intent.putExtra("MAP_INFO", new UllrMap("whistlerBlackcomb", "whistler_blackcomb_map"));
        intent.putExtra("MAP_NAME", "whistlerBlackcomb");
        return Robolectric.buildActivity(EmergencyActivity.class, intent);
    }

    private static List<String> open() {
        EmergencyActivity activity = build().setup().get();
        // Running posted work makes the texts read below those set after setup, not the layout's
        // defaults.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        // This order fixes the list indices used below: 0 position, 1 elevation, 2 last active, 3
        // what3words, 4 number, 5 description.
        for (int id : new int[]{R.id.yourLocationText, R.id.elevationText, R.id.lastUpdatedText, R.id.w3w,
                R.id.ski_patrol_number, R.id.ski_patrol_description}) {
            texts.add(((TextView) activity.findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void withoutAFixTheScreenSaysSoAndStillGivesTheSkiPatrol() {
        // a signed-in user without a fix is at 0,0 at elevation 0
        List<String> texts = open();
        assertEquals(Arrays.asList("Unavailable", "Estimated elevation: Unknown m"), texts.subList(0, 2));
        assertEquals(Arrays.asList("911", PATROL), texts.subList(4, 6));

        // With no user the screen shows its no-location texts and an empty what3words line, yet
        // the patrol number and text stay.
        DataModel.getInstance().setCurrentUser(null);
        assertEquals(Arrays.asList("Problem getting location", "Estimated elevation: Unavailable",
                "Last active: Unavailable", "", "911", PATROL), open());
    }

    @Test
    public void aFixOnTheMapShowsItsPositionElevationAndLastActiveTime() {
        Location fix = new Location("gps");
        fix.setLatitude(50.11);
        fix.setLongitude(-122.95);
        fix.setAltitude(1850);
        // Stores the fix on the signed-in user before opening; 50.11 and -122.95 must come back as
        // 50.1100N 122.9500W, four decimals with the sign of the longitude turned into W.
        UpdateLocationCallback.updateUserLocation(fix, true);
        List<String> texts = open();
        assertEquals(Arrays.asList("50.1100N 122.9500W", "Estimated elevation: 1850 m"), texts.subList(0, 2));
        // The time depends on the clock, so only the prefix and that it is not Unavailable are
        // checked; the text itself is the failure message.
        assertTrue(texts.get(2), texts.get(2).startsWith("Last active: ") && !texts.get(2).endsWith("Unavailable"));
        assertEquals(Arrays.asList("What 3 Words: What 3 Words not available", "911", PATROL), texts.subList(3, 6));
    }

    @Test
    public void positionUpdatesStartAgainWhenTheScreenComesBack() {
        // Granted before setup so the activity may ask for updates; the fix below reaches the user
        // only if updates are requested again after the pause and resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        build().setup().pause().resume();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.11);
        fix.setLongitude(-122.95);
        // simulateLocation hands the fix to the listeners registered at that moment on the shadow
        // LocationManager.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50.11, DataModel.getInstance().getCurrentUser().getLocation().getLatitude(), 1e-9);
    }
}
