/*
 * Robolectric tests of feature search and of Feature built from a database row. The first test
 * writes maps, features and their map links into AppDatabase, sets DataModel's current user
 * location and map name, and reads suggestions from FeatureSearchContentProvider. The second test
 * checks the drawables, the aspect text and the parcel round trip of a Feature made by
 * fromFeatureRow.
 */
package com.tallelin;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import com.facebook.FacebookSdk;
import com.tallelin.database.AppDatabase;
import com.tallelin.models.Feature;
import com.tallelin.models.UllrLocation;
import com.tallelin.models.User;
import com.tallelin.models.database.FeatureMapJoin;
import com.tallelin.models.database.FeatureRow;
import com.tallelin.models.database.MapRow;
import com.tallelin.service.DataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeatureSearchContentProviderTest {

    /**
     * Stores a feature row with the given id, name and "longitude,latitude" location string. It
     * then adds the FeatureMapJoin row that places the feature on a map; the suggestion test
     * relies on this link to keep feature 12, on map 2, out of results for map 1.
     */
    private static void addFeature(AppDatabase db, int id, String name, String location, int mapId) {
        db.featureDao().addFeatureRow(new FeatureRow(0, null, null, 15, "", "Green", location, null, "N",
                name, null, id, "Lift", null, null, 0, 0, false, 0, null, 0, null, null));
        db.featureMapJoinDao().insert(new FeatureMapJoin(id, mapId));
    }

    @Test
    public void suggestsMatchingFeaturesOfTheCurrentMapNearestFirst() {
        Application app = RuntimeEnvironment.getApplication();
        FacebookSdk.sdkInitialize(app);
        AppDatabase db = AppDatabase.getDatabase(app);
        db.mapDao().addMap(new MapRow(1, "Whistler"));
        db.mapDao().addMap(new MapRow(2, "Blackcomb"));
        // Case traced against the user position set below: only features 10, 11 and 12 contain
        // "peak"; 12 is on the other map; 11 is 0.01 degree of latitude from the user, 10 is 0.05
        // degree off on both axes, so 11 comes first and 10 second.
        addFeature(db, 10, "Peak Chair", "-122.90,50.10", 1);
        addFeature(db, 11, "Peak Express", "-122.95,50.06", 1);
        addFeature(db, 12, "Peak Lift", "-122.95,50.05", 2);
        addFeature(db, 13, "Harmony", "-122.95,50.05", 1);
        User user = new User("Ann", "ann@example.com", null);
        // UllrLocation takes latitude first, the reverse of the "longitude,latitude" strings
        // stored in the feature rows.
        user.setLocation(new UllrLocation(50.05, -122.95, 0, 0));
        DataModel.getInstance().setCurrentUser(user);
        DataModel.getInstance().setCurrentMapName("Whistler");

        FeatureSearchContentProvider provider = Robolectric.setupContentProvider(FeatureSearchContentProvider.class);
        // The query text is the last path segment and is upper case, while the names are mixed
        // case, so the match must ignore case for the count of 2 to hold.
        Cursor cursor = provider.query(Uri.parse("content://com.tallelin.features.search/stores/search_suggest_query/PEAK"),
                null, null, null, null);

        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Peak Express", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        // The intent data is the feature id as a string, the same form SearchResultHolder puts in
        // its ACTION_VIEW intent.
        assertEquals("11", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        cursor.moveToNext();
        assertEquals("Peak Chair", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
    }

    @Test
    public void featureFromARowKeepsItsWordsAndShowsItsCategoryAndMissingAspect() {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        // Unlike addFeature, this row has no aspect value, a two-part category containing
        // Backcountry, and a what3words-style address in the last argument; despite the Green
        // difficulty, both drawables are expected to be the touring one.
        Feature feature = Feature.fromFeatureRow(new FeatureRow(0, null, null, 15, "", "Green", "-122.95,50.06", null, null,
                "Flute", null, 20, "Lift; Backcountry", null, null, 0, 0, false, 0, null, 0, null, "index.home.raft"));

        assertEquals(R.drawable.ic_touring, feature.getDifficultyDrawable());
        assertEquals(R.drawable.ic_touring, feature.getIcon());
        assertEquals("No aspect data available", Feature.getAspectText(feature));
        Parcel parcel = Parcel.obtain();
        feature.writeToParcel(parcel, 0);
        // Rewinding to position 0 is required: writeToParcel leaves the position at the end, and
        // reading from there would not reach the written fields.
        parcel.setDataPosition(0);
        assertEquals("index.home.raft", Feature.CREATOR.createFromParcel(parcel).getW3w());
    }
}
