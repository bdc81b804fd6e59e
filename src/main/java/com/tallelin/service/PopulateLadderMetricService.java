/*
 * Fetches the active ladder metric from the API and stores it in the shared DataModel. The request
 * is asynchronous. On any response, the first entry's metric is mapped through Metrics.getMetric;
 * an empty list, a missing body or an error status stores 0 instead. A network failure only logs
 * and leaves the stored metric unchanged.
 */
package com.tallelin.service;

import android.util.Log;

import com.facebook.FacebookSdk;
import com.tallelin.database.AppDatabase;
import com.tallelin.helpers.ApiHelper;
import com.tallelin.helpers.Metrics;
import com.tallelin.models.response.ActiveMetricResponse;
import com.tallelin.models.rest.TalleLinApi;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PopulateLadderMetricService {
    private static final String TAG = "PopulateLadderMetric";
    private TalleLinApi talleLinApi;
    private AppDatabase database = AppDatabase.getDatabase(FacebookSdk.getApplicationContext());

    public void start() {
        talleLinApi = ApiHelper.getApi();
        final Call<List<ActiveMetricResponse>> call = talleLinApi.getActiveMetric();
        call.enqueue(new Callback<List<ActiveMetricResponse>>() {
            @Override
            public void onResponse(Call<List<ActiveMetricResponse>> call,
                                   Response<List<ActiveMetricResponse>> response) {
                List<ActiveMetricResponse> activeMetricResponses = response.body();
                int metric = 0;

                // Entries after the first are ignored; a list of three responses uses only element
                // 0.
                if (activeMetricResponses != null && activeMetricResponses.size() > 0) {
                    metric = Metrics.getMetric(activeMetricResponses.get(0).getMetric());
                }

                DataModel.getInstance().setLadderMetric(metric);
            }

            @Override
            public void onFailure(Call<List<ActiveMetricResponse>> call,
                                  Throwable t) {
                t.printStackTrace();
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }
}
