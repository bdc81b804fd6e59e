package com.tallelin.models.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * An id of 0 lets Room generate the key. The name column is indexed for lookups.
 */
@Entity(tableName = "gps_summaries", indices = {@Index("id"), @Index("name")})
public class GpsSummary {
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String name;

    public GpsSummary(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
