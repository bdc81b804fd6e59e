/*
 * Stores feature records in the features table of a Room database and reads them back. One row
 * holds one feature. The constructor builds three statement holders against the given database: an
 * insert-or-replace adapter, an update adapter and a shared delete-all statement. Each write
 * method runs its single statement inside a transaction that is marked successful only if the
 * statement returns without throwing. Each of the three reads acquires a pooled query and maps
 * every cursor row to a FeatureRow in the same way, then closes the cursor and releases the query
 * in a finally block. Both binders and all three readers must list the same 23 columns, so adding
 * a column means changing each of them.
 */
package com.tallelin.models.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tallelin.models.database.FeatureRow;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields below are raw types, so their generic calls are unchecked.
 */
@SuppressWarnings("unchecked")
public class FeatureDao_Impl implements FeatureDao {
  /**
   * Every statement runs against this database, and it also supplies the transaction each write
   * method opens.
   */
  private final RoomDatabase __db;
  /**
   * Builds and binds the INSERT OR REPLACE statement; only addFeatureRow uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfFeatureRow;
  /**
   * Binds the UPDATE statement; only updateFeature uses it.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFeatureRow;
  /**
   * Reusable delete-all statement; each acquire must be paired with a release, as
   * removeAllFeatures does.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveAllFeatures;
  /**
   * Creates all three statement holders against the same database, so their cached statements and
   * transactions belong to it. No SQL runs until a DAO method is called.
   */
  public FeatureDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Compiles the INSERT once and binds each FeatureRow into it.
    this.__insertionAdapterOfFeatureRow = new EntityInsertionAdapter<FeatureRow>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder numbers used in bind: elevation is 1 and category
        // is 23. Under OR REPLACE, an existing row that would break a uniqueness constraint of the
        // table is deleted before the new row is written, so adding a clashing row replaces the
        // old one instead of failing.
        return "INSERT OR REPLACE INTO `features`(`elevation`,`description`,`history`,`zoomLevel`,`alternativeNames`,`difficulty`,`location`,`startLocation`,`aspect`,`name`,`endLocation`,`mountain`,`mountainRange`,`vertical`,`length`,`groomed`,`rideTime`,`condition`,`uphillCapacity`,`classification`,`w3w`,`id`,`category`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeatureRow value) {
        // Numeric fields are bound directly. Each String field gets bindNull when it is null,
        // because bindString does not accept null, so the column stores SQL NULL.
        stmt.bindLong(1, value.elevation);
        if (value.description == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.description);
        }
        if (value.history == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.history);
        }
        stmt.bindLong(4, value.zoomLevel);
        if (value.alternativeNames == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.alternativeNames);
        }
        if (value.difficulty == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.difficulty);
        }
        if (value.location == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.location);
        }
        if (value.startLocation == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.startLocation);
        }
        if (value.aspect == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.aspect);
        }
        if (value.name == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.name);
        }
        if (value.endLocation == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.endLocation);
        }
        if (value.mountain == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.mountain);
        }
        if (value.mountainRange == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.mountainRange);
        }
        stmt.bindLong(14, value.vertical);
        stmt.bindLong(15, value.length);
        // The boolean is stored as an integer: true binds 1 and false binds 0. The readers turn
        // any nonzero value back into true.
        final int _tmp;
        _tmp = value.groomed ? 1 : 0;
        stmt.bindLong(16, _tmp);
        // rideTime and uphillCapacity are bound as doubles, so fractional values survive the round
        // trip.
        stmt.bindDouble(17, value.rideTime);
        if (value.condition == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.condition);
        }
        stmt.bindDouble(19, value.uphillCapacity);
        if (value.classification == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.classification);
        }
        if (value.w3w == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.w3w);
        }
        // id is placeholder 22, not the last one. The numbering follows the column list in
        // createQuery, not the argument order of FeatureRow's constructor.
        stmt.bindLong(22, value.id);
        if (value.category == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.category);
        }
      }
    };
    // This adapter is used here only for updates.
    this.__updateAdapterOfFeatureRow = new EntityDeletionOrUpdateAdapter<FeatureRow>(__db) {
      @Override
      public String createQuery() {
        // Sets all 23 columns, including id, then finds the row to change by id through the 24th
        // placeholder. With OR REPLACE, if the new values clash with a unique value in another
        // row, that other row is removed instead of the update failing.
        return "UPDATE OR REPLACE `features` SET `elevation` = ?,`description` = ?,`history` = ?,`zoomLevel` = ?,`alternativeNames` = ?,`difficulty` = ?,`location` = ?,`startLocation` = ?,`aspect` = ?,`name` = ?,`endLocation` = ?,`mountain` = ?,`mountainRange` = ?,`vertical` = ?,`length` = ?,`groomed` = ?,`rideTime` = ?,`condition` = ?,`uphillCapacity` = ?,`classification` = ?,`w3w` = ?,`id` = ?,`category` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeatureRow value) {
        // Placeholders 1 to 23 repeat the insert binding exactly; only the WHERE parameter at 24
        // is new.
        stmt.bindLong(1, value.elevation);
        if (value.description == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.description);
        }
        if (value.history == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.history);
        }
        stmt.bindLong(4, value.zoomLevel);
        if (value.alternativeNames == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.alternativeNames);
        }
        if (value.difficulty == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.difficulty);
        }
        if (value.location == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.location);
        }
        if (value.startLocation == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.startLocation);
        }
        if (value.aspect == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.aspect);
        }
        if (value.name == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.name);
        }
        if (value.endLocation == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.endLocation);
        }
        if (value.mountain == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.mountain);
        }
        if (value.mountainRange == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.mountainRange);
        }
        stmt.bindLong(14, value.vertical);
        stmt.bindLong(15, value.length);
        final int _tmp;
        _tmp = value.groomed ? 1 : 0;
        stmt.bindLong(16, _tmp);
        stmt.bindDouble(17, value.rideTime);
        if (value.condition == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.condition);
        }
        stmt.bindDouble(19, value.uphillCapacity);
        if (value.classification == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.classification);
        }
        if (value.w3w == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.w3w);
        }
        // id is bound twice from the same field, as the new value (22) and as the match key (24),
        // so an update can never change a row's id. A FeatureRow whose id is not in the table
        // updates nothing.
        stmt.bindLong(22, value.id);
        if (value.category == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.category);
        }
        stmt.bindLong(24, value.id);
      }
    };
    // Keeps one compiled delete statement for reuse; acquire hands out that instance while it is
    // free.
    this.__preparedStmtOfRemoveAllFeatures = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every feature row is deleted.
        final String _query = "delete from features";
        return _query;
      }
    };
  }

  /**
   * Inserts one row in its own transaction. setTransactionSuccessful is reached only if insert
   * returns, so if insert throws, endTransaction rolls the write back. If the caller already holds
   * a transaction, this one nests inside it.
   */
  @Override
  public void addFeatureRow(final FeatureRow feature) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfFeatureRow.insert(feature);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the same transaction pattern as addFeatureRow. handle returns the number of rows changed,
   * but the count is dropped here, so the caller cannot tell whether the id matched.
   */
  @Override
  public void updateFeature(final FeatureRow feature) {
    __db.beginTransaction();
    try {
      __updateAdapterOfFeatureRow.handle(feature);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Acquires the shared statement before opening the transaction and releases it after ending it,
   * so the statement is returned for reuse even when the delete throws.
   */
  @Override
  public void removeAllFeatures() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllFeatures.acquire();
    __db.beginTransaction();
    try {
      // The returned count of deleted rows is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllFeatures.release(_stmt);
    }
  }

  /**
   * Reads every row into a list. An empty table gives an empty list, never null. There is no ORDER
   * BY, so rows come in whatever order SQLite returns them.
   */
  @Override
  public List<FeatureRow> getAllFeatures() {
    final String _sql = "select * from features";
    // Pooled query with zero bind arguments; the release in the finally block returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // query runs the statement and returns a cursor that this method must close.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if any column is missing, so a renamed column fails here instead
      // of reading the wrong data.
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
      // Sized from getCount so the list does not grow while it fills.
      final List<FeatureRow> _result = new ArrayList<FeatureRow>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once, and an empty
      // cursor skips the loop.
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
        // Any nonzero integer reads as true, matching the 1 or 0 written by the binders.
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
        // The constructor's argument order differs from the column order: id and category come
        // right after endLocation and before mountain. A change to the constructor must be
        // mirrored here and in the other two readers.
        _item = new FeatureRow(_tmpElevation,_tmpDescription,_tmpHistory,_tmpZoomLevel,_tmpAlternativeNames,_tmpDifficulty,_tmpLocation,_tmpStartLocation,_tmpAspect,_tmpName,_tmpEndLocation,_tmpId,_tmpCategory,_tmpMountain,_tmpMountainRange,_tmpVertical,_tmpLength,_tmpGroomed,_tmpRideTime,_tmpCondition,_tmpUphillCapacity,_tmpClassification,_tmpW3w);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by id and returns null when no row matches. If several rows had the same id,
   * only the first one the cursor yields would be used.
   */
  @Override
  public FeatureRow getFeature(final int id) {
    final String _sql = "select * from features where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument index starts at 1, because SQLite placeholders are numbered from 1.
    _statement.bindLong(_argIndex, id);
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
      final FeatureRow _result;
      // moveToFirst returns false on an empty result, which leads to the null branch.
      if(_cursor.moveToFirst()) {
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
        _result = new FeatureRow(_tmpElevation,_tmpDescription,_tmpHistory,_tmpZoomLevel,_tmpAlternativeNames,_tmpDifficulty,_tmpLocation,_tmpStartLocation,_tmpAspect,_tmpName,_tmpEndLocation,_tmpId,_tmpCategory,_tmpMountain,_tmpMountainRange,_tmpVertical,_tmpLength,_tmpGroomed,_tmpRideTime,_tmpCondition,_tmpUphillCapacity,_tmpClassification,_tmpW3w);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Matches searchString as a substring of name or alternativeNames, using the same value for both
   * placeholders. For example, "ski" matches a name of "Ski Jump", because SQLite's LIKE ignores
   * ASCII case by default. A null search binds NULL, which makes the pattern NULL, so no row
   * matches. An empty string gives the pattern '%%', which matches every row whose name or
   * alternativeNames is non-null.
   */
  @Override
  public List<FeatureRow> findString(final String searchString) {
    // The search text is bound, not spliced into the SQL, but any % or _ inside it still acts as a
    // LIKE wildcard.
    final String _sql = "SELECT * FROM features WHERE (name LIKE '%' || ? || '%') or (alternativeNames LIKE '%' || ? || '%')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (searchString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchString);
    }
    // The second placeholder is bound separately, because each numbered ? position takes its own
    // value.
    _argIndex = 2;
    if (searchString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchString);
    }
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
        // Uses the same column-to-constructor mapping as getAllFeatures, applied to each matching
        // row in cursor order.
        _item = new FeatureRow(_tmpElevation,_tmpDescription,_tmpHistory,_tmpZoomLevel,_tmpAlternativeNames,_tmpDifficulty,_tmpLocation,_tmpStartLocation,_tmpAspect,_tmpName,_tmpEndLocation,_tmpId,_tmpCategory,_tmpMountain,_tmpMountainRange,_tmpVertical,_tmpLength,_tmpGroomed,_tmpRideTime,_tmpCondition,_tmpUphillCapacity,_tmpClassification,_tmpW3w);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
