/*
 * Room link table recording which features appear on which maps. The composite key stores each
 * featureId and mapId pair once, and the foreign keys require both ids to exist in the features
 * and map tables.
 */
package com.tallelin.models.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;

@Entity(tableName = "feature_map_join", primaryKeys = {"featureId", "mapId"},
        indices = {@Index("mapId"), @Index("featureId")},
        foreignKeys = {
                @ForeignKey(entity = FeatureRow.class, parentColumns = "id", childColumns = "featureId"),
                @ForeignKey(entity = MapRow.class, parentColumns = "id", childColumns = "mapId")
        })
public class FeatureMapJoin {

    public final int featureId;
    public final int mapId;

    public FeatureMapJoin(int featureId, int mapId) {
        this.featureId = featureId;
        this.mapId = mapId;
    }
}
