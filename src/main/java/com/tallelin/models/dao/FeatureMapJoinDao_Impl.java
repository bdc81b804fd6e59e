/*
 * Stores and reads the links between features and maps held in the feature_map_join table, through
 * a RoomDatabase passed to the constructor. Writes go through two reusable pieces built once in
 * the constructor: an insertion adapter that binds a link's featureId and mapId, and a shared
 * delete statement, each run inside its own transaction. Reads build a pooled query, bind the map
 * or feature id and any search text, join feature_map_join to features or map, and turn each
 * cursor row into a FeatureRow or MapRow. Every read closes its cursor and releases its query in a
 * finally block, so nothing stays open after a return or an exception.
 */
package com.tallelin.models.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tallelin.models.database.FeatureMapJoin;
import com.tallelin.models.database.FeatureRow;
import com.tallelin.models.database.MapRow;

import java.util.ArrayList;
import java.util.List;

/**
 * The insertion adapter field is held as a raw type, so the call that passes it a FeatureMapJoin
 * is unchecked; this annotation silences that warning.
 */
@SuppressWarnings("unchecked")
public class FeatureMapJoinDao_Impl implements FeatureMapJoinDao {
  /**
   * Database every method runs against; it supplies the transactions and query execution, and is
   * handed to the adapter and the shared statement.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert call, binding each link's two ids
   * into the INSERT text from createQuery.
   */
  private final EntityInsertionAdapter __insertionAdapterOfFeatureMapJoin;

  /**
   * Shared delete statement: acquire hands out the compiled statement and release must follow, so
   * the same compiled SQL is reused across calls instead of being prepared anew each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveAllMapJoins;

  public FeatureMapJoinDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter whose createQuery and bind together fix the column order: the first
    // placeholder gets featureId, the second mapId.
    this.__insertionAdapterOfFeatureMapJoin = new EntityInsertionAdapter<FeatureMapJoin>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint violation, such as a duplicate key if the table declares
        // one, fails the statement with an exception rather than replacing or ignoring the
        // existing row.
        return "INSERT OR ABORT INTO `feature_map_join`(`featureId`,`mapId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeatureMapJoin value) {
        // Placeholders are 1-based, so index 1 is the first ? (featureId) and index 2 the second
        // (mapId); swapping them would store links the wrong way round.
        stmt.bindLong(1, value.featureId);
        stmt.bindLong(2, value.mapId);
      }
    };
    // No bind override is needed because the delete text has no placeholders.
    this.__preparedStmtOfRemoveAllMapJoins = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every link row for every map is removed, while rows in features and
        // map are left alone.
        final String _query = "delete from feature_map_join";
        return _query;
      }
    };
  }

  /**
   * Inserts one link inside a transaction; if the adapter throws, setTransactionSuccessful is
   * skipped and endTransaction in the finally rolls the insert back before the exception reaches
   * the caller.
   */
  @Override
  public void insert(FeatureMapJoin featureMapJoin) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfFeatureMapJoin.insert(featureMapJoin);
      // Marking success must come after the insert and before endTransaction; only then does
      // endTransaction commit instead of rolling back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAllMapJoins() {
    // The statement is acquired before the transaction opens and released in the finally after it
    // ends, so it goes back for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllMapJoins.acquire();
    __db.beginTransaction();
    try {
      // The count of removed rows is discarded here; an already empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllMapJoins.release(_stmt);
    }
  }

  /**
   * Returns every feature linked to mapId, one FeatureRow per matching link row, or an empty list
   * when the map has no links; a duplicated link row would yield the same feature twice.
   */
  @Override
  public List<FeatureRow> getFeaturesForMap(int mapId) {
    final String _sql = "SELECT * FROM features INNER JOIN feature_map_join ON features.id=feature_map_join.featureId WHERE feature_map_join.mapId=?";
    // The second argument is the number of ? placeholders, which must match the binds below; the
    // query object comes from a pool and goes back through release in the finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mapId);
    // Runs the query without an explicit transaction; the cursor holds all columns of features
    // followed by those of feature_map_join.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, and reused for every row;
      // getColumnIndexOrThrow fails at once if the result lacks any of these columns.
      final int _cursorIndexOfElevation = _cursor.getColumnIndexOrThrow("elevation");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfHistory = _cursor.getColumnIndexOrThrow("history");
      final int _cursorIndexOfZoomLevel = _cursor.getColumnIndexOrThrow("zoomLevel");
      final int _cursorIndexOfAlternativeNames = _cursor.getColumnIndexOrThrow("alternativeNames");
      final int _cursorIndexOfDifficulty = _cursor.getColumnIndexOrThrow("difficulty");
      final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("location");
      final int _cursorIndexOfStartLocation = _cursor.getColumnIndexOrThrow("startLocation");
      final int _cursorIndexOfAspect = _cursor.getColumnIndexOrThrow("aspect");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfEndLocation = _cursor.getColumnIndexOrThrow("endLocation");
      final int _cursorIndexOfMountain = _cursor.getColumnIndexOrThrow("mountain");
      final int _cursorIndexOfMountainRange = _cursor.getColumnIndexOrThrow("mountainRange");
      final int _cursorIndexOfVertical = _cursor.getColumnIndexOrThrow("vertical");
      final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length");
      final int _cursorIndexOfGroomed = _cursor.getColumnIndexOrThrow("groomed");
      final int _cursorIndexOfRideTime = _cursor.getColumnIndexOrThrow("rideTime");
      final int _cursorIndexOfCondition = _cursor.getColumnIndexOrThrow("condition");
      final int _cursorIndexOfUphillCapacity = _cursor.getColumnIndexOrThrow("uphillCapacity");
      final int _cursorIndexOfClassification = _cursor.getColumnIndexOrThrow("classification");
      final int _cursorIndexOfW3w = _cursor.getColumnIndexOrThrow("w3w");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      // Sizing the list to getCount makes the cursor count its rows up front, so the list need not
      // grow while the loop fills it.
      final List<FeatureRow> _result = new ArrayList<FeatureRow>(_cursor.getCount());
      // moveToNext starts before the first row and returns false after the last, so an empty
      // result skips the loop and returns an empty list.
      while(_cursor.moveToNext()) {
        final FeatureRow _item;
        final int _tmpElevation;
        _tmpElevation = _cursor.getInt(_cursorIndexOfElevation);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpHistory;
        _tmpHistory = _cursor.getString(_cursorIndexOfHistory);
        final int _tmpZoomLevel;
        _tmpZoomLevel = _cursor.getInt(_cursorIndexOfZoomLevel);
        final String _tmpAlternativeNames;
        _tmpAlternativeNames = _cursor.getString(_cursorIndexOfAlternativeNames);
        final String _tmpDifficulty;
        _tmpDifficulty = _cursor.getString(_cursorIndexOfDifficulty);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        final String _tmpStartLocation;
        _tmpStartLocation = _cursor.getString(_cursorIndexOfStartLocation);
        final String _tmpAspect;
        _tmpAspect = _cursor.getString(_cursorIndexOfAspect);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpEndLocation;
        _tmpEndLocation = _cursor.getString(_cursorIndexOfEndLocation);
        final String _tmpMountain;
        _tmpMountain = _cursor.getString(_cursorIndexOfMountain);
        final String _tmpMountainRange;
        _tmpMountainRange = _cursor.getString(_cursorIndexOfMountainRange);
        final int _tmpVertical;
        _tmpVertical = _cursor.getInt(_cursorIndexOfVertical);
        final int _tmpLength;
        _tmpLength = _cursor.getInt(_cursorIndexOfLength);
        final boolean _tmpGroomed;
        final int _tmp;
        // The groomed column holds an integer that is turned into a boolean: 0 gives false, and
        // any other value, such as 1, gives true.
        _tmp = _cursor.getInt(_cursorIndexOfGroomed);
        _tmpGroomed = _tmp != 0;
        final double _tmpRideTime;
        _tmpRideTime = _cursor.getDouble(_cursorIndexOfRideTime);
        final String _tmpCondition;
        _tmpCondition = _cursor.getString(_cursorIndexOfCondition);
        final double _tmpUphillCapacity;
        _tmpUphillCapacity = _cursor.getDouble(_cursorIndexOfUphillCapacity);
        final String _tmpClassification;
        _tmpClassification = _cursor.getString(_cursorIndexOfClassification);
        final String _tmpW3w;
        _tmpW3w = _cursor.getString(_cursorIndexOfW3w);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        // Arguments follow the FeatureRow constructor's order, not the order columns are read: id
        // and category come right after endLocation, ahead of mountain, so reordering either list
        // can move values between fields of the same type without any error.
        _item = new FeatureRow(_tmpElevation,_tmpDescription,_tmpHistory,_tmpZoomLevel,_tmpAlternativeNames,_tmpDifficulty,_tmpLocation,_tmpStartLocation,_tmpAspect,_tmpName,_tmpEndLocation,_tmpId,_tmpCategory,_tmpMountain,_tmpMountainRange,_tmpVertical,_tmpLength,_tmpGroomed,_tmpRideTime,_tmpCondition,_tmpUphillCapacity,_tmpClassification,_tmpW3w);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both run in the finally so a failed
      // column lookup or row read still frees them.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same join as getFeaturesForMap, narrowed to features whose name or alternativeNames contains
   * text anywhere.
   */
  @Override
  public List<FeatureRow> searchFeaturesForMap(int mapId, String text) {
    // '%' || ? || '%' wraps the bound text in wildcards: text "ski" becomes '%ski%' and matches
    // "Upper Ski Run", since SQLite's LIKE ignores ASCII case by default. A % or _ inside text
    // also acts as a wildcard because no ESCAPE clause is given, and an empty string gives '%%',
    // which matches any non-null name.
    final String _sql = "SELECT * FROM features INNER JOIN feature_map_join ON features.id=feature_map_join.featureId WHERE feature_map_join.mapId=? AND ((name LIKE '%' || ? || '%') or (alternativeNames LIKE '%' || ? || '%'))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mapId);
    _argIndex = 2;
    // The same text fills both the name and alternativeNames placeholders, each bound separately;
    // a null text binds NULL, the concatenated pattern becomes NULL, no LIKE is true and the
    // result is an empty list.
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    _argIndex = 3;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    // From here on the row mapping matches getFeaturesForMap; only the WHERE clause and the bound
    // values differ.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfElevation = _cursor.getColumnIndexOrThrow("elevation");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfHistory = _cursor.getColumnIndexOrThrow("history");
      final int _cursorIndexOfZoomLevel = _cursor.getColumnIndexOrThrow("zoomLevel");
      final int _cursorIndexOfAlternativeNames = _cursor.getColumnIndexOrThrow("alternativeNames");
      final int _cursorIndexOfDifficulty = _cursor.getColumnIndexOrThrow("difficulty");
      final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("location");
      final int _cursorIndexOfStartLocation = _cursor.getColumnIndexOrThrow("startLocation");
      final int _cursorIndexOfAspect = _cursor.getColumnIndexOrThrow("aspect");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfEndLocation = _cursor.getColumnIndexOrThrow("endLocation");
      final int _cursorIndexOfMountain = _cursor.getColumnIndexOrThrow("mountain");
      final int _cursorIndexOfMountainRange = _cursor.getColumnIndexOrThrow("mountainRange");
      final int _cursorIndexOfVertical = _cursor.getColumnIndexOrThrow("vertical");
      final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length");
      final int _cursorIndexOfGroomed = _cursor.getColumnIndexOrThrow("groomed");
      final int _cursorIndexOfRideTime = _cursor.getColumnIndexOrThrow("rideTime");
      final int _cursorIndexOfCondition = _cursor.getColumnIndexOrThrow("condition");
      final int _cursorIndexOfUphillCapacity = _cursor.getColumnIndexOrThrow("uphillCapacity");
      final int _cursorIndexOfClassification = _cursor.getColumnIndexOrThrow("classification");
      final int _cursorIndexOfW3w = _cursor.getColumnIndexOrThrow("w3w");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final List<FeatureRow> _result = new ArrayList<FeatureRow>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FeatureRow _item;
        final int _tmpElevation;
        _tmpElevation = _cursor.getInt(_cursorIndexOfElevation);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpHistory;
        _tmpHistory = _cursor.getString(_cursorIndexOfHistory);
        final int _tmpZoomLevel;
        _tmpZoomLevel = _cursor.getInt(_cursorIndexOfZoomLevel);
        final String _tmpAlternativeNames;
        _tmpAlternativeNames = _cursor.getString(_cursorIndexOfAlternativeNames);
        final String _tmpDifficulty;
        _tmpDifficulty = _cursor.getString(_cursorIndexOfDifficulty);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        final String _tmpStartLocation;
        _tmpStartLocation = _cursor.getString(_cursorIndexOfStartLocation);
        final String _tmpAspect;
        _tmpAspect = _cursor.getString(_cursorIndexOfAspect);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpEndLocation;
        _tmpEndLocation = _cursor.getString(_cursorIndexOfEndLocation);
        final String _tmpMountain;
        _tmpMountain = _cursor.getString(_cursorIndexOfMountain);
        final String _tmpMountainRange;
        _tmpMountainRange = _cursor.getString(_cursorIndexOfMountainRange);
        final int _tmpVertical;
        _tmpVertical = _cursor.getInt(_cursorIndexOfVertical);
        final int _tmpLength;
        _tmpLength = _cursor.getInt(_cursorIndexOfLength);
        final boolean _tmpGroomed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfGroomed);
        _tmpGroomed = _tmp != 0;
        final double _tmpRideTime;
        _tmpRideTime = _cursor.getDouble(_cursorIndexOfRideTime);
        final String _tmpCondition;
        _tmpCondition = _cursor.getString(_cursorIndexOfCondition);
        final double _tmpUphillCapacity;
        _tmpUphillCapacity = _cursor.getDouble(_cursorIndexOfUphillCapacity);
        final String _tmpClassification;
        _tmpClassification = _cursor.getString(_cursorIndexOfClassification);
        final String _tmpW3w;
        _tmpW3w = _cursor.getString(_cursorIndexOfW3w);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _item = new FeatureRow(_tmpElevation,_tmpDescription,_tmpHistory,_tmpZoomLevel,_tmpAlternativeNames,_tmpDifficulty,_tmpLocation,_tmpStartLocation,_tmpAspect,_tmpName,_tmpEndLocation,_tmpId,_tmpCategory,_tmpMountain,_tmpMountainRange,_tmpVertical,_tmpLength,_tmpGroomed,_tmpRideTime,_tmpCondition,_tmpUphillCapacity,_tmpClassification,_tmpW3w);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FeatureRow> searchFeaturesForMapLimit(int mapId, String text, int limit) {
    // LIMIT caps the rows returned after the mapId and text filters: limit 5 with twelve matches
    // yields five, limit 0 yields none, and a negative limit sets no cap in SQLite. Without ORDER
    // BY, the query does not define which matches fall inside the cap.
    final String _sql = "SELECT * FROM features INNER JOIN feature_map_join ON features.id=feature_map_join.featureId WHERE feature_map_join.mapId=? AND ((name LIKE '%' || ? || '%') or (alternativeNames LIKE '%' || ? || '%')) LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mapId);
    _argIndex = 2;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    _argIndex = 3;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    _argIndex = 4;
    // The limit is the fourth placeholder, after mapId and the two copies of text, matching the
    // count of 4 passed to acquire.
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfElevation = _cursor.getColumnIndexOrThrow("elevation");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfHistory = _cursor.getColumnIndexOrThrow("history");
      final int _cursorIndexOfZoomLevel = _cursor.getColumnIndexOrThrow("zoomLevel");
      final int _cursorIndexOfAlternativeNames = _cursor.getColumnIndexOrThrow("alternativeNames");
      final int _cursorIndexOfDifficulty = _cursor.getColumnIndexOrThrow("difficulty");
      final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("location");
      final int _cursorIndexOfStartLocation = _cursor.getColumnIndexOrThrow("startLocation");
      final int _cursorIndexOfAspect = _cursor.getColumnIndexOrThrow("aspect");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfEndLocation = _cursor.getColumnIndexOrThrow("endLocation");
      final int _cursorIndexOfMountain = _cursor.getColumnIndexOrThrow("mountain");
      final int _cursorIndexOfMountainRange = _cursor.getColumnIndexOrThrow("mountainRange");
      final int _cursorIndexOfVertical = _cursor.getColumnIndexOrThrow("vertical");
      final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length");
      final int _cursorIndexOfGroomed = _cursor.getColumnIndexOrThrow("groomed");
      final int _cursorIndexOfRideTime = _cursor.getColumnIndexOrThrow("rideTime");
      final int _cursorIndexOfCondition = _cursor.getColumnIndexOrThrow("condition");
      final int _cursorIndexOfUphillCapacity = _cursor.getColumnIndexOrThrow("uphillCapacity");
      final int _cursorIndexOfClassification = _cursor.getColumnIndexOrThrow("classification");
      final int _cursorIndexOfW3w = _cursor.getColumnIndexOrThrow("w3w");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final List<FeatureRow> _result = new ArrayList<FeatureRow>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FeatureRow _item;
        final int _tmpElevation;
        _tmpElevation = _cursor.getInt(_cursorIndexOfElevation);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpHistory;
        _tmpHistory = _cursor.getString(_cursorIndexOfHistory);
        final int _tmpZoomLevel;
        _tmpZoomLevel = _cursor.getInt(_cursorIndexOfZoomLevel);
        final String _tmpAlternativeNames;
        _tmpAlternativeNames = _cursor.getString(_cursorIndexOfAlternativeNames);
        final String _tmpDifficulty;
        _tmpDifficulty = _cursor.getString(_cursorIndexOfDifficulty);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        final String _tmpStartLocation;
        _tmpStartLocation = _cursor.getString(_cursorIndexOfStartLocation);
        final String _tmpAspect;
        _tmpAspect = _cursor.getString(_cursorIndexOfAspect);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpEndLocation;
        _tmpEndLocation = _cursor.getString(_cursorIndexOfEndLocation);
        final String _tmpMountain;
        _tmpMountain = _cursor.getString(_cursorIndexOfMountain);
        final String _tmpMountainRange;
        _tmpMountainRange = _cursor.getString(_cursorIndexOfMountainRange);
        final int _tmpVertical;
        _tmpVertical = _cursor.getInt(_cursorIndexOfVertical);
        final int _tmpLength;
        _tmpLength = _cursor.getInt(_cursorIndexOfLength);
        final boolean _tmpGroomed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfGroomed);
        _tmpGroomed = _tmp != 0;
        final double _tmpRideTime;
        _tmpRideTime = _cursor.getDouble(_cursorIndexOfRideTime);
        final String _tmpCondition;
        _tmpCondition = _cursor.getString(_cursorIndexOfCondition);
        final double _tmpUphillCapacity;
        _tmpUphillCapacity = _cursor.getDouble(_cursorIndexOfUphillCapacity);
        final String _tmpClassification;
        _tmpClassification = _cursor.getString(_cursorIndexOfClassification);
        final String _tmpW3w;
        _tmpW3w = _cursor.getString(_cursorIndexOfW3w);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _item = new FeatureRow(_tmpElevation,_tmpDescription,_tmpHistory,_tmpZoomLevel,_tmpAlternativeNames,_tmpDifficulty,_tmpLocation,_tmpStartLocation,_tmpAspect,_tmpName,_tmpEndLocation,_tmpId,_tmpCategory,_tmpMountain,_tmpMountainRange,_tmpVertical,_tmpLength,_tmpGroomed,_tmpRideTime,_tmpCondition,_tmpUphillCapacity,_tmpClassification,_tmpW3w);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reverse direction of getFeaturesForMap: returns each map linked to the given feature id, one
   * MapRow per link row, or an empty list when the feature has no links.
   */
  @Override
  public List<MapRow> getMapsForFeatureRows(int featureRowId) {
    final String _sql = "SELECT * FROM map INNER JOIN feature_map_join ON map.id = feature_map_join.mapId WHERE feature_map_join.featureId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, featureRowId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Only id and name are looked up; the join's featureId and mapId columns are present in the
      // cursor but unused.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final List<MapRow> _result = new ArrayList<MapRow>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MapRow _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        // MapRow takes the map's id and name in that order.
        _item = new MapRow(_tmpId,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Same cleanup order as the feature queries: cursor first, then the pooled query.
      _cursor.close();
      _statement.release();
    }
  }
}
