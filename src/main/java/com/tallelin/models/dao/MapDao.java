/*
 * Room DAO for the map table: addMap writes a row and overwrites any row it conflicts with, and
 * removeAllMaps empties the table.
 */
package com.tallelin.models.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.tallelin.models.database.MapRow;

@Dao
public interface MapDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addMap(MapRow mapRow);

    @Query("delete from map")
    void removeAllMaps();
}
