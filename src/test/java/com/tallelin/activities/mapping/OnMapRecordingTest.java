/*
 * Records GPS tracks on an opened map by feeding location fixes through the shadow
 * LocationManager, each fix ten seconds after the last. Before each test, setUp starts the server
 * and signs in "me". The first test records fixes inside and outside the map, pauses the screen so
 * the location service keeps recording, and stops through the notification. It then checks the
 * saved track file and polls the server's leaderboard for the upload. The second test toggles
 * recording with no fixes, stops a track while the API points at a closed port, and then resends
 * the queued summary with the sync service.
 */
package com.tallelin.activities.mapping;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.tallelin.R;
import com.tallelin.database.AppDatabase;
import com.tallelin.helpers.ApiHelper;
import com.tallelin.helpers.FileHelper;
import com.tallelin.helpers.GetNames;
import com.tallelin.models.rest.UserRequest;
import com.tallelin.models.response.LeaderboardResponseV2;
import com.tallelin.service.GetLeaderboardsDataService;
import com.tallelin.service.SendLocationUpdatesService;
import com.tallelin.service.SyncGpsSummariesService;
import com.tallelin.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import static com.tallelin.activities.mapping.MapScreenTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A GPS track recorded on the map screen, kept up in the background, stopped, saved and uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class OnMapRecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Counts the fixes delivered so far and drives each fix's altitude and timestamp. JUnit
     * creates a new instance for each test, so the count restarts at zero.
     */
    private int fixes;

    @Before
    public void setUp() throws Exception {
        server = MapScreenTestSupport.startServer();
        MapScreenTestSupport.signIn("me");
    }

    @After
    public void tearDown() {
        MapScreenTestSupport.stopServer(server);
    }

    /** A GPS fix ten seconds after the last one, as the device's location service reports it. */
    private void fix(double lat, double lng) {
        // Advances the looper clock by 10 s first, so the fix's elapsed-realtime stamp moves
        // forward together with its 10 s spaced time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Altitude falls 20 m per fix: 2000, 1980, 1960 and so on, so a track always descends.
        fix.setAltitude(2000 - fixes * 20);
        fix.setTime(1700000000000L + fixes * 10000L);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fixes++;
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // A short settle of 5 quiet rounds lets the screen or service handle the fix before the
        // next one arrives.
        settle(() -> false, 5);
    }

    @Test
    public void trackRecordedOnTheMapIsSavedWithItsInsideFixesAndUploaded() throws Exception {
        ActivityController<OnMapActivity> screen = MapScreenTestSupport.openDownloadedMap();
        shadowOf(screen.get()).clickMenuItem(R.id.action_record);
        // Seven fixes step north by 0.002 degrees each, from 50.060 to 50.072, all at the same
        // longitude.
        for (int i = 0; i < 7; i++) {
            fix(50.060 + i * 0.002, -122.950);
        }
        fix(49.500, -123.500); // outside the map

        // leaving the screen starts the service, which keeps recording with its notification
        screen.pause();
        List<Intent> services = shadowOf(app).getAllStartedServices();
        // The service started by pause is the last entry in the list of started services.
        Intent started = services.get(services.size() - 1);
        assertEquals(SendLocationUpdatesService.class.getName(), started.getComponent().getClassName());
        // Creating the service and delivering a start command makes it post its foreground
        // notification.
        SendLocationUpdatesService service = Robolectric.buildService(SendLocationUpdatesService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Recording GPS", notification.extras.getString(Notification.EXTRA_TEXT));
        // This fix arrives while the screen is paused, so only the background service can record
        // it.
        fix(50.074, -122.950);

        // the notification's Stop action brings the screen back with its instruction
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        screen.newIntent(stop).resume();
        Intent stopped = null;
        // Drains every stopped service and keeps the last one, which must be the location service.
        for (Intent next; (next = shadowOf(app).getNextStoppedService()) != null; ) stopped = next;
        assertEquals(SendLocationUpdatesService.class.getName(), stopped.getComponent().getClassName());

        File[] tracks = FileHelper.getAllTracksFromFile(app);
        assertEquals(1, tracks.length);
        assertEquals("Whistler Blackcomb", new GetNames(tracks[0]).invoke().getMapName());
        // The saved track holds 8 fixes: seven from before the pause and one after it. The fix
        // outside the map is not counted.
        assertEquals(8, FileHelper.readListOfLocationsFromFile(tracks[0]).size());
        GetLeaderboardsDataService leaderboards = new GetLeaderboardsDataService();
        // Polls the server's leaderboard until it shows one total with a positive distance, which
        // shows that the track was uploaded.
        settle(() -> {
            List<LeaderboardResponseV2> totals = leaderboards.getLeaderboardData(new UserRequest()).blockingFirst();
            return totals.size() == 1 && totals.get(0).getDistance() > 0;
        }, 500);
    }

    @Test
    public void trackStoppedWhileTheServerIsUnreachableIsQueued() throws Exception {
        ActivityController<OnMapActivity> screen = MapScreenTestSupport.openDownloadedMap();
        shadowOf(screen.get()).clickMenuItem(R.id.action_record);
        // A second tap right away stops a recording that has no fixes, so there is nothing to
        // save.
        shadowOf(screen.get()).clickMenuItem(R.id.action_record);
        assertEquals("No tracks to save", ShadowToast.getTextOfLatestToast());

        shadowOf(screen.get()).clickMenuItem(R.id.action_record);
        fix(50.060, -122.950);
        fix(50.062, -122.950);
        // Port 0 yields a free port, and the socket is closed before use, so the API is pointed at
        // a port where nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("tallelin.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        // The changed property only takes effect once a new ApiHelper is built, just as in the
        // support class.
        new ApiHelper();
        shadowOf(screen.get()).clickMenuItem(R.id.action_record);
        // The failed upload leaves exactly one GPS summary row queued in the database.
        settle(() -> AppDatabase.getDatabase(app).gpsSummaryDao().getAll().size() == 1, 3000);
        assertTrue(AppDatabase.getDatabase(app).gpsSummaryDao().getAll().get(0).name.contains("Tracks-Whistler Blackcomb-"));

        // back online, the queued track is sent again for its own map
        System.setProperty("tallelin.server", server.getUrl());
        new ApiHelper();
        // Starts the sync service by hand, now that the API points back at the running server.
        Robolectric.buildService(SyncGpsSummariesService.class).create().startCommand(0, 1);
        settle(() -> !server.getActivities().isEmpty(), 3000);
        // The resent activity carries the map id of the map the track was recorded on.
        assertEquals("7", server.getActivities().get(0).get("map_id"));
    }
}
