/*
 * Room DAO for the media table: insert or overwrite one MediaRow, update it by primary key, and
 * delete one row by id or every row.
 */
package com.tallelin.models.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.tallelin.models.database.MediaRow;

@Dao
public interface MediaDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addMedia(MediaRow mediaRow);

    /**
     * Update matches rows on primary key; a MediaRow that is not stored changes nothing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateMedia(MediaRow mediaRow);

    @Query("delete from media where id = :id")
    void delete(int id);

    @Query("delete from media")
    void removeAllMedia();
}
