/*
 * Robolectric tests that drive MapListActivity through buying a map and downloading its file from
 * a StubServer. setUp points ApiHelper at the server through the tallelin.server property, adds an
 * external storage dir and sets a current user; tearDown restores the property. wifi sets the
 * shadow Wi-Fi state, which decides whether the app asks before using mobile data. row finds a
 * map's list row by its MapActivityList position. awaitDownload steps the main looper until the
 * file reaches its expected size and the row shows its arrow. The h1000dp qualifier gives a tall
 * screen, so the rows the tests use are laid out.
 */
package com.tallelin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.tallelin.R;
import com.tallelin.activities.mapping.MapListActivity;
import com.tallelin.activities.mapping.MapListActivityTest;
import com.tallelin.datastructures.MapActivityList;
import com.tallelin.helpers.ApiHelper;
import com.tallelin.helpers.MapHelper;
import com.tallelin.helpers.SkuHelper;
import com.tallelin.models.MapActivityDetails;
import com.tallelin.models.User;
import com.tallelin.service.DataModel;
import com.tallelin.stubserver.StubServer;
import com.tallelin.views.adapters.MapAdapter;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/** A bought map is downloaded from the stand-in map file server, from the library and from its row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DownloadMapTest {
    /**
     * Captured when the test instance is built, so tearDown can put back whatever value the JVM
     * had before.
     */
    private final String before = System.getProperty("tallelin.server");
    private StubServer server;
    private ActivityController<MapListActivity> library;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; getUrl then reports the one it got.
        server = new StubServer(0);
        System.setProperty("tallelin.server", server.getUrl());
        new ApiHelper();
        // Uses MapListActivityTest's SDK setup, so both test classes initialise it the same way.
        MapListActivityTest.startFacebookSdk();
        ShadowEnvironment.addExternalDir("external");
        // The current user, with uid uid-ann, is set before any activity is built.
        DataModel.getInstance().setCurrentUser(new User("Ann", "ann@example.com", null, "uid-ann", true));
    }

    @After
    public void tearDown() {
        server.stop();
        if (before == null) System.clearProperty("tallelin.server");
        else System.setProperty("tallelin.server", before);
        new ApiHelper();
    }

    private void wifi(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network info is replaced; connected switches both the detailed and the
        // simple state together.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private View row(String sku) {
        RecyclerView list = library.get().findViewById(R.id.list);
        // findViewHolderForAdapterPosition gives a holder only for a row that is laid out, so the
        // row must be on screen when this is called.
        return list.findViewHolderForAdapterPosition(MapActivityList.findPosition(sku)).itemView;
    }

    /**
     * Runs the main looper one task at a time until the map file is whole and its row offers to
     * open it; returns the highest progress the download dialog showed.
     */
    private int awaitDownload(String sku) throws InterruptedException {
        File file = MapHelper.getMapFile(sku, RuntimeEnvironment.getApplication());
        // Read right after the download starts, so the latest dialog is the download's progress
        // dialog. Callers must call this before any other dialog opens.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int most = 0;
        // Up to 6000 rounds. A pending task runs one at a time so each progress value can be
        // sampled; when the looper is idle and the download isn't done, the loop sleeps 10 ms for
        // the download thread. That allows about a minute of waiting in all.
        for (int i = 0; i < 6000; i++) {
            if (!looper.isIdle()) {
                looper.runOneTask();
                most = Math.max(most, progress.getProgress());
            } else if (file.length() == SkuHelper.getFileSize(sku) && row(sku).findViewById(R.id.arrow_drawable).getVisibility() == View.VISIBLE) {
                break;
            } else {
                Thread.sleep(10);
            }
        }
        // Checked again so that a loop which ran out of rounds fails here and shows the real size.
        assertEquals(SkuHelper.getFileSize(sku), file.length());
        assertEquals(View.VISIBLE, row(sku).findViewById(R.id.arrow_drawable).getVisibility());
        return most;
    }

    @Test
    public void mapBoughtInTheLibraryDownloadsAfterTheWifiQuestion() throws Exception {
        String sku = SkuHelper.whistlerBikePark;
        // Without Wi-Fi, the app asks before downloading over mobile data, and this test answers
        // that question.
        wifi(false);
        library = Robolectric.buildActivity(MapListActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        row(sku).findViewById(R.id.buy_map_button).performClick();
        // the store's purchase screen: only the test makes the purchase go through
        BillingClient.recordPurchaseForTest(sku);
        // Pausing and resuming is how the test comes back from the purchase screen, so the library
        // can see the recorded purchase.
        library.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download Using Data Connection?", shadowOf(question).getTitle().toString());
        // Agrees to download over mobile data. A result of 100 below means the progress dialog
        // reached completion.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, awaitDownload(sku));
    }

    @Test
    public void downloadButtonOfABoughtMapFetchesItOnWifi() throws Exception {
        String sku = SkuHelper.whistlerVillage;
        downloadBoughtMapOnWifi(sku);
        assertEquals(100, awaitDownload(sku));
    }

    @Test
    public void aDownloadEndingAfterItsRowWasReusedMarksOnlyItsOwnMap() throws Exception {
        String sku = SkuHelper.whistlerVillage;
        downloadBoughtMapOnWifi(sku);
        // scrolled away: the row's holder now shows the bike park map
        RecyclerView list = library.get().findViewById(R.id.list);
        // The bike park's details are bound into the village row's holder, as a RecyclerView does
        // when it reuses a row.
        MapActivityDetails bikePark = ((MapAdapter) list.getAdapter()).getItem(MapActivityList.findPosition(SkuHelper.whistlerBikePark));
        ((MapHolder) list.getChildViewHolder(row(sku))).bind(bikePark, MapActivityList.findPosition(SkuHelper.whistlerBikePark));
        awaitDownload(sku);
        // The village download that ends later must not mark the map now shown in its old row as
        // purchased.
        assertFalse(bikePark.purchased);
    }

    /** Buys the map, opens the library on Wi-Fi and taps the row's download button. */
    private void downloadBoughtMapOnWifi(String sku) {
        // Wi-Fi is on, so the download button starts the download without the mobile-data
        // question.
        wifi(true);
        // The purchase is recorded before the library opens, so the map already shows as bought.
        BillingClient.recordPurchaseForTest(sku);
        library = Robolectric.buildActivity(MapListActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        row(sku).findViewById(R.id.download_map_button).performClick();
    }
}
