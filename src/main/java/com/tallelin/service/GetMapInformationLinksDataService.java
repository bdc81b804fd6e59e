/*
 * Fetches the information links for one map and passes them to DataModel.setMapInfoList. start
 * enqueues the request with this object as its own callback. An unsuccessful HTTP response or a
 * network failure leaves the model untouched and only failures are logged.
 */
package com.tallelin.service;

import android.util.Log;

import com.tallelin.helpers.ApiHelper;
import com.tallelin.models.response.MapInfoResponse;
import com.tallelin.models.rest.TalleLinApi;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetMapInformationLinksDataService implements Callback<List<MapInfoResponse>> {
    private static final String TAG = "GetMapInfoListService";
    private TalleLinApi talleLinApi;

    public void start(int mapId) {
        talleLinApi = ApiHelper.getApi();
        final Call<List<MapInfoResponse>> call = talleLinApi.getMapInfoLinks(mapId);
        call.enqueue(this);
    }

    @Override
    public void onResponse(Call<List<MapInfoResponse>> call, Response<List<MapInfoResponse>> response) {
        if( response.isSuccessful()) {
            List<MapInfoResponse> mapInfoItems =  response.body();
            DataModel.getInstance().setMapInfoList(mapInfoItems);
        }
    }

    @Override
    public void onFailure(Call<List<MapInfoResponse>> call, Throwable t) {
        t.printStackTrace();
        Log.e(TAG, String.valueOf(t.getMessage()));
    }
}
