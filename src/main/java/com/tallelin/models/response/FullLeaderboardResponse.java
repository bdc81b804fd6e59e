/*
 * Holds one leaderboard activity entry as parsed by Gson: distance, vertical gained and lost,
 * speed and timing figures, plus the owner's firebase id, map id, activity type and timestamp
 * strings. Plain setters and getters expose each field. getMetric gives index-based access to five
 * of the numeric figures, so a caller holding a metric index can read the matching value without
 * branching itself, and getMetricAsString wraps it for display. Timestamps stay as the raw strings
 * received.
 */
package com.tallelin.models.response;

import com.google.gson.annotations.SerializedName;

public class FullLeaderboardResponse{

	/**
	 * Gson reads and writes the snake_case key in each annotation, so renaming a Java field leaves
	 * the JSON format unchanged; a key absent from the JSON leaves its field at 0, 0.0 or null.
	 */
	@SerializedName("distance")
	private double distance;

	@SerializedName("firebase_id")
	private String firebaseId;

	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("vertical_gained")
	private double verticalGained;

	@SerializedName("datetime")
	private String datetime;

	@SerializedName("updated_at")
	private String updatedAt;

	@SerializedName("map_id")
	private int mapId;

	@SerializedName("activity_type")
	private String activityType;

	@SerializedName("vertical_lost")
	private double verticalLost;

	/**
	 * Declared int, unlike moving time which is a double, so the JSON value must be a whole number
	 * for Gson to read it.
	 */
	@SerializedName("elapsed_time")
	private int elapsedTime;

	@SerializedName("id")
	private int id;

	@SerializedName("average_speed")
	private double averageSpeed;

	@SerializedName("moving_time")
	private double movingTime;

	public void setDistance(double distance){
		this.distance = distance;
	}

	public double getDistance(){
		return distance;
	}

	public void setFirebaseId(String firebaseId){
		this.firebaseId = firebaseId;
	}

	public String getFirebaseId(){
		return firebaseId;
	}

	public void setCreatedAt(String createdAt){
		this.createdAt = createdAt;
	}

	public String getCreatedAt(){
		return createdAt;
	}

	public void setVerticalGained(double verticalGained){
		this.verticalGained = verticalGained;
	}

	public double getVerticalGained(){
		return verticalGained;
	}

	public void setDatetime(String datetime){
		this.datetime = datetime;
	}

	public String getDatetime(){
		return datetime;
	}

	public void setUpdatedAt(String updatedAt){
		this.updatedAt = updatedAt;
	}

	public String getUpdatedAt(){
		return updatedAt;
	}

	public void setMapId(int mapId){
		this.mapId = mapId;
	}

	public int getMapId(){
		return mapId;
	}

	public void setActivityType(String activityType){
		this.activityType = activityType;
	}

	public String getActivityType(){
		return activityType;
	}

	public void setVerticalLost(double verticalLost){
		this.verticalLost = verticalLost;
	}

	public double getVerticalLost(){
		return verticalLost;
	}

	public void setElapsedTime(int elapsedTime){
		this.elapsedTime = elapsedTime;
	}

	public int getElapsedTime(){
		return elapsedTime;
	}

	public void setId(int id){
		this.id = id;
	}

	public int getId(){
		return id;
	}

	public void setAverageSpeed(double averageSpeed){
		this.averageSpeed = averageSpeed;
	}

	public double getAverageSpeed(){
		return averageSpeed;
	}

	public void setMovingTime(double movingTime){
		this.movingTime = movingTime;
	}

	public double getMovingTime(){
		return movingTime;
	}

	@Override
 	public String toString(){
		// Debug text using the JSON key names; values are concatenated without escaping, so it
		// suits logs but not parsing.
		return 
			"FullLeaderboardResponse{" + 
			"distance = '" + distance + '\'' + 
			",firebase_id = '" + firebaseId + '\'' + 
			",created_at = '" + createdAt + '\'' + 
			",vertical_gained = '" + verticalGained + '\'' + 
			",datetime = '" + datetime + '\'' + 
			",updated_at = '" + updatedAt + '\'' + 
			",map_id = '" + mapId + '\'' + 
			",activity_type = '" + activityType + '\'' + 
			",vertical_lost = '" + verticalLost + '\'' + 
			",elapsed_time = '" + elapsedTime + '\'' + 
			",id = '" + id + '\'' + 
			",average_speed = '" + averageSpeed + '\'' + 
			",moving_time = '" + movingTime + '\'' + 
			"}";
		}


	/**
	 * Returns the metric as specified by the index provided
	 * @param metric index of the metric
	 * @return The metric's value as a string, "-1.0" if not found
	 */
	public String getMetricAsString(int metric){
		return String.valueOf(getMetric(metric));
	}
	/**
	 * Maps index 0 to vertical gained, 1 to vertical lost, 2 to average speed, 3 to moving time
	 * and 4 to distance; any other index, negatives included, yields -1. For example
	 * getMetricAsString(2) with averageSpeed 3.5 returns "3.5", while getMetric(7) returns -1.0,
	 * so a stored value of -1 looks the same as an unknown index.
	 */
	public double getMetric(int metric){
		switch(metric){
			case 0:
				return getVerticalGained();
			case 1:
				return getVerticalLost();
			case 2:
				return getAverageSpeed();
			case 3:
				return getMovingTime();
			case 4:
				return getDistance();
			default:
				return -1d;
		}
	}
}
