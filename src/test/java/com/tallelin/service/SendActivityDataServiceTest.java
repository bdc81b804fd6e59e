/*
 * Checks the queue that keeps GPS track uploads until they can be sent. The first test points
 * ApiHelper at a closed local port so that every upload fails. It expects SendActivityDataService
 * to store one GpsSummary row naming the track file, and SyncGpsSummariesService to take that row,
 * retry, and queue it again under a new id. The second test expects the sync to keep rows whose
 * file does not parse as a track and rows that arrive while no user is signed in. Because the
 * upload result arrives later, waitForSummary polls the table while running the main looper.
 */
package com.tallelin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.tallelin.database.AppDatabase;
import com.tallelin.helpers.ApiHelper;
import com.tallelin.helpers.FileHelper;
import com.tallelin.models.GPSStats;
import com.tallelin.models.User;
import com.tallelin.models.database.GpsSummary;
import com.tallelin.server.ServerJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SendActivityDataServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the gps_summaries table holds a row, for at most 10 s. */
    private List<GpsSummary> waitForSummary(AppDatabase db) throws InterruptedException {
        List<GpsSummary> rows = db.gpsSummaryDao().getAll();
        // 200 rounds of 50 ms make the 10 s limit. If the table is still empty, the empty list is
        // returned and the size assertion fails.
        for (int i = 0; i < 200 && rows.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            rows = db.gpsSummaryDao().getAll();
        }
        return rows;
    }

    @Test
    public void failedUploadIsQueuedAndRetriedBySync() throws Exception {
        FacebookSdk.sdkInitialize(app);
        // a closed local port: every upload fails
        System.setProperty("tallelin.server", "http://127.0.0.1:1/");
        // ApiHelper is constructed only after the property is set, so the test relies on it
        // picking up this address when it is built.
        new ApiHelper();
        User user = new User("Ann", "ann@example.com", null);
        user.setUid("ann");
        DataModel.getInstance().setCurrentUser(user);
        ArrayList<Location> track = new ArrayList<>();
        // Three fixes 0.001 degrees of latitude apart and 10 s apart, both in wall time (ms) and
        // in elapsed realtime (ns). For example, i = 2 gives latitude 50.102, time 1500000020000
        // and 20_000_000_000 ns.
        for (int i = 0; i < 3; i++) {
            Location loc = new Location("gps");
            loc.setLatitude(50.1 + i * 0.001);
            loc.setLongitude(-122.9);
            loc.setTime(1500000000000L + i * 10_000L);
            loc.setElapsedRealtimeNanos(i * 10_000_000_000L);
            track.add(loc);
        }
        File file = FileHelper.writeTracksToFile("Whistler", track, "true", app);
        AppDatabase db = AppDatabase.getDatabase(app);

        new SendActivityDataService().start(1, new GPSStats(track, file), file);
        List<GpsSummary> queued = waitForSummary(db);
        assertEquals(1, queued.size());
        assertEquals(file.getAbsolutePath(), queued.get(0).name);

        // the sync reads the queued file, uploads it again and drops the row; the retry fails
        // too and queues the file once more under a new id
        Robolectric.buildService(SyncGpsSummariesService.class).create().startCommand(0, 1);
        // Idling once lets the service's posted work start before the polling begins.
        shadowOf(Looper.getMainLooper()).idle();
        List<GpsSummary> requeued = waitForSummary(db);
        assertEquals(1, requeued.size());
        assertEquals(file.getAbsolutePath(), requeued.get(0).name);
        assertNotEquals(queued.get(0).id, requeued.get(0).id);
    }

    @Test
    public void syncKeepsSummariesItCannotSendYet() {
        FacebookSdk.sdkInitialize(app);
        AppDatabase db = AppDatabase.getDatabase(app);
        // Rows left by an earlier test are deleted first, because both assertions count every row
        // in the table.
        db.gpsSummaryDao().getAll().forEach(summary -> db.gpsSummaryDao().delete(summary.id));
        User user = new User("Ann", "ann@example.com", null);
        user.setUid("ann");
        DataModel.getInstance().setCurrentUser(user);
        // a file whose name does not parse as a track
        db.gpsSummaryDao().addGpsSummary(new GpsSummary(0, new File(app.getFilesDir(), "notes").getAbsolutePath()));
        Robolectric.buildService(SyncGpsSummariesService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.gpsSummaryDao().getAll().size());

        // before the signed-in user is known
        DataModel.getInstance().setCurrentUser(null);
        // ServerJobsTest.track writes a real track file for Whistler. With no current user the
        // sync is expected to keep it, so the count goes from 1 to 2.
        db.gpsSummaryDao().addGpsSummary(new GpsSummary(0, ServerJobsTest.track("Whistler", 1700000000000L).getAbsolutePath()));
        Robolectric.buildService(SyncGpsSummariesService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, db.gpsSummaryDao().getAll().size());
        // Empties the table again so that later tests do not see these rows.
        db.gpsSummaryDao().getAll().forEach(summary -> db.gpsSummaryDao().delete(summary.id));
    }
}
