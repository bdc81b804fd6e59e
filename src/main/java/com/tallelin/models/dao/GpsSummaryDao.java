package com.tallelin.models.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.tallelin.models.database.GpsSummary;

import java.util.List;

/**
 * Room access to the gps_summaries table: activity files whose upload is still to be retried.
 */
@Dao
public interface GpsSummaryDao {
    /**
     * REPLACE: a summary with an existing id overwrites that row, while id 0 gets a new id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addGpsSummary(GpsSummary gpsSummary);

    /**
     * Deleting an id that is not present does nothing.
     */
    @Query("delete from gps_summaries where id = :id")
    void delete(int id);

    /**
     * Empty list, not null, when nothing waits for retry.
     */
    @Query("SELECT * FROM gps_summaries")
    List<GpsSummary> getAll();
}
