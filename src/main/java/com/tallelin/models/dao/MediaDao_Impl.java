/*
 * Stores MediaRow objects in the media table through Room. The constructor builds one insert
 * adapter, one update adapter and two shared delete statements on the given RoomDatabase. Every
 * public method runs its one statement inside a transaction on that same database. It calls
 * setTransactionSuccessful only after the statement returns, so an exception skips that call and
 * endTransaction rolls the work back.
 */
package com.tallelin.models.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import com.tallelin.models.database.MediaRow;

public class MediaDao_Impl implements MediaDao {
  /**
   * Shared by all four adapters and statements, which compile their SQL against this database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMediaRow;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMediaRow;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllMedia;

  public MediaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMediaRow = new EntityInsertionAdapter<MediaRow>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert whose id already exists overwrite that row instead of
        // failing.
        return "INSERT OR REPLACE INTO `media`(`id`,`type`,`uri`,`userId`,`takenBy`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaRow value) {
        // Bind positions follow the column list in the query: 1 id, 2 type, 3 uri, 4 userId, 5
        // takenBy. Each nullable string field is bound with bindNull when null instead of being
        // passed to bindString.
        stmt.bindLong(1, value.id);
        if (value.type == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.type);
        }
        if (value.uri == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.uri);
        }
        stmt.bindLong(4, value.userId);
        if (value.takenBy == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.takenBy);
        }
      }
    };
    this.__updateAdapterOfMediaRow = new EntityDeletionOrUpdateAdapter<MediaRow>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `media` SET `id` = ?,`type` = ?,`uri` = ?,`userId` = ?,`takenBy` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaRow value) {
        stmt.bindLong(1, value.id);
        if (value.type == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.type);
        }
        if (value.uri == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.uri);
        }
        stmt.bindLong(4, value.userId);
        if (value.takenBy == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.takenBy);
        }
        // The sixth placeholder is the WHERE id, bound to the same value as the first. An update
        // therefore rewrites the row that already has this id and cannot move it to another key,
        // and if no row matches, nothing changes.
        stmt.bindLong(6, value.id);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from media where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAllMedia = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from media";
        return _query;
      }
    };
  }

  @Override
  public void addMedia(MediaRow mediaRow) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfMediaRow.insert(mediaRow);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMedia(MediaRow mediaRow) {
    __db.beginTransaction();
    try {
      __updateAdapterOfMediaRow.handle(mediaRow);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(int id) {
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Index 1 is the only placeholder in the delete query; an id with no row deletes nothing.
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void removeAllMedia() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllMedia.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllMedia.release(_stmt);
    }
  }
}
