/*
 * Checks when DatabaseSync.shouldUpdate asks for new data. It does on an empty database. It stops
 * doing so for 0, 0, false once GetFreshDatabaseDataService has stored a feature bundle, and it
 * does again after clearFeatures. The bundle is parsed from JSON with Gson and handed to
 * handleGetFeatures wrapped in a successful Retrofit Response, then read back through the map and
 * media join DAOs.
 */
package com.tallelin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallelin.database.AppDatabase;
import com.tallelin.models.database.MapRow;
import com.tallelin.models.response.FeatureResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class DatabaseSyncTest {
    /**
     * One feature, id 7, joined to map 1 and to media 3. Map 1 is added as a MapRow before the
     * bundle is handled, and the assertions look the feature up by map 1 and its media by feature
     * 7.
     */
    private static final String BUNDLE = "[{\"id\":7,\"name\":\"Peak Chair\",\"category\":\"Lift\","
            + "\"location\":{\"type\":\"Point\",\"coordinates\":[-122.95,50.06]},"
            + "\"alternative_names\":[{\"name\":\"Peak\"}],\"maps\":[{\"id\":1,\"name\":\"Whistler\"}],"
            + "\"media\":[{\"id\":3,\"type\":\"image\",\"uri\":\"peak.jpg\",\"user_id\":2,\"taken_by\":\"Ann\"}]}]";

    @Test
    public void freshBundleFillsTheTablesAndSyncAsksForUpdateOnlyWhenNeeded() {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        AppDatabase db = AppDatabase.getDatabase(RuntimeEnvironment.getApplication());
        DatabaseSync sync = new DatabaseSync();
        assertTrue(sync.shouldUpdate(0, 0, db, false));

        GetFreshDatabaseDataService fresh = new GetFreshDatabaseDataService();
        db.mapDao().addMap(new MapRow(1, "Whistler"));
        List<FeatureResponse> features = new Gson().fromJson(BUNDLE, new TypeToken<List<FeatureResponse>>(){}.getType());
        fresh.handleGetFeatures(Response.success(features));

        assertEquals("Peak Chair", db.featureMapJoinDao().getFeaturesForMap(1).get(0).name);
        assertEquals("peak.jpg", db.featureMediaJoinDao().getMediasForFeatureRows(7).get(0).uri);
        // Once the bundle is stored, 0, 0, false needs no update, but a first argument of 1
        // instead of 0, or a last argument of true, still asks for one.
        assertFalse(sync.shouldUpdate(0, 0, db, false));
        assertTrue(sync.shouldUpdate(1, 0, db, false));
        assertTrue(sync.shouldUpdate(0, 0, db, true));

        fresh.clearFeatures();
        assertTrue(sync.shouldUpdate(0, 0, db, false));
    }
}
