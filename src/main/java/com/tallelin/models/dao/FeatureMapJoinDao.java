/*
 * Links features to maps through the feature_map_join table, which pairs a featureId with a mapId.
 * insert adds one link and removeAllMapJoins clears every link. The queries join through the pairs
 * to list the maps for a feature or the features for a map. The feature-side queries can be
 * filtered by the same substring match on name or alternativeNames, and one of them also caps the
 * number of rows returned.
 */
package com.tallelin.models.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.tallelin.models.database.FeatureMapJoin;
import com.tallelin.models.database.FeatureRow;
import com.tallelin.models.database.MapRow;

import java.util.List;

@Dao
public interface FeatureMapJoinDao {
    @Query("SELECT * FROM map INNER JOIN feature_map_join ON map.id = feature_map_join.mapId WHERE feature_map_join.featureId =:featureRowId")
    List<MapRow> getMapsForFeatureRows(int featureRowId);

    @Query("SELECT * FROM features INNER JOIN feature_map_join ON features.id=feature_map_join.featureId WHERE feature_map_join.mapId=:mapId")
    List<FeatureRow> getFeaturesForMap(int mapId);

    @Query("SELECT * FROM features INNER JOIN feature_map_join ON features.id=feature_map_join.featureId WHERE feature_map_join.mapId=:mapId AND ((name LIKE '%' || :searchString || '%') or (alternativeNames LIKE '%' || :searchString || '%'))")
    List<FeatureRow> searchFeaturesForMap(int mapId, String searchString);

    /**
     * LIMIT caps the number of rows returned; in SQLite a negative limit means no cap.
     */
    @Query("SELECT * FROM features INNER JOIN feature_map_join ON features.id=feature_map_join.featureId WHERE feature_map_join.mapId=:mapId AND ((name LIKE '%' || :searchString || '%') or (alternativeNames LIKE '%' || :searchString || '%')) LIMIT :limit")
    List<FeatureRow> searchFeaturesForMapLimit(int mapId, String searchString, int limit);

    @Insert
    void insert(FeatureMapJoin featureMapJoin);

    @Query("delete from feature_map_join")
    void removeAllMapJoins();
}
