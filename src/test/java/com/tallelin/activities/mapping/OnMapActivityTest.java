/*
 * Drives a downloaded map screen that is reached as a user would reach it: the support class
 * starts the server, signs in, downloads the map and taps its library row. The test then inspects
 * the GoogleMap that the screen's fragment hands out. One test checks the two info-window adapters
 * on a bare marker. The other walks from the opened map through its overlays, zoom limits,
 * clustered features, friend markers, search suggestions, search results, feature details and
 * toolbar menu. Each test gets its own server from setUp, and tearDown stops it and clears the
 * server property.
 */
package com.tallelin.activities.mapping;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tallelin.R;
import com.tallelin.activities.information.MapInformationActivity;
import com.tallelin.helpers.SkuHelper;
import com.tallelin.markers.InfoViewAdapter;
import com.tallelin.markers.MarkerInfoViewAdapter;
import com.tallelin.models.InfoClusterItem;
import com.tallelin.models.UllrMap;
import com.tallelin.service.DataModel;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static com.tallelin.activities.mapping.MapScreenTestSupport.map;
import static com.tallelin.activities.mapping.MapScreenTestSupport.putFriend;
import static com.tallelin.activities.mapping.MapScreenTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A downloaded map opened from the library, with its features, search and friends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class OnMapActivityTest {
    /**
     * Created for each test in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = MapScreenTestSupport.startServer();
    }

    @After
    public void tearDown() {
        MapScreenTestSupport.stopServer(server);
    }

    @Test
    public void aMarkerWithoutATitleGetsAnInfoWindow() {
        // A marker built from empty options has no title, so both adapters must fall back: the
        // contents adapter shows "Marker" and the window adapter leaves the title empty.
        Marker marker = new Marker(new MarkerOptions(), new ArrayList<>());
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        View contents = new MarkerInfoViewAdapter(inflater).getInfoContents(marker);
        assertEquals("Marker", ((TextView) contents.findViewById(R.id.title)).getText().toString());
        View window = new InfoViewAdapter(inflater).getInfoWindow(marker);
        assertEquals("", ((TextView) window.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void downloadedMapOpensWithItsFeaturesSearchAndFriendsInside() throws Exception {
        // the others are outside, an hour and more ago, or hidden from the map (not tracked)
        putFriend("me", "cy", "Cy", 49.20, -123.10, 60, true);
        // Di is at Bo's position but was seen 7200 s ago, so the final marker check expects Di to
        // be left off the map.
        putFriend("me", "di", "Di", 50.09, -122.93, 2 * 60 * 60, true);
        // Ed is recent and inside the map but is stored with tracked false, so only that flag
        // keeps Ed's marker away.
        putFriend("me", "ed", "Ed", 50.09, -122.93, 60, false);
        MapScreenTestSupport.signIn("me");
        // accepted after sign-in; inside the map and seen a minute ago
        putFriend("me", "bo", "Bo", 50.09, -122.93, 60, true);
        // Lets Bo's friendship, written after sign-in, reach the data model before the screen
        // opens.
        settle(() -> false, 50);
        // DataModel is a shared singleton, so its map information list is reset here before the
        // map is opened.
        DataModel.getInstance().setMapInfoList(null);

        ActivityController<OnMapActivity> screen = MapScreenTestSupport.openDownloadedMap();
        OnMapActivity activity = screen.get();
        // The helper idles the main looper so the getMapAsync callback has run before the map is
        // returned.
        GoogleMap map = map(activity);

        assertEquals("Whistler Blackcomb", activity.getSupportActionBar().getTitle().toString());
        // With MAP_TYPE_NONE no base map is drawn, and the map's look comes from the single ground
        // overlay and tile overlay checked next.
        assertEquals(GoogleMap.MAP_TYPE_NONE, map.getMapType());
        assertEquals(1, map.getGroundOverlays().size());
        assertEquals(1, map.getTileOverlays().size());
        // Exact zoom limits; a delta of 0 means any rounding fails the test.
        assertEquals(17.99f, map.getMaxZoomLevel(), 0f);
        assertEquals(11f, map.getMinZoomLevel(), 0f);
        List<String> features = new ArrayList<>();
        // Features are read from the cluster manager's algorithm rather than from the markers,
        // because clustered items need not each have a marker of their own.
        for (InfoClusterItem item : DataModel.getInstance().getInfoClusterItemClusterManager().getAlgorithm().getItems()) {
            features.add(item.getTitle());
        }
        // Both sides go into TreeSets, so the order in which the algorithm returns items does not
        // matter.
        assertEquals(new TreeSet<>(Arrays.asList("Dave Murray Downhill", "Peak Express", "Rendezvous Lodge")), new TreeSet<>(features));
        // Of the four friends, only Bo is recent, tracked and inside the map, so Bo is the only
        // tagged marker expected.
        assertEquals(Arrays.asList("Bo"), userMarkers(map));

        // the search box's suggestions for part of a name
        Cursor suggestions = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.tallelin.features.search/stores/search_suggest_query/peak"), null, null, null, null);
        // The suggest URI ends in the typed text "peak", and exactly one feature is expected to
        // match it.
        assertEquals(1, suggestions.getCount());

        // a submitted query lists the matches; a tap on one shows it on the map
        screen.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "peak"));
        RecyclerView results = activity.findViewById(R.id.search_results);
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) would return null without these two calls.
        results.measure(0, 0);
        results.layout(0, 0, 1000, 1000);
        assertEquals(View.VISIBLE, results.getVisibility());
        View row = results.getChildAt(0);
        assertEquals("Peak Express", ((TextView) row.findViewById(R.id.search_result_name)).getText().toString());
        row.performClick();
        // Tapping a result does not move the map directly; it starts a VIEW intent, which the test
        // then feeds back to the screen as the system would deliver it.
        Intent picked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, picked.getAction());
        screen.newIntent(picked);
        // Waits for the marker rendering to finish before the marker is looked up by title.
        settle(() -> false, 50);
        Marker peak = marker(map, "Peak Express");
        assertTrue(peak.isInfoWindowShown());

        // its info window opens the feature's details
        map.clickInfoWindow(peak);
        // The info-window click opens the feature's details as a dialog, which the shadow records
        // as the latest one.
        AlertDialog details = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Peak Express", shadowOf(details).getTitle().toString());
        assertEquals("Vertical: 280", ((TextView) details.findViewById(R.id.feature_vertical)).getText().toString());
        assertEquals(1, ((GridView) details.findViewById(R.id.feature_images)).getAdapter().getCount());

        // A query with no matching feature shows a toast instead of the result list.
        screen.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "gondola"));
        assertEquals("No features found", ShadowToast.getTextOfLatestToast());

        // the toolbar menu opens the map's information and emergency screens
        shadowOf(activity).clickMenuItem(R.id.action_map_information);
        Intent information = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapInformationActivity.class.getName(), information.getComponent().getClassName());
        // The information screen is built from the captured intent, and it is expected to list
        // exactly one link.
        RecyclerView links = Robolectric.buildActivity(MapInformationActivity.class, information).setup().get().findViewById(R.id.map_info_list);
        assertEquals(1, links.getChildCount());
        assertEquals("Lift status", ((TextView) links.getChildAt(0).findViewById(R.id.info_title)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.action_emergency);
        Intent emergency = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmergencyActivity.class.getName(), emergency.getComponent().getClassName());
        // The MAP_NAME extra carries the SKU-style name, while the toolbar title asserted earlier
        // carries the display name.
        assertEquals("whistlerBlackcomb", emergency.getStringExtra("MAP_NAME"));
        assertEquals(SkuHelper.whistlerBlackcomb, ((UllrMap) emergency.getParcelableExtra("MAP_INFO")).getSku());
    }

    /**
     * Markers that have a tag are counted as user markers; untagged markers are skipped. Titles
     * come back in the map's marker order.
     */
    private static List<String> userMarkers(GoogleMap map) {
        List<String> names = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getTag() != null) names.add(marker.getTitle());
        }
        return names;
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) return marker;
        }
        // Fails with the number of markers searched, rather than returning null and failing later
        // with a NullPointerException.
        throw new AssertionError("no marker " + title + " among " + map.getMarkers().size());
    }
}
