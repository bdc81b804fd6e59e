/*
 * Declares the data-access operations for links between features and media: inserting one link
 * row, listing features linked to a media id and media linked to a feature id through inner joins
 * on feature_media_join, and deleting every link.
 */
package com.tallelin.models.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.tallelin.models.database.FeatureMediaJoin;
import com.tallelin.models.database.FeatureRow;
import com.tallelin.models.database.MediaRow;

import java.util.List;

@Dao
public interface FeatureMediaJoinDao {
    @Insert
    void insert(FeatureMediaJoin featureMediaJoin);

    @Query("SELECT * FROM features INNER JOIN feature_media_join ON features.id=feature_media_join.featureId WHERE feature_media_join.mediaId=:mediaId")
    List<FeatureRow> getFeaturesForMedia(int mediaId);

    @Query("SELECT * FROM media INNER JOIN feature_media_join ON media.id = feature_media_join.mediaId WHERE feature_media_join.featureId =:featureRowId")
    List<MediaRow> getMediasForFeatureRows(int featureRowId);

    @Query("delete from feature_media_join")
    void removeAllMediaJoins();
}
