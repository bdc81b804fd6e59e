/*
 * Declares the backend endpoints for Retrofit, which builds each HTTP request from the annotations
 * relative to the client's base URL. The map, activity, bundle and link methods return a Call that
 * the caller must execute or enqueue. The two leaderboard methods return an RxJava Observable that
 * sends the request on subscription and emits the parsed list.
 */
package com.tallelin.models.rest;

import com.tallelin.models.response.ActiveMetricResponse;
import com.tallelin.models.response.AddActivityResponse;
import com.tallelin.models.response.BundleResponse;
import com.tallelin.models.response.BundleVersionResponse;
import com.tallelin.models.response.FeatureResponse;
import com.tallelin.models.response.LadderResponse;
import com.tallelin.models.response.LeaderboardResponseV2;
import com.tallelin.models.response.MapInfoResponse;
import com.tallelin.models.response.MapItem;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface TalleLinApi {
	@GET("maps")
	Call<List<MapItem>> getAllMaps();

	/**
	 * Sent as a form-encoded body with one field per parameter; the metrics travel as strings, so
	 * the caller decides their number format, while map_id goes as an int.
	 */
	@FormUrlEncoded
	@POST("activities")
	Call<AddActivityResponse> addNewActivity(@Field("firebase_id") String firebaseId,
			@Field("datetime") String datetime,
			@Field("activity_type") String activityType,
			@Field("map_id") int mapId,
			@Field("average_speed") String averageSpeed,
			@Field("distance") String distance,
			@Field("vertical_lost") String verticalLost,
			@Field("vertical_gained") String verticalGained,
			@Field("elapsed_time") String elapsedTime,
			@Field("moving_time") String movingTime
	);

	@Deprecated
	@GET("bundle/")
	Call<List<FeatureResponse>> getLatestBundle();

	/**
	 * Overload of the deprecated no-argument version; the id fills the {id} segment, so
	 * getLatestBundle(3) requests v2/bundle/3.
	 */
	@GET("v2/bundle/{id}")
	Call<List<BundleResponse>> getLatestBundle(@Path("id") int id);

	@GET("leaderboards/activeMetric")
	@Deprecated
	Call<List<ActiveMetricResponse>> getActiveMetric();

	@GET("bundle/version")
	Call<BundleVersionResponse> getBundleVersion();

	@GET("links/{id}")
	Call<List<MapInfoResponse>> getMapInfoLinks(@Path("id") int id);

	//*************************************************************************
	//************************* LEADERBOARD CALLS  ****************************
	//*************************************************************************

	@POST("v2/leaderboards/totals/season")
    Observable<List<LeaderboardResponseV2>> getAllActivities(@Body UserRequest request);


	/**
	 * Like the season totals call above, it posts a UserRequest body holding an array of user ids.
	 */
	@POST("v2/leaderboards/contest")
	Observable<List<LadderResponse>> getLadderLeaderboard(@Body UserRequest request);
}
