/*
 * Gson model of one user's leaderboard row. Each field is filled from the snake_case JSON key in
 * its SerializedName annotation. A Java field can be renamed without changing the mapping, while
 * editing an annotation value changes which key is read.
 */
package com.tallelin.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * One user's season totals, summed from the activities they posted.
 */
public class LeaderboardResponseV2{

	/**
	 * firebase_id identifies the user. It is the only field that can be null, because the numeric
	 * fields are primitives.
	 */
	@SerializedName("firebase_id")
	private String firebaseId;

	/**
	 * A metric missing from the JSON leaves its double at 0.0, which cannot be told apart from a
	 * real zero.
	 */
	@SerializedName("distance")
	private double distance;

	@SerializedName("vertical_gained")
	private double verticalGained;

	@SerializedName("vertical_lost")
	private double verticalLost;

	@SerializedName("average_speed")
	private double averageSpeed;

	@SerializedName("elapsed_time")
	private double elapsedTime;

	@SerializedName("moving_time")
	private double movingTime;

	public void setFirebaseId(String firebaseId){
		this.firebaseId = firebaseId;
	}

	public String getFirebaseId(){
		return firebaseId;
	}

	public void setDistance(double distance){
		this.distance = distance;
	}

	public double getDistance(){
		return distance;
	}

	public void setVerticalGained(double verticalGained){
		this.verticalGained = verticalGained;
	}

	public double getVerticalGained(){
		return verticalGained;
	}

	public void setVerticalLost(double verticalLost){
		this.verticalLost = verticalLost;
	}

	public double getVerticalLost(){
		return verticalLost;
	}

	public void setAverageSpeed(double averageSpeed){
		this.averageSpeed = averageSpeed;
	}

	public double getAverageSpeed(){
		return averageSpeed;
	}

	public void setElapsedTime(double elapsedTime){
		this.elapsedTime = elapsedTime;
	}

	public double getElapsedTime(){
		return elapsedTime;
	}

	public void setMovingTime(double movingTime){
		this.movingTime = movingTime;
	}

	public double getMovingTime(){
		return movingTime;
	}

	@Override
 	public String toString(){
		// The labels use the JSON key names, not the Java field names.
		return 
			"LeaderboardResponseV2{" + 
			"firebase_id = '" + firebaseId + '\'' + 
			",distance = '" + distance + '\'' + 
			",vertical_gained = '" + verticalGained + '\'' + 
			",vertical_lost = '" + verticalLost + '\'' + 
			",average_speed = '" + averageSpeed + '\'' + 
			",elapsed_time = '" + elapsedTime + '\'' + 
			",moving_time = '" + movingTime + '\'' + 
			"}";
		}
}
