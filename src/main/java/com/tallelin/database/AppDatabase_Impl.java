/*
 * Defines the concrete Room database: it creates and checks the SQLite schema, tracks table
 * changes and hands out one shared DAO per interface. createOpenHelper wraps a RoomOpenHelper
 * whose delegate creates all tables on first use, drops them when asked, switches foreign keys on
 * at every open and checks the schema against expected TableInfo after a migration.
 * createInvalidationTracker names the same seven tables the schema creates, so that observers hear
 * of writes to any of them. clearAllTables empties every table in one transaction, then
 * checkpoints and compacts the file. Each DAO getter builds its implementation lazily under the
 * database's own lock and reuses it afterwards.
 */
package com.tallelin.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.tallelin.models.dao.BundleVersionDao;
import com.tallelin.models.dao.BundleVersionDao_Impl;
import com.tallelin.models.dao.FeatureDao;
import com.tallelin.models.dao.FeatureDao_Impl;
import com.tallelin.models.dao.FeatureMapJoinDao;
import com.tallelin.models.dao.FeatureMapJoinDao_Impl;
import com.tallelin.models.dao.FeatureMediaJoinDao;
import com.tallelin.models.dao.FeatureMediaJoinDao_Impl;
import com.tallelin.models.dao.GpsSummaryDao;
import com.tallelin.models.dao.GpsSummaryDao_Impl;
import com.tallelin.models.dao.MapDao;
import com.tallelin.models.dao.MapDao_Impl;
import com.tallelin.models.dao.MediaDao;
import com.tallelin.models.dao.MediaDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Subclass of the abstract AppDatabase. Room's base class calls createOpenHelper and
 * createInvalidationTracker during init, so both must work before any DAO getter is used.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * DAO caches, null until first requested. They are volatile so the unlocked read in each getter
   * sees a fully built object once another thread has published it.
   */
  private volatile FeatureDao _featureDao;

  private volatile FeatureMapJoinDao _featureMapJoinDao;

  private volatile MapDao _mapDao;

  private volatile MediaDao _mediaDao;

  private volatile FeatureMediaJoinDao _featureMediaJoinDao;

  private volatile GpsSummaryDao _gpsSummaryDao;

  private volatile BundleVersionDao _bundleVersionDao;

  /**
   * Builds the open helper that Room uses for every connection. The callback it wires in decides
   * whether to create, migrate or reject the existing file.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The number passed to the delegate is the schema version. RoomOpenHelper compares it with the
    // file's version to choose between onCreate, a migration or a destructive rebuild. The two
    // strings that follow are stored and compared against room_master_table to detect a schema
    // that changed without a version bump.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(31) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only on a fresh file, via RoomOpenHelper. Every column type and NOT NULL flag here
        // must match the TableInfo built in validateMigration, or a migrated database with this
        // exact schema would still fail that check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `features` (`elevation` INTEGER NOT NULL, `description` TEXT, `history` TEXT, `zoomLevel` INTEGER NOT NULL, `alternativeNames` TEXT, `difficulty` TEXT, `location` TEXT, `startLocation` TEXT, `aspect` TEXT, `name` TEXT, `endLocation` TEXT, `mountain` TEXT, `mountainRange` TEXT, `vertical` INTEGER NOT NULL, `length` INTEGER NOT NULL, `groomed` INTEGER NOT NULL, `rideTime` REAL NOT NULL, `condition` TEXT, `uphillCapacity` REAL NOT NULL, `classification` TEXT, `w3w` TEXT, `id` INTEGER NOT NULL, `category` TEXT, PRIMARY KEY(`id`))");
        // Plain CREATE INDEX without IF NOT EXISTS, so this only succeeds on a database where the
        // index is absent, as it is in a fresh file.
        _db.execSQL("CREATE  INDEX `index_features_id` ON `features` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media` (`id` INTEGER NOT NULL, `type` TEXT, `uri` TEXT, `userId` INTEGER NOT NULL, `takenBy` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_media_id` ON `media` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feature_map_join` (`featureId` INTEGER NOT NULL, `mapId` INTEGER NOT NULL, PRIMARY KEY(`featureId`, `mapId`), FOREIGN KEY(`featureId`) REFERENCES `features`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`mapId`) REFERENCES `map`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE  INDEX `index_feature_map_join_mapId` ON `feature_map_join` (`mapId`)");
        _db.execSQL("CREATE  INDEX `index_feature_map_join_featureId` ON `feature_map_join` (`featureId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `map` (`id` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_map_id` ON `map` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feature_media_join` (`featureId` INTEGER NOT NULL, `mediaId` INTEGER NOT NULL, PRIMARY KEY(`featureId`, `mediaId`), FOREIGN KEY(`featureId`) REFERENCES `features`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`mediaId`) REFERENCES `media`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE  INDEX `index_feature_media_join_mediaId` ON `feature_media_join` (`mediaId`)");
        _db.execSQL("CREATE  INDEX `index_feature_media_join_featureId` ON `feature_media_join` (`featureId`)");
        // AUTOINCREMENT makes SQLite assign ids that never reuse a value taken by an earlier,
        // deleted row, unlike a plain INTEGER PRIMARY KEY.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `gps_summaries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT)");
        _db.execSQL("CREATE  INDEX `index_gps_summaries_id` ON `gps_summaries` (`id`)");
        _db.execSQL("CREATE  INDEX `index_gps_summaries_name` ON `gps_summaries` (`name`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bundle_version` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `version` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_bundle_version_id` ON `bundle_version` (`id`)");
        _db.execSQL("CREATE  INDEX `index_bundle_version_version` ON `bundle_version` (`version`)");
        // Room keeps its schema identity in this one-row table, which it reads back on later
        // opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one row. Re-running it overwrites the
        // stored identity instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"461d2c3eca8a78789f726da2df7324aa\")");
      }

      // Called by RoomOpenHelper when a destructive rebuild is allowed. After this,
      // createAllTables runs again, so every table created there must also be dropped here.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `features`");
        _db.execSQL("DROP TABLE IF EXISTS `media`");
        _db.execSQL("DROP TABLE IF EXISTS `feature_map_join`");
        _db.execSQL("DROP TABLE IF EXISTS `map`");
        _db.execSQL("DROP TABLE IF EXISTS `feature_media_join`");
        _db.execSQL("DROP TABLE IF EXISTS `gps_summaries`");
        _db.execSQL("DROP TABLE IF EXISTS `bundle_version`");
      }

      // Runs after createAllTables on a new file. It forwards to any callbacks registered on the
      // database builder. mCallbacks is null when none were added, hence the null guard.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, including after create or migrate. mDatabase is set first so that
      // base-class code reaching the database from within a callback finds it.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // SQLite keeps foreign-key enforcement off per connection by default. Without this line,
        // the join tables could hold ids that have no row in features, map or media.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Installs the invalidation tracker's bookkeeping on this connection before user callbacks
        // run, so writes made in those callbacks are already tracked.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations. For each table it builds the expected TableInfo and compares it
      // with what TableInfo.read finds in the file. The first mismatch throws
      // IllegalStateException with both descriptions, so the database is never handed out with a
      // wrong shape.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity given matches the column count of the table. Columns are keyed by name, so
        // the order of the put calls plays no part in the comparison.
        final HashMap<String, TableInfo.Column> _columnsFeatures = new HashMap<String, TableInfo.Column>(23);
        _columnsFeatures.put("elevation", new TableInfo.Column("elevation", "INTEGER", true, 0));
        _columnsFeatures.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsFeatures.put("history", new TableInfo.Column("history", "TEXT", false, 0));
        _columnsFeatures.put("zoomLevel", new TableInfo.Column("zoomLevel", "INTEGER", true, 0));
        _columnsFeatures.put("alternativeNames", new TableInfo.Column("alternativeNames", "TEXT", false, 0));
        _columnsFeatures.put("difficulty", new TableInfo.Column("difficulty", "TEXT", false, 0));
        _columnsFeatures.put("location", new TableInfo.Column("location", "TEXT", false, 0));
        _columnsFeatures.put("startLocation", new TableInfo.Column("startLocation", "TEXT", false, 0));
        _columnsFeatures.put("aspect", new TableInfo.Column("aspect", "TEXT", false, 0));
        _columnsFeatures.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsFeatures.put("endLocation", new TableInfo.Column("endLocation", "TEXT", false, 0));
        _columnsFeatures.put("mountain", new TableInfo.Column("mountain", "TEXT", false, 0));
        _columnsFeatures.put("mountainRange", new TableInfo.Column("mountainRange", "TEXT", false, 0));
        _columnsFeatures.put("vertical", new TableInfo.Column("vertical", "INTEGER", true, 0));
        _columnsFeatures.put("length", new TableInfo.Column("length", "INTEGER", true, 0));
        _columnsFeatures.put("groomed", new TableInfo.Column("groomed", "INTEGER", true, 0));
        _columnsFeatures.put("rideTime", new TableInfo.Column("rideTime", "REAL", true, 0));
        _columnsFeatures.put("condition", new TableInfo.Column("condition", "TEXT", false, 0));
        _columnsFeatures.put("uphillCapacity", new TableInfo.Column("uphillCapacity", "REAL", true, 0));
        _columnsFeatures.put("classification", new TableInfo.Column("classification", "TEXT", false, 0));
        _columnsFeatures.put("w3w", new TableInfo.Column("w3w", "TEXT", false, 0));
        // The last argument is the column's position in the primary key, with 0 meaning not part
        // of it. Here id is the sole key column, at position 1.
        _columnsFeatures.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFeatures.put("category", new TableInfo.Column("category", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeatures = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeatures = new HashSet<TableInfo.Index>(1);
        _indicesFeatures.add(new TableInfo.Index("index_features_id", false, Arrays.asList("id")));
        final TableInfo _infoFeatures = new TableInfo("features", _columnsFeatures, _foreignKeysFeatures, _indicesFeatures);
        final TableInfo _existingFeatures = TableInfo.read(_db, "features");
        // TableInfo equality covers name, columns, foreign keys and indices. An extra index or a
        // changed nullability in the file therefore fails too.
        if (! _infoFeatures.equals(_existingFeatures)) {
          throw new IllegalStateException("Migration didn't properly handle features(com.tallelin.models.database.FeatureRow).\n"
                  + " Expected:\n" + _infoFeatures + "\n"
                  + " Found:\n" + _existingFeatures);
        }
        final HashMap<String, TableInfo.Column> _columnsMedia = new HashMap<String, TableInfo.Column>(5);
        _columnsMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMedia.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsMedia.put("uri", new TableInfo.Column("uri", "TEXT", false, 0));
        _columnsMedia.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
        _columnsMedia.put("takenBy", new TableInfo.Column("takenBy", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedia = new HashSet<TableInfo.Index>(1);
        _indicesMedia.add(new TableInfo.Index("index_media_id", false, Arrays.asList("id")));
        final TableInfo _infoMedia = new TableInfo("media", _columnsMedia, _foreignKeysMedia, _indicesMedia);
        final TableInfo _existingMedia = TableInfo.read(_db, "media");
        if (! _infoMedia.equals(_existingMedia)) {
          throw new IllegalStateException("Migration didn't properly handle media(com.tallelin.models.database.MediaRow).\n"
                  + " Expected:\n" + _infoMedia + "\n"
                  + " Found:\n" + _existingMedia);
        }
        // Position 1 for featureId and 2 for mapId encodes the composite key PRIMARY
        // KEY(featureId, mapId). Swapping them would no longer match the file made by
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsFeatureMapJoin = new HashMap<String, TableInfo.Column>(2);
        _columnsFeatureMapJoin.put("featureId", new TableInfo.Column("featureId", "INTEGER", true, 1));
        _columnsFeatureMapJoin.put("mapId", new TableInfo.Column("mapId", "INTEGER", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeatureMapJoin = new HashSet<TableInfo.ForeignKey>(2);
        // Actions are given as the text SQLite reports, "NO ACTION", so they compare equal to the
        // clause ON UPDATE NO ACTION ON DELETE NO ACTION in the DDL.
        _foreignKeysFeatureMapJoin.add(new TableInfo.ForeignKey("features", "NO ACTION", "NO ACTION", Arrays.asList("featureId"), Arrays.asList("id")));
        _foreignKeysFeatureMapJoin.add(new TableInfo.ForeignKey("map", "NO ACTION", "NO ACTION", Arrays.asList("mapId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesFeatureMapJoin = new HashSet<TableInfo.Index>(2);
        _indicesFeatureMapJoin.add(new TableInfo.Index("index_feature_map_join_mapId", false, Arrays.asList("mapId")));
        _indicesFeatureMapJoin.add(new TableInfo.Index("index_feature_map_join_featureId", false, Arrays.asList("featureId")));
        final TableInfo _infoFeatureMapJoin = new TableInfo("feature_map_join", _columnsFeatureMapJoin, _foreignKeysFeatureMapJoin, _indicesFeatureMapJoin);
        final TableInfo _existingFeatureMapJoin = TableInfo.read(_db, "feature_map_join");
        if (! _infoFeatureMapJoin.equals(_existingFeatureMapJoin)) {
          throw new IllegalStateException("Migration didn't properly handle feature_map_join(com.tallelin.models.database.FeatureMapJoin).\n"
                  + " Expected:\n" + _infoFeatureMapJoin + "\n"
                  + " Found:\n" + _existingFeatureMapJoin);
        }
        final HashMap<String, TableInfo.Column> _columnsMap = new HashMap<String, TableInfo.Column>(2);
        _columnsMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMap.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMap = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMap = new HashSet<TableInfo.Index>(1);
        _indicesMap.add(new TableInfo.Index("index_map_id", false, Arrays.asList("id")));
        final TableInfo _infoMap = new TableInfo("map", _columnsMap, _foreignKeysMap, _indicesMap);
        final TableInfo _existingMap = TableInfo.read(_db, "map");
        if (! _infoMap.equals(_existingMap)) {
          throw new IllegalStateException("Migration didn't properly handle map(com.tallelin.models.database.MapRow).\n"
                  + " Expected:\n" + _infoMap + "\n"
                  + " Found:\n" + _existingMap);
        }
        final HashMap<String, TableInfo.Column> _columnsFeatureMediaJoin = new HashMap<String, TableInfo.Column>(2);
        _columnsFeatureMediaJoin.put("featureId", new TableInfo.Column("featureId", "INTEGER", true, 1));
        _columnsFeatureMediaJoin.put("mediaId", new TableInfo.Column("mediaId", "INTEGER", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeatureMediaJoin = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysFeatureMediaJoin.add(new TableInfo.ForeignKey("features", "NO ACTION", "NO ACTION", Arrays.asList("featureId"), Arrays.asList("id")));
        _foreignKeysFeatureMediaJoin.add(new TableInfo.ForeignKey("media", "NO ACTION", "NO ACTION", Arrays.asList("mediaId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesFeatureMediaJoin = new HashSet<TableInfo.Index>(2);
        _indicesFeatureMediaJoin.add(new TableInfo.Index("index_feature_media_join_mediaId", false, Arrays.asList("mediaId")));
        _indicesFeatureMediaJoin.add(new TableInfo.Index("index_feature_media_join_featureId", false, Arrays.asList("featureId")));
        final TableInfo _infoFeatureMediaJoin = new TableInfo("feature_media_join", _columnsFeatureMediaJoin, _foreignKeysFeatureMediaJoin, _indicesFeatureMediaJoin);
        final TableInfo _existingFeatureMediaJoin = TableInfo.read(_db, "feature_media_join");
        if (! _infoFeatureMediaJoin.equals(_existingFeatureMediaJoin)) {
          throw new IllegalStateException("Migration didn't properly handle feature_media_join(com.tallelin.models.database.FeatureMediaJoin).\n"
                  + " Expected:\n" + _infoFeatureMediaJoin + "\n"
                  + " Found:\n" + _existingFeatureMediaJoin);
        }
        // id is expected as primary key position 1. The AUTOINCREMENT keyword is not part of this
        // description.
        final HashMap<String, TableInfo.Column> _columnsGpsSummaries = new HashMap<String, TableInfo.Column>(2);
        _columnsGpsSummaries.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsGpsSummaries.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGpsSummaries = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGpsSummaries = new HashSet<TableInfo.Index>(2);
        _indicesGpsSummaries.add(new TableInfo.Index("index_gps_summaries_id", false, Arrays.asList("id")));
        _indicesGpsSummaries.add(new TableInfo.Index("index_gps_summaries_name", false, Arrays.asList("name")));
        final TableInfo _infoGpsSummaries = new TableInfo("gps_summaries", _columnsGpsSummaries, _foreignKeysGpsSummaries, _indicesGpsSummaries);
        final TableInfo _existingGpsSummaries = TableInfo.read(_db, "gps_summaries");
        if (! _infoGpsSummaries.equals(_existingGpsSummaries)) {
          throw new IllegalStateException("Migration didn't properly handle gps_summaries(com.tallelin.models.database.GpsSummary).\n"
                  + " Expected:\n" + _infoGpsSummaries + "\n"
                  + " Found:\n" + _existingGpsSummaries);
        }
        final HashMap<String, TableInfo.Column> _columnsBundleVersion = new HashMap<String, TableInfo.Column>(2);
        _columnsBundleVersion.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBundleVersion.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBundleVersion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBundleVersion = new HashSet<TableInfo.Index>(2);
        _indicesBundleVersion.add(new TableInfo.Index("index_bundle_version_id", false, Arrays.asList("id")));
        _indicesBundleVersion.add(new TableInfo.Index("index_bundle_version_version", false, Arrays.asList("version")));
        final TableInfo _infoBundleVersion = new TableInfo("bundle_version", _columnsBundleVersion, _foreignKeysBundleVersion, _indicesBundleVersion);
        final TableInfo _existingBundleVersion = TableInfo.read(_db, "bundle_version");
        if (! _infoBundleVersion.equals(_existingBundleVersion)) {
          throw new IllegalStateException("Migration didn't properly handle bundle_version(com.tallelin.models.database.BundleVersion).\n"
                  + " Expected:\n" + _infoBundleVersion + "\n"
                  + " Found:\n" + _existingBundleVersion);
        }
      }
    }, "461d2c3eca8a78789f726da2df7324aa", "c2431f4cc41c3c5a7ffa7ceea2acb055");
    // The file name comes from the configuration. Per the support library, a null name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration decides which SQLite binding backs the helper. This method
    // only supplies the name and callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The table names must be the same seven used in createAllTables. A table missing here would
   * change without its observers ever being notified.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "features","media","feature_map_join","map","feature_media_join","gps_summaries","bundle_version");
  }

  /**
   * Deletes every row from every table and keeps the schema. It reaches the writable database
   * through the open helper, so it opens the file if it is not yet open.
   */
  @Override
  public void clearAllTables() {
    // Guards against calling this on the main thread, since the deletes, checkpoint and VACUUM
    // below all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Deferred foreign-key checks are used only from Lollipop onward. Below that, the code falls
    // back to switching enforcement off for the whole clear.
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      // SQLite ignores foreign_keys changes made inside a transaction, so on older releases this
      // must run before beginTransaction.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      // One transaction for all deletes means either every table is emptied or, on failure, none
      // is.
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Defers foreign-key checks to commit. features is emptied before feature_map_join, which
        // would fail an immediate check while join rows still point at deleted features. At commit
        // both are empty, so the check passes.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `features`");
      _db.execSQL("DELETE FROM `media`");
      _db.execSQL("DELETE FROM `feature_map_join`");
      _db.execSQL("DELETE FROM `map`");
      _db.execSQL("DELETE FROM `feature_media_join`");
      _db.execSQL("DELETE FROM `gps_summaries`");
      _db.execSQL("DELETE FROM `bundle_version`");
      // Marks success so that endTransaction commits. If any delete throws, this is skipped and
      // endTransaction rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike, so the transaction is always closed and, on older
      // releases, enforcement is restored even when a delete failed.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A FULL checkpoint copies any write-ahead log content into the main file. The returned
      // cursor is closed at once, since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, for example when this method was called from an outer
      // one. In that case the compaction is skipped and no error is raised.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation. The fast path reads the volatile field without locking, and the
   * re-check inside the lock stops two threads that both saw null from building two instances.
   */
  @Override
  public GpsSummaryDao gpsSummaryDao() {
    if (_gpsSummaryDao != null) {
      return _gpsSummaryDao;
    } else {
      // All seven getters lock on this same object, so first creation of different DAOs is
      // serialized. Later calls never take the lock.
      synchronized(this) {
        if(_gpsSummaryDao == null) {
          _gpsSummaryDao = new GpsSummaryDao_Impl(this);
        }
        return _gpsSummaryDao;
      }
    }
  }

  /**
   * Same lazy single-instance pattern as gpsSummaryDao, giving one BundleVersionDao_Impl per
   * database instance.
   */
  @Override
  public BundleVersionDao bundleVersionDao() {
    if (_bundleVersionDao != null) {
      return _bundleVersionDao;
    } else {
      synchronized(this) {
        if(_bundleVersionDao == null) {
          _bundleVersionDao = new BundleVersionDao_Impl(this);
        }
        return _bundleVersionDao;
      }
    }
  }

  /**
   * Returns the one FeatureDao_Impl bound to this database, created on first call.
   */
  @Override
  public FeatureDao featureDao() {
    if (_featureDao != null) {
      return _featureDao;
    } else {
      synchronized(this) {
        if(_featureDao == null) {
          _featureDao = new FeatureDao_Impl(this);
        }
        return _featureDao;
      }
    }
  }

  /**
   * Returns the one MediaDao_Impl bound to this database, created on first call.
   */
  @Override
  public MediaDao mediaDao() {
    if (_mediaDao != null) {
      return _mediaDao;
    } else {
      synchronized(this) {
        if(_mediaDao == null) {
          _mediaDao = new MediaDao_Impl(this);
        }
        return _mediaDao;
      }
    }
  }

  /**
   * Returns the one MapDao_Impl bound to this database, created on first call.
   */
  @Override
  public MapDao mapDao() {
    if (_mapDao != null) {
      return _mapDao;
    } else {
      synchronized(this) {
        if(_mapDao == null) {
          _mapDao = new MapDao_Impl(this);
        }
        return _mapDao;
      }
    }
  }

  /**
   * Returns the one FeatureMapJoinDao_Impl bound to this database, created on first call.
   */
  @Override
  public FeatureMapJoinDao featureMapJoinDao() {
    if (_featureMapJoinDao != null) {
      return _featureMapJoinDao;
    } else {
      synchronized(this) {
        if(_featureMapJoinDao == null) {
          _featureMapJoinDao = new FeatureMapJoinDao_Impl(this);
        }
        return _featureMapJoinDao;
      }
    }
  }

  /**
   * Returns the one FeatureMediaJoinDao_Impl bound to this database, created on first call and
   * reused afterwards.
   */
  @Override
  public FeatureMediaJoinDao featureMediaJoinDao() {
    if (_featureMediaJoinDao != null) {
      return _featureMediaJoinDao;
    } else {
      synchronized(this) {
        if(_featureMediaJoinDao == null) {
          _featureMediaJoinDao = new FeatureMediaJoinDao_Impl(this);
        }
        return _featureMediaJoinDao;
      }
    }
  }
}
