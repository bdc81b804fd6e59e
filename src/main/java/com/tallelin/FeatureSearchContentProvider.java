/*
 * Serves search suggestions for the current map as a cursor that the platform search UI can read.
 * A query whose URI matches the single registered pattern has its last path segment lowercased and
 * passed to getSearchResultsCursor. That method asks the database DAO for matching features,
 * orders them by distance from the current user and writes one suggestion row per feature. Insert,
 * update, delete and getType do nothing and return 0 or null.
 */
package com.tallelin;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.facebook.FacebookSdk;
import com.tallelin.database.AppDatabase;
import com.tallelin.helpers.MapHelper;
import com.tallelin.models.Feature;
import com.tallelin.models.UllrLocation;
import com.tallelin.service.DataModel;

import java.util.List;

public class FeatureSearchContentProvider extends ContentProvider {

  /**
   * The trailing "*" matches the typed text as one path segment, which query then reads with
   * getLastPathSegment.
   */
  private static final String STORES = "stores/search_suggest_query/*";

  private static final UriMatcher uriMatcher;
  static {
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    // Match code 1 is the only code registered, and the switch in query depends on this exact
    // value.
    uriMatcher.addURI("com.tallelin.features.search", STORES, 1);
  }

  /**
   * The column order fixes the slot indexes that getSearchResultsCursor fills: 0 row id, 1 name, 2
   * alternate names, 3 icon, 4 feature id.
   */
  private static String[] matrixCursorColumns = new String[]{BaseColumns._ID,
          SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2,
          SearchManager.SUGGEST_COLUMN_ICON_1, SearchManager.SUGGEST_COLUMN_INTENT_DATA};

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
    // we don't delete anything in search queries
    return 0;
  }

  @Nullable
  @Override
  public String getType(Uri uri) {
    // no type required
    return null;
  }

  @Nullable
  @Override
  public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
    // we don't insert anything in search queries
    return null;
  }

  @Nullable
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                      String sortOrder) {
    switch (uriMatcher.match(uri)) {
      case 1:
        String query = uri.getLastPathSegment().toLowerCase();
        return getSearchResultsCursor(query);
      default:
        // Any URI that does not match returns null rather than an empty cursor.
        return null;
    }
  }

  @Override
  public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
    return 0;
  }

  private MatrixCursor getSearchResultsCursor(String query) {
    int key = 0;
    MatrixCursor matrixCursor = new MatrixCursor(matrixCursorColumns);
    // One array is reused for every row, so each loop pass overwrites all five slots before
    // calling addRow.
    Object[] objects = new Object[5];
    // A null query yields a cursor that has the columns but no rows.
    if (query != null) {
      query = query.toLowerCase();
      Context ctx = FacebookSdk.getApplicationContext();
      // matching features of the current map, nearest to the user first
      List<Feature> features = Stream.of(AppDatabase.getDatabase(ctx).featureMapJoinDao().searchFeaturesForMap(
          MapHelper.getMapId(DataModel.getInstance().getCurrentMapName()), query))
          .map(Feature::fromFeatureRow).sorted((Feature a, Feature b)-> {
        // The user location is re-read on every comparison. If feature A is 1 km away and B is 3
        // km away, Float.compare returns negative and A comes first.
        UllrLocation here = DataModel.getInstance().getCurrentUser().getLocation();
        float aDist[] = new float[1];
        float bDist[] = new float[1];

        // distanceBetween writes the distance in meters into element 0 of the array passed in.
        Location.distanceBetween(here.getLatitude(), here.getLongitude(), a.getLatlng().latitude, a.getLatlng().longitude, aDist);
        Location.distanceBetween(here.getLatitude(), here.getLongitude(), b.getLatlng().latitude, b.getLatlng().longitude, bDist);
        return Float.compare(aDist[0], bDist[0]);
      }).collect(Collectors.toList());


      for (Feature feature : features) {
        // The _ID is a running counter ("0", "1", "2", ...) rather than the feature id, which goes
        // into the intent data column instead.
        objects[0] = "" + (key++);
        objects[1] = feature.getName();
        objects[2] = feature.getAltNamesString();
        objects[3] = feature.getIcon(feature);
        objects[4] = feature.getId();
        matrixCursor.addRow(objects);
      }
    }
    return matrixCursor;
  }
}
