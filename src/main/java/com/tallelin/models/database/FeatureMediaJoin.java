/*
 * Room link table recording which media belong to which features. The composite key allows each
 * featureId and mediaId pair only once, and the foreign keys require the ids to exist in the
 * features and media tables.
 */
package com.tallelin.models.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;

@Entity(tableName = "feature_media_join", primaryKeys = {"featureId", "mediaId"},
        indices = {@Index("mediaId"), @Index("featureId")},
        foreignKeys = {
                @ForeignKey(entity = FeatureRow.class, parentColumns = "id", childColumns = "featureId"),
                @ForeignKey(entity = MediaRow.class, parentColumns = "id", childColumns = "mediaId")
        })
public class FeatureMediaJoin {

    public final int featureId;
    public final int mediaId;

    public FeatureMediaJoin(int featureId, int mediaId) {
        this.featureId = featureId;
        this.mediaId = mediaId;
    }
}
