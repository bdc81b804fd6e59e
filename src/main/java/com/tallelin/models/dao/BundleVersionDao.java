/*
 * Room data-access interface for the bundle_version table, whose rows pair an id with a numeric
 * version. Inserts and updates replace conflicting rows. Deletes go by id or clear the whole
 * table. Reads fetch by version, the newest version, or every row.
 */
package com.tallelin.models.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.tallelin.models.database.BundleVersion;

import java.util.List;

@Dao
public interface BundleVersionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addBundleVersion(BundleVersion bundleVersion);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateBundleVersion(BundleVersion bundleVersion);

    @Query("delete from bundle_version where id = :id")
    void delete(int id);

    @Query("delete from bundle_version")
    void removeAllBundleVersions();

    @Query("SELECT * FROM bundle_version WHERE version=:version")
    BundleVersion getBundleVersion(String version);

    /**
     * Sorting by version descending and keeping one row returns the highest version, or null when
     * the table is empty.
     */
    @Query("SELECT * FROM bundle_version ORDER BY version DESC LIMIT 1;")
    BundleVersion getCurrentVersion();

    @Query("SELECT * FROM bundle_version")
    List<BundleVersion> getAll();
}
