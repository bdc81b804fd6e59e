/*
 * Room entity for the media table, written by MediaDao_Impl, whose bind methods store type, uri
 * and takenBy as NULL when null. The id is supplied by the caller rather than generated.
 */
package com.tallelin.models.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "media", indices = @Index("id"))
public class MediaRow {
    @PrimaryKey
    public int id;
    public String type;
    public String uri;
    public int userId;
    public String takenBy;

    public MediaRow(int id, String type, String uri, int userId, String takenBy) {
        this.id = id;
        this.type = type;
        this.uri = uri;
        this.userId = userId;
        this.takenBy = takenBy;
    }
}
