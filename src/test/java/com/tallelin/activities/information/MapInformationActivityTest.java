/*
 * Drives the map information screen against a StubServer whose address is read back with getUrl
 * and put in the tallelin.server system property, with a new ApiHelper created after the property
 * is set and again after it is cleared. Each screen test opens the screen for one map with an
 * empty cached list in DataModel, then pull fires the swipe listener and runs the main looper
 * until DataModel holds the list from the reply. The last test checks MapInfoAdapter.replaceAll
 * alone, using redrawsAll from GpsTrackListActivityTest.
 */
package com.tallelin.activities.information;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.tallelin.R;
import com.tallelin.helpers.ApiHelper;
import com.tallelin.models.InformationLink;
import com.tallelin.service.DataModel;
import com.tallelin.stubserver.StubServer;
import com.tallelin.views.adapters.MapInfoAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static com.tallelin.activities.mapping.GpsTrackListActivityTest.redrawsAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen's information links from the stand-in server, pulled to refresh. */
@RunWith(RobolectricTestRunner.class)
public class MapInformationActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The address comes from the server, so the property below matches where it listens.
        server = new StubServer(0);
        System.setProperty("tallelin.server", server.getUrl());
        new ApiHelper();
        // Initialised with this run's application; unlike MapListActivityTest.startFacebookSdk,
        // the SDK's initialised flag is not reset first.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared before ApiHelper is built again, so that instance is not made while the property
        // still names the stopped server.
        System.clearProperty("tallelin.server");
        new ApiHelper();
    }

    /** Opens the screen as the map screen's menu does for the given map. */
    private MapInformationActivity open(String sku) {
        DataModel.getInstance().setCurrentSku(sku);
        // Clearing the cached links makes the screen start with none, which the empty-message test
        // checks before any pull.
        DataModel.getInstance().setMapInfoList(null);
        return Robolectric.buildActivity(MapInformationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapInformationActivity.class)).setup().get();
    }

    /**
     * Pulls the list down once: the spinner turns until the server has answered and the links it
     * sent are listed. The pull waits for that answer, so none is left over for the next test.
     */
    private static void pull(MapInformationActivity activity) throws Exception {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        // The refresh listener is private in SwipeRefreshLayout, so reflection reads mListener and
        // calls it directly, running the activity's own handler without a drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The spinner must already be on right after onRefresh, before any reply is handled.
        assertEquals(true, swipe.isRefreshing());
        // Nulled after the request starts, so the loop waits for this pull's reply and not for a
        // list left from an earlier load.
        DataModel.getInstance().setMapInfoList(null);
        // At most 500 rounds of 20 ms, about 10 s, draining main-looper work each round; the loop
        // stops once any list is stored, even an empty one, and the spinner check below decides
        // the result.
        for (int i = 0; i < 500 && DataModel.getInstance().getMapInfoList() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(false, swipe.isRefreshing());
    }

    @Test
    public void linksOfTheMapShowAfterOneRefreshAndATapOpensOne() throws Exception {
        MapInformationActivity activity = open("whistler_blackcomb_map");
        pull(activity);
        RecyclerView list = activity.findViewById(R.id.map_info_list);
        assertEquals(View.GONE, activity.findViewById(R.id.content_unavailable).getVisibility());
        // One row: the reply for this map holds a single link titled Lift status.
        assertEquals(1, list.getChildCount());
        assertEquals("Lift status", ((TextView) list.getChildAt(0).findViewById(R.id.info_title)).getText().toString());

        // Clicking the row's map_holder view must start an ACTION_VIEW intent for the link's
        // address, read from the application's queue of started activities.
        list.getChildAt(0).findViewById(R.id.map_holder).performClick();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://links.example/whistler-blackcomb/lifts"), link.getData());
    }

    @Test
    public void aMapWithoutLinksShowsTheEmptyMessage() throws Exception {
        MapInformationActivity activity = open("blackcomb_map");
        // With the cached list cleared by open, the empty message shows before any request.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_unavailable).getVisibility());
        pull(activity);
        // Empty rather than null means the server did answer, with no links.
        assertTrue(DataModel.getInstance().getMapInfoList().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_unavailable).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.map_info_list)).getChildCount());
    }

    @Test
    public void replacingTheLinksKeepsASharedOneOnceAndRedrawsTheList() {
        InformationLink kept = new InformationLink("https://links.example/a", "A");
        InformationLink added = new InformationLink("https://links.example/b", "B");
        // Starts with kept and C; replacing with kept and added must drop C, hold kept once and
        // report a whole-list change rather than per-row notices.
        MapInfoAdapter adapter = new MapInfoAdapter(new ArrayList<>(Arrays.asList(kept, new InformationLink("https://links.example/c", "C"))));
        assertTrue(redrawsAll(adapter, () -> adapter.replaceAll(Arrays.asList(kept, added))));
        assertEquals(2, adapter.getItemCount());
        assertEquals(Arrays.asList(kept, added), Arrays.asList(adapter.getItem(0), adapter.getItem(1)));
    }
}
