/*
 * Declares the Room database of seven entity tables at schema version 31 and exposes one DAO per
 * area. getDatabase builds the database lazily on its first call and then returns that same
 * instance. Because the method is synchronized, two threads cannot build it twice.
 */
package com.tallelin.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.tallelin.models.dao.BundleVersionDao;
import com.tallelin.models.dao.FeatureDao;
import com.tallelin.models.dao.FeatureMapJoinDao;
import com.tallelin.models.dao.FeatureMediaJoinDao;
import com.tallelin.models.dao.GpsSummaryDao;
import com.tallelin.models.dao.MapDao;
import com.tallelin.models.dao.MediaDao;
import com.tallelin.models.database.BundleVersion;
import com.tallelin.models.database.FeatureMapJoin;
import com.tallelin.models.database.FeatureMediaJoin;
import com.tallelin.models.database.FeatureRow;
import com.tallelin.models.database.GpsSummary;
import com.tallelin.models.database.MapRow;
import com.tallelin.models.database.MediaRow;

/**
 * The app's Room database; Room builds AppDatabase_Impl for it. One instance per process, and
 * callers query it on the main thread.
 */
@Database(entities = {FeatureRow.class, MediaRow.class, FeatureMapJoin.class, MapRow.class,
        FeatureMediaJoin.class, GpsSummary.class, BundleVersion.class}, version = 31)
public abstract class AppDatabase extends RoomDatabase {
    // Null until the first getDatabase call.
    private static AppDatabase INSTANCE;

    public abstract FeatureDao featureDao();

    public abstract FeatureMapJoinDao featureMapJoinDao();

    public abstract MapDao mapDao();

    public abstract MediaDao mediaDao();

    public abstract FeatureMediaJoinDao featureMediaJoinDao();

    public abstract GpsSummaryDao gpsSummaryDao();

    public abstract BundleVersionDao bundleVersionDao();

    public static synchronized AppDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            // The application context is used so the database does not hold an activity. The file
            // name tallelin_database fixes the on-disk store, and allowMainThreadQueries lets
            // callers query without moving work off the main thread.
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "tallelin_database")
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }
}
