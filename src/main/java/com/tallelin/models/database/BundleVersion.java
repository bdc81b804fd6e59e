package com.tallelin.models.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * With autoGenerate, an id of 0 lets Room assign the next key on insert.
 */
@Entity(tableName = "bundle_version", indices = {@Index("id"), @Index("version")})
public class BundleVersion {
    @PrimaryKey(autoGenerate = true)
    public int id;

    public int version;

    public BundleVersion(int id, int version){
        this.id = id;
        this.version = version;
    }
}
