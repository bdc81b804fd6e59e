/*
 * Implements MapDao over Room with one compiled insert and one shared delete statement. Each call
 * runs in its own transaction, which commits only after the statement completes and rolls back if
 * it throws.
 */
package com.tallelin.models.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import com.tallelin.models.database.MapRow;

/**
 * Room implementation of MapDao; each write runs in its own transaction.
 */
@SuppressWarnings("unchecked")
public class MapDao_Impl implements MapDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMapRow;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllMaps;

  public MapDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMapRow = new EntityInsertionAdapter<MapRow>(__db) {
      @Override
      public String createQuery() {
        // Unlike gps_summaries, the id is bound as given, with no nullif. An id of 0 is therefore
        // written as key 0 and replaces any row it conflicts with.
        return "INSERT OR REPLACE INTO `map`(`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MapRow value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
      }
    };
    this.__preparedStmtOfRemoveAllMaps = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from map";
        return _query;
      }
    };
  }

  @Override
  public void addMap(MapRow mapRow) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfMapRow.insert(mapRow);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAllMaps() {
    // Acquired before the transaction and released in finally, after endTransaction, so the shared
    // statement is returned even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllMaps.acquire();
    __db.beginTransaction();
    try {
      // Removes every map row; on an empty table it changes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllMaps.release(_stmt);
    }
  }
}
