/*
 * Reads and writes the feature_media_join table, which links features to media, through Room's
 * RoomDatabase. Each write runs in its own transaction, ended in finally, so a failed write rolls
 * back. The two queries join the link table with features or with media and bind the given id to
 * the single ? placeholder. They copy each cursor row, column by column, into a FeatureRow or
 * MediaRow, and close the cursor and release the pooled query even when reading throws.
 */
package com.tallelin.models.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tallelin.models.database.FeatureMediaJoin;
import com.tallelin.models.database.FeatureRow;
import com.tallelin.models.database.MediaRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for the feature_media_join link table, like FeatureMapJoinDao_Impl with
 * media in place of map.
 */
@SuppressWarnings("unchecked")
public class FeatureMediaJoinDao_Impl implements FeatureMediaJoinDao {
  private final RoomDatabase __db;

  /**
   * Compiles the insert SQL once and binds each FeatureMediaJoin into it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfFeatureMediaJoin;

  /**
   * Shared compiled delete; each acquire must be paired with a release so the next call can reuse
   * the statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveAllMediaJoins;

  public FeatureMediaJoinDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeatureMediaJoin = new EntityInsertionAdapter<FeatureMediaJoin>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a row that breaks a table constraint throws instead of being replaced.
        // The surrounding transaction is then rolled back.
        return "INSERT OR ABORT INTO `feature_media_join`(`featureId`,`mediaId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeatureMediaJoin value) {
        // featureId fills the first ? and mediaId the second, matching the column list in the SQL.
        stmt.bindLong(1, value.featureId);
        stmt.bindLong(2, value.mediaId);
      }
    };
    this.__preparedStmtOfRemoveAllMediaJoins = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from feature_media_join";
        return _query;
      }
    };
  }

  @Override
  public void insert(FeatureMediaJoin featureMediaJoin) {
    __db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only when insert returns. endTransaction therefore
      // commits on success and rolls back when insert throws.
      __insertionAdapterOfFeatureMediaJoin.insert(featureMediaJoin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAllMediaJoins() {
    // Acquired outside the try, so the release in finally always has a statement to give back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllMediaJoins.acquire();
    __db.beginTransaction();
    try {
      // Deletes every link row but leaves the features and media tables untouched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllMediaJoins.release(_stmt);
    }
  }

  /**
   * Returns every feature linked to mediaId, one FeatureRow per matching link row. A mediaId with
   * no links gives an empty list, not null.
   */
  @Override
  public List<FeatureRow> getFeaturesForMedia(int mediaId) {
    final String _sql = "SELECT * FROM features INNER JOIN feature_media_join ON features.id=feature_media_join.featureId WHERE feature_media_join.mediaId=?";
    // Taken from Room's query pool, sized for one argument, and handed back by release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mediaId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the joined result lacks a column.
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
      // getCount sizes the list to the row count so it need not grow while filling.
      final List<FeatureRow> _result = new ArrayList<FeatureRow>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FeatureRow _item;
        final int _tmpElevation;
        // For a NULL column, getInt and getDouble give 0 and getString gives null, so missing
        // numbers read as 0.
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
        // groomed is stored as an integer: 1 becomes true, and 0 or NULL becomes false.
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
        // Arguments follow FeatureRow's constructor order, not the read order: id and category
        // come right after endLocation, before mountain.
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
  public List<MediaRow> getMediasForFeatureRows(int featureRowId) {
    // The inner join keeps only media that have a link row for the feature. A media row linked
    // twice to the same feature appears twice.
    final String _sql = "SELECT * FROM media INNER JOIN feature_media_join ON media.id = feature_media_join.mediaId WHERE feature_media_join.featureId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to long and matched against feature_media_join.featureId.
    _statement.bindLong(_argIndex, featureRowId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Only the five media columns are mapped. The link table's featureId and mediaId, which
      // SELECT * also returns, are ignored.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfTakenBy = _cursor.getColumnIndexOrThrow("takenBy");
      final List<MediaRow> _result = new ArrayList<MediaRow>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MediaRow _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpUri;
        _tmpUri = _cursor.getString(_cursorIndexOfUri);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpTakenBy;
        _tmpTakenBy = _cursor.getString(_cursorIndexOfTakenBy);
        // MediaRow takes id, type, uri, userId and takenBy in that order; a NULL userId becomes 0.
        _item = new MediaRow(_tmpId,_tmpType,_tmpUri,_tmpUserId,_tmpTakenBy);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
