/*
 * Room data-access interface for the features table. It offers replace-on-conflict insert and
 * update, clearing the table, fetching all rows or one row by id, and a substring search over
 * names.
 */
package com.tallelin.models.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.tallelin.models.database.FeatureRow;

import java.util.List;

@Dao
public interface FeatureDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addFeatureRow(FeatureRow featureRow);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateFeature(FeatureRow featureRow);

    @Query("delete from features")
    void removeAllFeatures();

    @Query("select * from features")
    List<FeatureRow> getAllFeatures();

    @Query("select * from features where id = :featureId")
    FeatureRow getFeature(int featureId);

    /**
     * The search matches a row when name or alternativeNames contains searchString anywhere; for
     * example, "caf" finds "Cafeteria", because SQLite LIKE ignores ASCII case by default. A null
     * searchString makes the pattern NULL, so nothing matches.
     */
    @Query("SELECT * FROM features WHERE " +
            "(name LIKE '%' || :searchString || '%') or " +
            "(alternativeNames LIKE '%' || :searchString || '%')")
    List<FeatureRow> findString(String searchString);
}
