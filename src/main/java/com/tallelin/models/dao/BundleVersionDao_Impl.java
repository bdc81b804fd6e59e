/*
 * Implements BundleVersionDao on top of a RoomDatabase. The constructor builds four reusable
 * helpers once: an insert adapter, an update adapter, and two shared delete statements. Every
 * write runs inside its own transaction, which is rolled back if the statement throws. Each read
 * acquires a RoomSQLiteQuery, runs it to get a cursor, and maps the id and version columns into
 * BundleVersion objects. It then closes the cursor and releases the query in a finally block.
 */
package com.tallelin.models.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tallelin.models.database.BundleVersion;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class BundleVersionDao_Impl implements BundleVersionDao {
  // All statements, queries and transactions in this class run against this database.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfBundleVersion;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBundleVersion;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllBundleVersions;

  public BundleVersionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBundleVersion = new EntityInsertionAdapter<BundleVersion>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an unsaved BundleVersion gets its key from the
        // database; OR REPLACE overwrites any existing row with the same key.
        return "INSERT OR REPLACE INTO `bundle_version`(`id`,`version`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BundleVersion value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.version);
      }
    };
    this.__updateAdapterOfBundleVersion = new EntityDeletionOrUpdateAdapter<BundleVersion>(__db) {
      @Override
      public String createQuery() {
        // The row is matched by id and id is rebound to the same value, so only version changes;
        // OR REPLACE deletes any row the update conflicts with.
        return "UPDATE OR REPLACE `bundle_version` SET `id` = ?,`version` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BundleVersion value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.version);
        stmt.bindLong(3, value.id);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from bundle_version where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAllBundleVersions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from bundle_version";
        return _query;
      }
    };
  }

  @Override
  public void addBundleVersion(BundleVersion bundleVersion) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBundleVersion.insert(bundleVersion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateBundleVersion(BundleVersion bundleVersion) {
    __db.beginTransaction();
    try {
      __updateAdapterOfBundleVersion.handle(bundleVersion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(int id) {
    // acquire hands out a compiled statement reused across calls; releasing it in finally returns
    // it even if execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Index 1 binds the single placeholder in "where id = ?".
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void removeAllBundleVersions() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllBundleVersions.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllBundleVersions.release(_stmt);
    }
  }

  @Override
  public BundleVersion getBundleVersion(String version) {
    final String _sql = "SELECT * FROM bundle_version WHERE version=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null version binds SQL NULL, and "version = NULL" matches no row, so the method then
    // returns null.
    if (version == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, version);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final BundleVersion _result;
      // Only the first matching row is read; no match returns null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _result = new BundleVersion(_tmpId,_tmpVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BundleVersion getCurrentVersion() {
    final String _sql = "SELECT * FROM bundle_version ORDER BY version DESC LIMIT 1;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final BundleVersion _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _result = new BundleVersion(_tmpId,_tmpVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BundleVersion> getAll() {
    final String _sql = "SELECT * FROM bundle_version";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      // The list is sized to the row count, so an empty table yields an empty list, never null.
      final List<BundleVersion> _result = new ArrayList<BundleVersion>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while(_cursor.moveToNext()) {
        final BundleVersion _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _item = new BundleVersion(_tmpId,_tmpVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
