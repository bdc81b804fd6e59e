/*
 * Runs the app's server-backed jobs against a StubServer on a free port: feature database sync,
 * ladder metric loading, map information links, activity upload with queueing, and the
 * leaderboards. pointAt sets the tallelin.server property and rebuilds ApiHelper, which is how a
 * test switches between the server, a path the server lacks and a closed port; tearDown restores
 * the earlier property. The jobs finish on other threads or on the main looper, so await idles the
 * looper while polling a condition. The Room database from AppDatabase is shared across tests, so
 * each test first clears, or counts, the rows it relies on.
 */
package com.tallelin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.tallelin.database.AppDatabase;
import com.tallelin.helpers.ApiHelper;
import com.tallelin.helpers.FileHelper;
import com.tallelin.helpers.Metrics;
import com.tallelin.models.GPSStats;
import com.tallelin.models.User;
import com.tallelin.models.database.BundleVersion;
import com.tallelin.models.database.FeatureRow;
import com.tallelin.models.response.LadderResponse;
import com.tallelin.models.response.LeaderboardResponseV2;
import com.tallelin.models.rest.UserRequest;
import com.tallelin.service.DataModel;
import com.tallelin.service.DatabaseSync;
import com.tallelin.service.GetFreshDatabaseDataService;
import com.tallelin.service.GetLeaderboardsDataService;
import com.tallelin.service.GetMapInformationLinksDataService;
import com.tallelin.service.SendActivityDataService;
import com.tallelin.service.SyncGpsSummariesService;
import com.tallelin.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The server-backed jobs, through the app's own code against the stand-in server on a free port. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Captured when the test instance is built, so tearDown can restore the JVM's earlier value or
     * clear it.
     */
    private final String before = System.getProperty("tallelin.server");
    private StubServer server;
    private AppDatabase db;
    private Context context;

    @Before
    public void setUp() throws Exception {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        // The database below is opened on the context the initialised Facebook SDK hands back.
        context = FacebookSdk.getApplicationContext();
        server = new StubServer(0);
        pointAt(server.getUrl());
        db = AppDatabase.getDatabase(context);
    }

    @After
    public void tearDown() {
        server.stop();
        if (before == null) System.clearProperty("tallelin.server");
        else System.setProperty("tallelin.server", before);
        new ApiHelper();
    }

    private static void pointAt(String url) {
        System.setProperty("tallelin.server", url);
        new ApiHelper();
    }

    /**
     * Public and static so other tests can share it. It polls up to 500 times, 20 ms apart (about
     * 10 s), idling the main looper each round, then fails if the condition still does not hold.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private boolean bundleVersion(int version) {
        BundleVersion current = db.bundleVersionDao().getCurrentVersion();
        // No stored version counts as not synced yet.
        return current != null && current.version == version;
    }

    @Test
    public void syncFillsTheFeatureDatabaseAndANewerBundleRefreshesIt() throws Exception {
        // Starts from an empty feature table and no bundle version, so the sync has to do a full
        // load.
        new GetFreshDatabaseDataService().clearFeatures();
        db.bundleVersionDao().removeAllBundleVersions();
        new DatabaseSync().sync(false, null);
        // The sync is taken as finished once the stored bundle version reaches 3.
        await(() -> bundleVersion(3));
        assertEquals(4, db.featureDao().getAllFeatures().size());
        // Feature 1 is joined to at least two maps, the second named Whistler Blackcomb, and its
        // first media item was taken by Sam.
        assertEquals("Whistler Blackcomb", db.featureMapJoinDao().getMapsForFeatureRows(1).get(1).name);
        assertEquals("Sam", db.featureMediaJoinDao().getMediasForFeatureRows(1).get(0).takenBy);

        FeatureRow run = db.featureDao().getFeature(2);
        // A local edit plus an older stored version, 2, makes the next sync replace the feature
        // rows with the server's, which restores the name.
        run.name = "Old name";
        db.featureDao().updateFeature(run);
        db.bundleVersionDao().removeAllBundleVersions();
        db.bundleVersionDao().addBundleVersion(new BundleVersion(0, 2));
        new DatabaseSync().sync(false, null);
        await(() -> bundleVersion(3));
        assertEquals("Dave Murray Downhill", db.featureDao().getFeature(2).name);

        // up to date: no refresh, the dialog is hidden; a failed maps call keeps the data
        ProgressDialog pd = new ProgressDialog(Robolectric.buildActivity(Activity.class).setup().get());
        pd.show();
        // Version 3 is already stored, so nothing is refreshed, yet the dialog must still close.
        new DatabaseSync().sync(false, pd);
        await(() -> !pd.isShowing());
        pd.show();
        // The base URL now points to a path the server lacks, so the call made by sync(true, pd)
        // fails; the dialog must still close.
        pointAt(server.getUrl() + "missing/");
        new DatabaseSync().sync(true, pd);
        await(() -> !pd.isShowing());
        assertEquals(4, db.featureDao().getAllFeatures().size());
    }

    @Test
    public void dataModelLoadsTheLadderMetric() throws Exception {
        // Clears the private static singleton by reflection, so getInstance builds a fresh
        // DataModel, whose setup is expected to load the ladder metric.
        Field instance = DataModel.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DataModel model = DataModel.getInstance();
        // The server's ladder metric key is total_distance, which must arrive as TOTAL_DISTANCE.
        await(() -> model.getLadderMetric() == Metrics.TOTAL_DISTANCE);
    }

    @Test
    public void informationLinksOfAMapReachTheDataModel() throws Exception {
        // Set to null first, so a non-null list can only come from this load.
        DataModel.getInstance().setMapInfoList(null);
        new GetMapInformationLinksDataService().start(1);
        await(() -> DataModel.getInstance().getMapInfoList() != null);
        // The second link for map 1 must be titled Snow report.
        assertEquals("Snow report", DataModel.getInstance().getMapInfoList().get(1).getTitle());
    }

    /** Twelve fixes northwards, 111 m and 20 m lower every 10 s, from start, saved as a track of mapName. */
    public static File track(String mapName, long start) {
        ArrayList<Location> fixes = new ArrayList<>();
        // Each fix is 10 s later in both wall-clock and elapsed time, 0.001° further north (about
        // 111 m) and 20 m lower, which gives a downhill track of eleven segments.
        for (int i = 0; i < 12; i++) {
            Location fix = new Location("gps");
            fix.setLatitude(50.06 + i * 0.001);
            fix.setLongitude(-122.95);
            fix.setAltitude(2000 - i * 20);
            fix.setTime(start + i * 10000);
            fix.setElapsedRealtimeNanos(i * 10000000000L);
            fixes.add(fix);
        }
        // Returns the written file, whose name carries the map name that GPSStats reads back.
        return FileHelper.writeTracksToFile(mapName, fixes, "true", RuntimeEnvironment.getApplication());
    }

    @Test
    public void finishedActivityIsUploadedOrQueuedAndSentAgainAndCountsOnTheLeaderboards() throws Exception {
        DataModel.getInstance().setCurrentUser(new User("Me", "me@example.com", null, "me", true));
        // Empties the table of queued summaries, so the counts below start from zero.
        db.gpsSummaryDao().getAll().forEach(summary -> db.gpsSummaryDao().delete(summary.id));
        File track = track("Whistler", 1700000000000L);
        GPSStats stats = new GPSStats(FileHelper.readListOfLocationsFromFile(track), track);
        int closedPort;
        // Binds a free port and closes it at once, so the first upload goes to a port with no
        // listener and fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }

        pointAt("http://127.0.0.1:" + closedPort + "/");
        new SendActivityDataService().start(1, stats, track);
        // The failed upload is kept as exactly one queued summary.
        await(() -> db.gpsSummaryDao().getAll().size() == 1);

        pointAt(server.getUrl());
        // This upload goes straight to the server, and the sync service then sends the queued one,
        // so the server gets the same activity twice.
        new SendActivityDataService().start(1, stats, track);
        Robolectric.buildService(SyncGpsSummariesService.class).create().startCommand(0, 1);
        GetLeaderboardsDataService leaderboards = new GetLeaderboardsDataService();
        // Both uploads carry the same stats, so the leaderboard total must be twice this distance,
        // within 0.01.
        double distance = stats.getTotalDistance();
        await(() -> {
            // blockingFirst waits for the first value the leaderboard observable emits.
            List<LeaderboardResponseV2> totals = leaderboards.getLeaderboardData(new UserRequest()).blockingFirst();
            return totals.size() == 1 && Math.abs(totals.get(0).getDistance() - 2 * distance) < 0.01;
        });
        // Once the queued summary is sent, it is gone from the table.
        assertTrue(db.gpsSummaryDao().getAll().isEmpty());
        LadderResponse ladder = leaderboards.getContestData(new UserRequest()).blockingFirst().get(0);
        assertEquals("total_distance", ladder.getMetric());
        // The ladder ranks by total_distance, and user me comes first with both activities
        // counted.
        assertEquals("me", ladder.getUsers().get(0).getFirebaseId());
        assertEquals(2 * distance, ladder.getUsers().get(0).getValue(), 0.01);
    }

    @Test
    public void anUploadTheServerRejectsIsQueued() throws Exception {
        // a user without an id: the server answers 422
        DataModel.getInstance().setCurrentUser(new User("No id", "none@example.com", null));
        // The rows are counted rather than cleared, so leftovers from other tests don't affect the
        // check.
        int queued = db.gpsSummaryDao().getAll().size();
        File track = track("Whistler", 1700000000000L);
        new SendActivityDataService().start(1, new GPSStats(FileHelper.readListOfLocationsFromFile(track), track), track);
        // The rejected upload must add exactly one queued row.
        await(() -> db.gpsSummaryDao().getAll().size() == queued + 1);
    }
}
