/*
 * Implements GpsSummaryDao over Room. addGpsSummary inserts or replaces a row, delete removes one
 * row by id through a shared compiled statement, and getAll reads the whole table into GpsSummary
 * objects. Each write wraps its statement in a transaction that commits only when
 * setTransactionSuccessful is reached.
 */
package com.tallelin.models.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tallelin.models.database.GpsSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of GpsSummaryDao; each write runs in its own transaction.
 */
@SuppressWarnings("unchecked")
public class GpsSummaryDao_Impl implements GpsSummaryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfGpsSummary;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public GpsSummaryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGpsSummary = new EntityInsertionAdapter<GpsSummary>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL rather than as key 0. Any other id is written as
        // given and, through OR REPLACE, overwrites an existing row it conflicts with.
        return "INSERT OR REPLACE INTO `gps_summaries`(`id`,`name`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GpsSummary value) {
        stmt.bindLong(1, value.id);
        // bindString rejects null, so a missing name goes in as SQL NULL.
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from gps_summaries where id = ?";
        return _query;
      }
    };
  }

  @Override
  public void addGpsSummary(GpsSummary gpsSummary) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfGpsSummary.insert(gpsSummary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(int id) {
    // The shared statement keeps its last binding, so the id is rebound on each call. The release
    // in finally returns the statement for reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      // An id with no matching row deletes nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<GpsSummary> getAll() {
    final String _sql = "SELECT * FROM gps_summaries";
    // The query has no placeholders, so the pooled query is acquired with 0 arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      // An empty table yields an empty list; a NULL id reads as 0.
      final List<GpsSummary> _result = new ArrayList<GpsSummary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GpsSummary _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item = new GpsSummary(_tmpId,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
