/*
 * Rebuilds the local map, feature and media tables from the API through two chained asynchronous
 * calls. start stores the remote version and dialog, then fetches all maps. On success, every
 * table is cleared, the maps are inserted, and the latest bundle is requested. handleGetFeatures
 * inserts each feature with its map and media join rows and then records the remote version. Each
 * end of the chain hides the shared progress dialog, and the class's own Callback methods are left
 * empty while the anonymous callbacks do the work.
 */
package com.tallelin.service;

import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.tallelin.database.AppDatabase;
import com.tallelin.helpers.ApiHelper;
import com.tallelin.models.database.BundleVersion;
import com.tallelin.models.database.FeatureMapJoin;
import com.tallelin.models.database.FeatureMediaJoin;
import com.tallelin.models.database.FeatureRow;
import com.tallelin.models.database.MapRow;
import com.tallelin.models.database.MediaRow;
import com.tallelin.models.response.FeatureResponse;
import com.tallelin.models.response.MapItem;
import com.tallelin.models.response.MediaItem;
import com.tallelin.models.rest.TalleLinApi;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetFreshDatabaseDataService implements Callback<List<FeatureResponse>> {

    private static final String TAG = "GetFreshDatabase";
    private TalleLinApi talleLinApi;
    private AppDatabase database = AppDatabase
                            .getDatabase(FacebookSdk.getApplicationContext());
    private ProgressDialog pd;
    /**
     * Set by start and written into the new bundle version row only after all features are saved.
     */
    private int remoteVersion = 0;

    public void start(int remoteVersion, final ProgressDialog pd) {
        this.pd = pd;
        this.remoteVersion = remoteVersion;
        talleLinApi = ApiHelper.getApi();
        final Call<List<MapItem>> call = talleLinApi.getAllMaps();
        call.enqueue(new Callback<List<MapItem>>() {
            @Override
            public void onResponse(Call<List<MapItem>> call, Response<List<MapItem>> response) {
                // Tables are cleared only when the maps call succeeds, so a failed response keeps
                // the stored data.
                if (response.isSuccessful()) {
                    clearFeatures();
                }
                // Called on an unsuccessful response as well, so the else branch in getMaps can
                // hide the dialog.
                getMaps(response);
            }

            @Override
            public void onFailure(Call<List<MapItem>> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, String.valueOf(t.getMessage()));
                hideProgressDialog(pd);
            }
        });

    }

    protected void hideProgressDialog(ProgressDialog dialog) {
        if (dialog != null) {
            dialog.hide();
        }
    }


    /**
     * Join rows are removed before the media, feature and map rows they point to.
     */
    public void clearFeatures() {
        Log.d(TAG, "clearFeatures: clearing features from database");
        database.featureMapJoinDao().removeAllMapJoins();
        database.featureMediaJoinDao().removeAllMediaJoins();
        database.mediaDao().removeAllMedia();
        database.featureDao().removeAllFeatures();
        database.mapDao().removeAllMaps();
    }

    /**
     * On success, every map row is written before the bundle request is sent, and that request's
     * callback comes from getFeatures. On an error status, the chain stops here and the dialog is
     * hidden.
     */
    protected void getMaps(Response<List<MapItem>> response) {
        if (response.isSuccessful()) {
            List<MapItem> maps = response.body();
            for (MapItem map : maps) {
                System.out.println(map.getName());
                Log.d(TAG, map.getName());
                database.mapDao().addMap(new MapRow(map.getId(), map.getName()));
            }
            final Call<List<FeatureResponse>> latestFeatures = talleLinApi.getLatestBundle();
            latestFeatures.enqueue(getFeatures());

        } else {
            System.out.println(response.errorBody());
            hideProgressDialog(pd);
        }
    }

    @NonNull
    protected Callback<List<FeatureResponse>> getFeatures() {
        return new Callback<List<FeatureResponse>>() {
            @Override
            public void onResponse(@NonNull Call<List<FeatureResponse>> call, @NonNull Response<List<FeatureResponse>> response) {
                handleGetFeatures(response);
            }

            @Override
            public void onFailure(@NonNull Call<List<FeatureResponse>> call, @NonNull Throwable t) {
                // The stack trace and log only happen when there is a message, but the dialog is
                // hidden either way.
                if (t.getMessage() != null) {
                    t.printStackTrace();
                    Log.e(TAG, t.getMessage());
                }
                hideProgressDialog(pd);
            }
        };
    }

    /**
     * For each feature, this inserts its row, then one join row per map, then a media row plus a
     * join row per media item. A feature with 2 maps and 3 media items gives 1 + 2 + 3 + 3 = 9
     * inserts.
     */
    protected void handleGetFeatures(Response<List<FeatureResponse>> response) {
        if (response.isSuccessful()) {
            List<FeatureResponse> features = response.body();
            for (FeatureResponse feature : features) {
                System.out.println(feature.getName());
                Log.d(TAG, feature.getName());
                database.featureDao().addFeatureRow(new FeatureRow(feature));
                try {
                    List<MapItem> maps = feature.getMaps();
                    for (MapItem map : maps) {
                        database.featureMapJoinDao().insert(new FeatureMapJoin(feature.getId(), map.getId()));
                        Log.d(TAG,  "adding map feature join" + ": " + feature.getName() + " " + map.getName());
                    }

                    List<MediaItem> media = feature.getMedia();
                    for (MediaItem item : media) {
                        MediaRow mediaRow = new MediaRow(item.getId(), item.getType(), item.getUri(), item.getUserId(), item.getTakenBy());
                        database.mediaDao().addMedia(mediaRow);

                        database.featureMediaJoinDao().insert(new FeatureMediaJoin(feature.getId(), item.getId()));
                        Log.d(TAG,  "adding media feature join: " + feature.getName() + " " + item.getUri());
                    }
                } catch (Exception e) {
                    // The exception is logged with its cause and rethrown, which skips both the
                    // version row and the dialog hiding below.
                    Log.e(TAG, "handleGetFeatures: ", e.getCause());
                    throw e;
                }
            }

            // create bundleVersion row
            database.bundleVersionDao().addBundleVersion(new BundleVersion(0, remoteVersion));
            hideProgressDialog(pd);
        } else {
            System.out.println(response.errorBody());
            hideProgressDialog(pd);
        }
    }

    /**
     * Left empty; responses for this class's requests are handled by the callback returned from
     * getFeatures.
     */
    @Override
    public void onResponse(@NonNull Call<List<FeatureResponse>> call, @NonNull Response<List<FeatureResponse>> response) {

    }

    @Override
    public void onFailure(@NonNull Call<List<FeatureResponse>> call, @NonNull Throwable t) {

    }
}
