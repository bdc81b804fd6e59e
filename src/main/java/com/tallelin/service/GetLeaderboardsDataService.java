/*
 * Hands a user request to the API and returns the resulting Observable of leaderboard or ladder
 * entries unchanged, so subscribing and threading are the caller's concern. The API client is
 * fetched once, when the instance is created.
 */
package com.tallelin.service;

import com.tallelin.helpers.ApiHelper;
import com.tallelin.models.response.LadderResponse;
import com.tallelin.models.response.LeaderboardResponseV2;
import com.tallelin.models.rest.TalleLinApi;
import com.tallelin.models.rest.UserRequest;

import io.reactivex.Observable;

import java.util.List;

public class GetLeaderboardsDataService {

    private static final String TAG = "GetLeaderboardsData";
    private TalleLinApi talleLinApi = ApiHelper.getApi();

    public Observable<List<LeaderboardResponseV2>> getLeaderboardData(UserRequest request) {
        return talleLinApi.getAllActivities(request);
    }

    public Observable<List<LadderResponse>> getContestData(UserRequest request) {
        return talleLinApi.getLadderLeaderboard(request);
    }

}
