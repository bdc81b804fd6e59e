/*
 * Drives the map library screen: each test starts a StubServer, points the tallelin.server
 * property at it, restarts FacebookSdk and signs Ann in, and launch builds MapListActivity, drains
 * the main looper and returns its list. A downloaded map is made with download, which records a
 * purchase with BillingClient and sets the map file's length without writing data. Rows are found
 * through MapActivityList.findPosition and dragged with swipeRight, which the track list tests
 * reuse. The tests cover titles, deleting and keeping files, refused deletes, incomplete
 * downloads, the rating prompt, a row without a sku and location updates.
 */
package com.tallelin.activities.mapping;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.facebook.FacebookSdk;
import com.tallelin.R;
import com.tallelin.datastructures.MapActivityList;
import com.tallelin.helpers.KeysHelper;
import com.tallelin.helpers.MapHelper;
import com.tallelin.helpers.SharedPreferencesHelper;
import com.tallelin.helpers.SkuHelper;
import com.tallelin.models.MapActivityDetails;
import com.tallelin.models.User;
import com.tallelin.service.DataModel;
import com.tallelin.stubserver.StubServer;
import com.tallelin.views.holders.MapHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 1000dp-tall screen lets the list lay out more rows at once, so rows looked up by position
 * and counted by getChildCount are present.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MapListActivityTest {
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = new StubServer(0);
        System.setProperty("tallelin.server", server.getUrl());
        startFacebookSdk();
        DataModel.getInstance().setCurrentUser(new User("Ann", "ann@example.com", null, "uid-ann", true));
    }

    /** FacebookSdk keeps the first test's application context; this starts it on the running test's one. */
    public static void startFacebookSdk() throws Exception {
        // sdkInitialized is a private static flag, set to false through reflection with a null
        // target so the sdkInitialize call below runs again.
        Field initialized = FacebookSdk.class.getDeclaredField("sdkInitialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // The property is cleared before the server stops, after each test.
        System.clearProperty("tallelin.server");
        server.stop();
    }

    @Test
    public void libraryListsEveryMapWithItsTitle() {
        RecyclerView list = launch();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        // Without their files the two single-mountain maps leave the list for the combined one.
        assertEquals(Arrays.asList("Spearhead Traverse", "Whistler Village Visitor Map", "Whistler Mountain Bike Park",
                "Whistler Valley Adventure Map", "Whistler Blackcomb"), titles);
        // The bike park map is not bought in this test, so its row offers the buy button.
        assertEquals(View.VISIBLE, row(list, "whistler_bike_park_map").findViewById(R.id.buy_map_button).getVisibility());
    }

    @Test
    public void swipingADownloadedMapAndConfirmingDeletesItsFile() throws Exception {
        // A bought map whose file has its full expected length, so it counts as downloaded and may
        // be deleted.
        File map = download("spearhead_map");
        RecyclerView list = launch();
        swipe(list, "spearhead_map");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running posted work lets the delete and its toast happen before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(map.exists());
        assertEquals("Map deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingTheDeleteKeepsTheFileAndRestoresTheRow() throws Exception {
        File map = download("spearhead_map");
        RecyclerView list = launch();
        swipe(list, "spearhead_map");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.exists());
        // Cancelling must slide the swiped row back to an offset of 0.
        assertEquals(0f, row(list, "spearhead_map").getTranslationX(), 0f);
    }

    @Test
    public void bundledAndNotDownloadedMapsAreNotDeleted() {
        RecyclerView list = launch();
        // Refused deletes show a toast: bundled maps first, then a map with no file.
        swipe(list, "whistler_village_map");
        assertEquals("Cannot delete bundled map", ShadowToast.getTextOfLatestToast());
        swipe(list, "whistler_bike_park_map");
        assertEquals("Cannot delete map that has not been downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boughtMapOffersDownloadUntilItsFileIsComplete() throws Exception {
        // A bought map with a 100-byte file, short of its expected length: buy hides, download
        // shows and the arrow becomes INVISIBLE.
        download("spearhead_map", 100);
        View row = row(launch(), "spearhead_map");
        assertEquals(View.VISIBLE, row.findViewById(R.id.download_map_button).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.buy_map_button).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.arrow_drawable).getVisibility());
    }

    @Test
    public void rateOnTheTenthLaunchOpensTheStorePageOfTheApp() {
        // Nine launches stored, so this launch is the tenth; commit writes at once, before the
        // activity reads them.
        new SharedPreferencesHelper(RuntimeEnvironment.getApplication()).getPrefs().edit()
                .putLong(KeysHelper.LAUNCH_COUNT, 9).putLong(KeysHelper.FIRST_LAUNCH, 1).commit();
        launch();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Pressing the positive button of the rating dialog must open the app's store page by
        // market URI.
        assertEquals("market://details?id=com.example.slopeatlas", started.getDataString());
    }

    @Test
    public void aRowForAMapWithoutASkuShowsItsTitle() {
        RecyclerView list = launch();
        // Inflated with the list as parent but not attached, so the holder is bound alone.
        MapHolder holder = new MapHolder(LayoutInflater.from(list.getContext()).inflate(R.layout.map_holder, list, false));
        // A null sku with string resources for title and description; the title must still come
        // from the resource.
        holder.bind(new MapActivityDetails(null, R.string.map_title_whistler, R.string.map_description_whistler,
                0, false, false, OnMapActivity.class), 0);
        assertEquals("Whistler Mountain", ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void locationUpdatesStartWhenAllowedAndAgainAfterComingBack() {
        ActivityController<MapListActivity> library = Robolectric.buildActivity(MapListActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission is granted after setup, then the result callback with request code 1 must
        // start updates.
        library.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Each fix is checked at a new latitude, so the second shows updates resumed after pause
        // and resume.
        assertEquals(50.1, latitudeAfterAFixAt(50.1), 1e-9);
        library.pause().resume();
        assertEquals(50.2, latitudeAfterAFixAt(50.2), 1e-9);
    }

    /** The signed-in user's latitude after the device reports a fix at lat. */
    private static double latitudeAfterAFixAt(double lat) {
        // Only latitude is compared, so longitude stays fixed.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(-122.9);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        return DataModel.getInstance().getCurrentUser().getLocation().getLatitude();
    }

    /** A bought map whose file has the full expected length (sparse, nothing written). */
    private File download(String sku) throws Exception {
        // The expected length comes from SkuHelper.getFileSize, so the file counts as complete.
        return download(sku, SkuHelper.getFileSize(sku));
    }

    static File download(String sku, long length) throws Exception {
        // Marks the sku as bought for BillingClient, so the row treats the map as purchased.
        BillingClient.recordPurchaseForTest(sku);
        File file = MapHelper.getMapFile(sku, RuntimeEnvironment.getApplication());
        file.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // setLength grows the file without writing bytes, giving any chosen length cheaply.
            f.setLength(length);
        }
        return file;
    }

    private RecyclerView launch() {
        MapListActivity activity = Robolectric.buildActivity(MapListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.list);
    }

    private View row(RecyclerView list, String sku) {
        // findViewHolderForAdapterPosition finds only rows laid out, so the sku's row must be on
        // screen.
        return list.findViewHolderForAdapterPosition(MapActivityList.findPosition(sku)).itemView;
    }

    private void swipe(RecyclerView list, String sku) {
        swipeRight(list, row(list, sku));
    }

    /** Drags the row to the right across the whole list and lets go. */
    static void swipeRight(RecyclerView list, View row) {
        // Holds the row's vertical middle for the whole drag and starts at x 10.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moves in 30 px steps to just short of the width with rising event times; a 300 px list
        // gets moves at 30 to 270, then UP at 300 after 2 s.
        for (int x = 30; x < list.getWidth(); x += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, list.getWidth(), y, 0));
        // Two seconds of looper time let the swipe settle and its dialog or toast appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
