/*
 * Uploads one recorded activity's statistics to the API and, when the upload does not succeed,
 * stores the activity file's path as a GpsSummary row. start formats the start time, then builds
 * and enqueues the request only when there is a current user who is not the default one; otherwise
 * nothing is sent or stored. onResponse stores the path on an error status. onFailure stores it on
 * a network failure when a file was given.
 */
package com.tallelin.service;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.tallelin.database.AppDatabase;
import com.tallelin.helpers.ApiHelper;
import com.tallelin.helpers.DateTimeHelper;
import com.tallelin.models.GPSStats;
import com.tallelin.models.User;
import com.tallelin.models.database.GpsSummary;
import com.tallelin.models.response.AddActivityResponse;
import com.tallelin.models.rest.TalleLinApi;

import java.io.File;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendActivityDataService implements Callback<AddActivityResponse> {
    private static final String TAG = "SendActivityDataService";
    private TalleLinApi talleLinApi;
    /**
     * database and file are set only in start, so both callbacks rely on start having run first.
     */
    private AppDatabase database;
    private File file;

    public void start(int map_id, GPSStats gpsStats, File file) {
        database = AppDatabase
                .getDatabase(FacebookSdk.getApplicationContext());
        this.file = file;
        talleLinApi = ApiHelper.getApi();
        // getStartTime is passed to Date, so it is taken as epoch milliseconds.
        String startTime = DateTimeHelper.dateTimeFormatter.format(new Date(gpsStats.getStartTime()));
        User currentUser = DataModel.getInstance().getCurrentUser();
        if (currentUser != null && !currentUser.getIsDefault()) {
            // Every number is sent as a string, and vertical loss is negated, so a loss of 120 is
            // sent with a minus sign.
            final Call<AddActivityResponse> call = talleLinApi.addNewActivity(
                    currentUser.getUid(),
                    startTime,
                    "ski",
                    map_id,
                    String.valueOf(gpsStats.getAverageSpeed()),
                    String.valueOf(gpsStats.getTotalDistance()),
                    String.valueOf(-gpsStats.getVerticalLoss()),
                    String.valueOf(gpsStats.getVerticalGain()),
                    String.valueOf(gpsStats.getElapsedTime()),
                    String.valueOf(gpsStats.getMovingTime()));
            Log.d(TAG, call.request().body().toString());
            call.enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<AddActivityResponse> call, Response<AddActivityResponse> response) {
        Log.d("Message", "code..." + response.code() + " message..." + response.message() + " body..." + String.valueOf(response.body()));
        if (response.isSuccessful()) {
            Log.d(TAG, response.toString());
        } else {
            // keep the activity file so it can be sent later
            GpsSummary gpsSummary = new GpsSummary(0, file.getAbsolutePath());
            database.gpsSummaryDao().addGpsSummary(gpsSummary);
        }

    }

    @Override
    public void onFailure(Call<AddActivityResponse> call, Throwable t) {
        // Crash reporting gets the message only when there is one, while the trace and log run for
        // any non-null throwable.
        if (t != null && t.getMessage() != null) {
            Crashlytics.log(Log.ERROR, TAG, t.getMessage());
        }
        if (t != null) {
            t.printStackTrace();
            Log.e(TAG, String.valueOf(t.getMessage()));
        }

        // Without a file, only an error log is written and no summary row is stored.
        if (file != null) {
            GpsSummary gpsSummary = new GpsSummary(0, file.getAbsolutePath());
            database.gpsSummaryDao().addGpsSummary(gpsSummary);
        } else {
            Crashlytics.log(Log.ERROR, TAG, "File absolute path is null");
        }
    }

}
