/*
 * Room entity for the map table, storing a name per map under a caller-supplied integer id that
 * FeatureMapJoin rows refer to.
 */
package com.tallelin.models.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "map", indices = @Index("id"))
public class MapRow {
    @PrimaryKey
    public int id;
    public String name;

    public MapRow(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
