package com.tallelin.activities.mapping;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.tallelin.R;
import com.tallelin.database.AppDatabase;
import com.tallelin.datastructures.MapActivityList;
import com.tallelin.helpers.ApiHelper;
import com.tallelin.helpers.MapHelper;
import com.tallelin.helpers.SkuHelper;
import com.tallelin.models.UllrLocation;
import com.tallelin.models.User;
import com.tallelin.service.DataModel;
import com.tallelin.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.function.BooleanSupplier;

import static com.tallelin.activities.friends.FriendsTestSupport.db;
import static com.tallelin.activities.friends.FriendsTestSupport.putUser;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the map screen tests: the stand-in server, a signed-in user with friends, and a
 * bought map downloaded from its library row and opened by tapping that row.
 */
class MapScreenTestSupport {
    static final String SKU = SkuHelper.whistlerBlackcomb;

    /** Starts the stand-in server, points the app at it and starts the SDK as SplashActivity does. */
    static StubServer startServer() throws Exception {
        // The server's address goes into a system property, and a new ApiHelper is built right
        // after, as everywhere else the property changes, so later calls go to this server.
        StubServer server = new StubServer(0);
        System.setProperty("tallelin.server", server.getUrl());
        new ApiHelper();
        MapListActivityTest.startFacebookSdk();
        // The location permission is granted before any screen starts, so screens that check it
        // find it already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported connected so code that checks connectivity before downloads or server
        // calls goes ahead.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return server;
    }

    static void stopServer(StubServer server) {
        server.stop();
        // The property is cleared and ApiHelper rebuilt so that the next test cannot reach the
        // address of this stopped server.
        System.clearProperty("tallelin.server");
        new ApiHelper();
    }

    /** A friend of the user about to sign in, last seen at lat, lng the given seconds ago. */
    static void putFriend(String me, String uid, String name, double lat, double lng, long secondsAgo, boolean tracked) {
        putUser(uid, name, uid + "@example.com");
        // The timestamp is in seconds: currentTimeMillis / 1000 minus secondsAgo, so 2 * 60 * 60
        // gives a fix two hours old.
        db().child("users").child(uid).child("location").setValue(
                new UllrLocation(lat, lng, System.currentTimeMillis() / 1000 - secondsAgo, 0));
        // The boolean stored under the friend's key is the tracked flag; false keeps the
        // friendship but marks the friend as not tracked.
        db().child("friends").child(me).child(uid).setValue(tracked);
    }

    /** Signs the account in with the given uid as LoginActivity does; its friends load. */
    static User signIn(String uid) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(uid + "@example.com", "secret1");
        putUser(uid, "Me", uid + "@example.com");
        User me = new User("Me", uid + "@example.com", null, uid, true);
        DataModel.getInstance().setCurrentUser(me);
        // done never holds, so this just waits for 50 idle rounds in a row (about 500 ms) while
        // the friends load.
        settle(() -> false, 50);
        return me;
    }

    /**
     * Buys the map, resumes its download from the library row (the file already holds all but its
     * last megabyte, as an interrupted download leaves it), waits for the file and the database
     * sync the download starts, then taps the row and opens the map screen it starts.
     */
    static ActivityController<OnMapActivity> openDownloadedMap() throws Exception {
        File file = MapListActivityTest.download(SKU, SkuHelper.getFileSize(SKU) - 1024 * 1024);
        ActivityController<MapListActivity> library = Robolectric.buildActivity(MapListActivity.class).setup();
        // The list must bind its rows before row() looks one up; an unbound position has no view
        // holder.
        settle(() -> false, 10);
        row(library, SKU).findViewById(R.id.download_map_button).performClick();
        final int mapId = MapHelper.getMapId(SkuHelper.getNameFromSku(SKU));
        // 3000 quiet rounds is above the 1000 that settle accepts, so this passes only once the
        // file is full size and the map's features are in the database.
        settle(() -> file.length() == SkuHelper.getFileSize(SKU)
                && !AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).featureMapJoinDao().getFeaturesForMap(mapId).isEmpty(), 3000);
        row(library, SKU).performClick();
        // The intent the row tap started is used to build the screen, so the screen opens the map
        // that the tap chose.
        Intent open = shadowOf(library.get()).getNextStartedActivity();
        ActivityController<OnMapActivity> screen = Robolectric.buildActivity(OnMapActivity.class, open).setup();
        settle(() -> false, 50);
        return screen;
    }

    static View row(ActivityController<MapListActivity> library, String sku) {
        RecyclerView list = library.get().findViewById(R.id.list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and
        // itemView then throws.
        return list.findViewHolderForAdapterPosition(MapActivityList.findPosition(sku)).itemView;
    }

    /** The screen's map, as its fragment hands it out. */
    static GoogleMap map(OnMapActivity activity) {
        // The anonymous callback cannot assign a local, so it writes into a one-element array.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // The callback may arrive through the main looper, so the looper is idled before map[0] is
        // read; null means it never ran.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /**
     * Runs the main looper while background work (downloads, server calls, marker rendering)
     * goes on: until done holds with the looper idle, or for quietRounds idle rounds of 10 ms.
     */
    static void settle(BooleanSupplier done, int quietRounds) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        // At most 20000 steps; the quiet count only grows while the looper is idle.
        for (int i = 0; i < 20000 && quiet < quietRounds; i++) {
            if (!looper.isIdle()) {
                looper.runOneTask();
                // Any task resets the count, so quietRounds counts idle rounds in a row.
                quiet = 0;
            } else if (done.getAsBoolean()) {
                return;
            } else {
                quiet++;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // quietRounds of 1000 or more always fail here unless done held first; smaller values pass
        // once enough idle rounds go by, even if done never held.
        assertTrue("gave up waiting", quiet >= quietRounds && quietRounds < 1000);
    }
}
