/*
 * Follows recorded tracks from the profile screen to the track list and on to one track, using
 * track files made by ServerJobsTest.track and map zips written by placeMap so the screens read
 * real files. Rows are swiped and tapped with hand-built MotionEvents, dialog buttons are clicked,
 * and the main looper is moved on two seconds after each step so animations and loads finish. The
 * tests cover cancelled and confirmed deletes, cancelling the dialog itself, the stats and lines
 * of one track, and a track whose file name carries no map. redrawsAll is public so
 * MapInformationActivityTest can check its adapter's replaceAll the same way.
 */
package com.tallelin.activities.mapping;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.tallelin.R;
import com.tallelin.activities.settings.UserSettingsActivity;
import com.tallelin.helpers.MapHelper;
import com.tallelin.helpers.SkuHelper;
import com.tallelin.models.GPSRecording;
import com.tallelin.models.User;
import com.tallelin.service.DataModel;
import com.tallelin.views.adapters.GpsActivityAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.tallelin.server.ServerJobsTest.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile -> tracks list (delete with confirm and cancel) -> one track with its stats. */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackListActivityTest {
    @Before
    public void signIn() throws Exception {
        // FacebookSdk is restarted on this test's application before any screen is built.
        MapListActivityTest.startFacebookSdk();
        DataModel.getInstance().setCurrentUser(new User("Ann", "ann@example.com", null, "uid-ann", true));
    }

    /** A downloaded map zip as UllrMap reads it: Tiles/NAME/mapInfo.json. */
    static void placeMap(String sku, String name) throws IOException {
        // The zip goes where MapHelper places the file for the sku; parent folders are made first
        // since a fresh run may have none.
        File file = MapHelper.getMapFile(sku, RuntimeEnvironment.getApplication());
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // For example placeMap(sku, "whistlerBikePark") writes one entry
            // Tiles/whistlerBikePark/mapInfo.json holding
            // {"title":"whistlerBikePark","version":"1"} in UTF-8.
            zip.putNextEntry(new ZipEntry("Tiles/" + name + "/mapInfo.json"));
            zip.write(("{\"title\":\"" + name + "\",\"version\":\"1\"}").getBytes("UTF-8"));
        }
    }

    private static void idle() {
        // Advances the looper clock two seconds, so delayed tasks such as swipe animations also
        // run, not just those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must carry the bike park's location text; it is checked while the titles
            // are gathered.
            assertEquals("Whistler Mountain Bike Park", text(list.getChildAt(i), R.id.activity_location));
            titles.add(text(list.getChildAt(i), R.id.activity_title));
        }
        // Sorted so checks ignore row order; titles begin with the date, so "15 Nov 2023" sorts
        // before "16 Nov 2023".
        titles.sort(null);
        return titles;
    }

    private static void swipeFirstRow(RecyclerView list, int button) {
        // Swipes the first row, then presses the given button on the confirm dialog the swipe
        // opened, and lets the result settle.
        MapListActivityTest.swipeRight(list, list.getChildAt(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Draws the list once, as the screen would; a swiped row is drawn moved out of the list. */
    private static void draw(View list) {
        // The bitmap has the list's laid-out size; the offset of a swiped row is read only after
        // such a draw.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void tapFirstRow(RecyclerView list) {
        View row = list.getChildAt(0);
        // A DOWN and an UP 50 ms apart at one point, x 10 at the row's vertical middle, make a tap
        // that the list's own touch handling turns into a click.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void profileOpensTheTracksWhereOneIsDeletedAndTheOtherShownWithItsStats() throws Exception {
        // recorded on the bike park map, named by its title as the map screen writes it
        File first = track("Whistler Mountain Bike Park", 1700049600000L);
        // 1700049600000 ms is 15 Nov 2023 12:00 UTC, and 86400000 ms adds one day, giving the 16
        // Nov title checked below.
        File second = track("Whistler Mountain Bike Park", 1700049600000L + 86400000L);
        // The bike park map must exist as a file for the tracks recorded on it to be listed.
        placeMap(SkuHelper.whistlerBikePark, "whistlerBikePark");

        UserSettingsActivity profile = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        profile.findViewById(R.id.settings_tracks).performClick();
        // The list is built from the intent the profile screen started, so the extras are the ones
        // the app passes.
        Intent open = shadowOf(profile).getNextStartedActivity();
        GpsTrackListActivity tracks = Robolectric.buildActivity(GpsTrackListActivity.class, open).setup().get();
        idle();
        RecyclerView list = tracks.findViewById(R.id.activitiesList);
        assertEquals(View.GONE, tracks.findViewById(R.id.no_activities).getVisibility());
        List<String> both = titles(list);
        assertEquals(2, both.size());
        assertTrue(both.get(0), both.get(0).startsWith("15 Nov 2023"));
        assertTrue(both.get(1), both.get(1).startsWith("16 Nov 2023"));

        // Cancel first: rows and both files must be unchanged; confirming then removes exactly one
        // file, and XOR is used since either row may be first.
        swipeFirstRow(list, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(both, titles(list));
        assertTrue(first.exists() && second.exists());
        swipeFirstRow(list, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getChildCount());
        assertTrue(first.exists() ^ second.exists());
        // Remembered to compare with the header of the track screen opened below.
        String kept = titles(list).get(0);

        tapFirstRow(list);
        // The tap must have started the single-track screen; that intent builds it.
        Intent show = shadowOf(tracks).getNextStartedActivity();
        GpsTrackActivity track = Robolectric.buildActivity(GpsTrackActivity.class, show).setup().get();
        idle();
        assertEquals(kept, ((TextView) track.findViewById(R.id.header_date)).getText().toString());
        List<String> stats = new ArrayList<>();
        // Each stat view holds a title and a subtitle, joined with a space, for example "Max speed
        // 40.0 km/h".
        for (int id : new int[]{R.id.stat_max, R.id.stat_avg, R.id.stat_distance, R.id.stat_duration, R.id.stat_gain, R.id.stat_loss}) {
            stats.add(text(track.findViewById(id), R.id.customview_textview_title) + " " + text(track.findViewById(id), R.id.customview_textview_subtitle));
        }
        // GPSStats leaves the last three fixes out: nine segments of 111 m in 10 s each
        assertEquals(Arrays.asList("Max speed 40.0 km/h", "Average speed 32.8 km/h", "Distance 1.001 km",
                "Duration 01:50", "Elevation gain 0 m", "Elevation loss -180 m"), stats);
        // the track is drawn as one coloured line per segment, the last three points left out
        List<GoogleMap> map = new ArrayList<>();
        // The map arrives through the callback once the looper runs, so it is collected in a list
        // and read after idle.
        track.getMapFragment().getMapAsync(map::add);
        idle();
        assertEquals(9, map.get(0).getPolylines().size());
    }

    @Test
    public void replacingTheTracksKeepsASharedOneOnceAndRedrawsTheList() {
        // Ids 1, 2 and 3 with the same other fields; kept is the same object in both lists.
        GPSRecording kept = new GPSRecording("1", "A", "", null);
        GPSRecording added = new GPSRecording("2", "A", "", null);
        GpsActivityAdapter adapter = new GpsActivityAdapter(new ArrayList<>(Arrays.asList(kept, new GPSRecording("3", "A", "", null))));
        assertTrue(redrawsAll(adapter, () -> adapter.replaceAll(Arrays.asList(kept, added))));
        assertEquals(2, adapter.getItemCount());
        assertEquals(Arrays.asList(kept, added), Arrays.asList(adapter.getItem(0), adapter.getItem(1)));
    }

    /** Makes the change and tells whether the adapter then told its list to redraw every row. */
    public static boolean redrawsAll(RecyclerView.Adapter<?> adapter, Runnable change) {
        // A one-element array lets the anonymous observer set a flag read after the change; only
        // onChanged, the whole-list notice, sets it, so range notices leave it false.
        final boolean[] redrawn = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redrawn[0] = true;
            }
        });
        // The observer is registered before the change so its notice is caught.
        change.run();
        return redrawn[0];
    }

    @Test
    public void aTrackOfAnUnknownMapComesBackAfterBackAndOpensOnWhistlerBlackcomb() throws Exception {
        File old = track("Whistler", 1700049600000L);
        // Renamed to a name holding only the date, so no map title can be read from the file name.
        assertTrue(old.renameTo(new File(old.getParentFile(), "Tracks-15 Nov 2023, 12:00")));
        placeMap(SkuHelper.whistlerBlackcomb, "whistlerBlackcomb");
        GpsTrackListActivity tracks = Robolectric.buildActivity(GpsTrackListActivity.class).setup().get();
        idle();
        RecyclerView list = tracks.findViewById(R.id.activitiesList);
        MapListActivityTest.swipeRight(list, list.getChildAt(0));
        // After the swipe and a draw the row sits one full list width to the right while the
        // dialog is open.
        draw(list);
        assertEquals(list.getWidth(), list.getChildAt(0).getTranslationX(), 0f);
        // Cancelling the dialog, with no button pressed, must also put the row back at 0 on the
        // next draw.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        draw(list);
        assertEquals(0f, list.getChildAt(0).getTranslationX(), 0f);

        tapFirstRow(list);
        Intent show = shadowOf(tracks).getNextStartedActivity();
        // A track with no map title opens on Whistler Blackcomb: both the MAP_NAME extra and the
        // current sku point at it.
        assertEquals("whistlerBlackcomb", show.getStringExtra("MAP_NAME"));
        assertEquals(SkuHelper.whistlerBlackcomb, DataModel.getInstance().getCurrentSku());

        // a user who is not tracked and comes back to the track is not shown on it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With permission granted but tracking off, the map's my-location layer must stay off
        // after pause and resume.
        DataModel.getInstance().getCurrentUser().setIsTracked(false);
        ActivityController<GpsTrackActivity> track = Robolectric.buildActivity(GpsTrackActivity.class, show).setup();
        idle();
        track.pause().resume();
        List<GoogleMap> map = new ArrayList<>();
        track.get().getMapFragment().getMapAsync(map::add);
        idle();
        assertFalse(map.get(0).isMyLocationEnabled());
    }
}
