/*
 * Decides whether the local feature database needs a full refresh and starts one. sync reads the
 * stored bundle version, asks the API for the remote version asynchronously, and in the callback
 * either hands off to GetFreshDatabaseDataService or hides the progress dialog. The dialog travels
 * with the work, so whichever step ends the chain is the one that hides it.
 */
package com.tallelin.service;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.tallelin.database.AppDatabase;
import com.tallelin.helpers.ApiHelper;
import com.tallelin.models.database.BundleVersion;
import com.tallelin.models.response.BundleVersionResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DatabaseSync {
    private static final String TAG = "DatabaseSync";

    public void sync(final boolean shouldForce, final ProgressDialog pd) {
        final AppDatabase database = AppDatabase.getDatabase(FacebookSdk.getApplicationContext());

        // With no stored row, localVersion stays 0 and a version-0 row is stored, so a first run
        // refreshes whenever the remote version is above 0 or no features are stored.
        BundleVersion version = database.bundleVersionDao().getCurrentVersion();
        int localVersion = 0;
        if (version == null) {
            database.bundleVersionDao().addBundleVersion(new BundleVersion(0, 0));
        } else {
            localVersion = version.version;
        }

        // Copied into a final local because localVersion is reassigned above, and the anonymous
        // callback can only capture effectively final variables.
        final int finalLocalVersion = localVersion;
        Call<BundleVersionResponse> call = ApiHelper.getApi().getBundleVersion();
        call.enqueue(new Callback<BundleVersionResponse>() {
            @Override
            public void onResponse(Call<BundleVersionResponse> call, Response<BundleVersionResponse> response) {
                BundleVersionResponse body = response.body();
                // A missing body leaves remoteVersion at 0, so a refresh then happens only when
                // forced or when the feature table is empty.
                int remoteVersion = 0;

                if (body != null) {
                    remoteVersion = body.getVersion();
                }

                if (shouldUpdate(remoteVersion, finalLocalVersion, database, shouldForce)) {
                    GetFreshDatabaseDataService freshDatabaseDataService = new GetFreshDatabaseDataService();
                    freshDatabaseDataService.start(remoteVersion, pd);
                } else {
                    hideProgressDialog(pd);
                }
            }

            @Override
            public void onFailure(Call<BundleVersionResponse> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, String.valueOf(t.getMessage()));
                Crashlytics.logException(t);
                Toast.makeText(FacebookSdk.getApplicationContext(),
                        "Oops, couldn't download feature database", Toast.LENGTH_LONG).show();
                hideProgressDialog(pd);
            }
        });


    }

    protected void hideProgressDialog(ProgressDialog pd) {
        if (pd != null) {
            pd.hide();
        }
    }

    /**
     * Short-circuits in order, so the feature table is only queried when the first two checks
     * fail. For example, remote 5 and local 5 with 120 stored features gives false, while remote 6
     * gives true.
     */
    protected boolean shouldUpdate(int remoteVersion, int localVersion, AppDatabase database, boolean shouldForce) {
        return shouldForce ||
                (remoteVersion > localVersion) ||
                (database.featureDao().getAllFeatures().size() == 0);
    }

}
