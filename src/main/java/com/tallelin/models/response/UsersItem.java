/*
 * Gson model pairing a firebase id with one double read from the value key, with accessors and a
 * debug toString; a missing value stays 0.0 and a missing id stays null.
 */
package com.tallelin.models.response;

import com.google.gson.annotations.SerializedName;

public class UsersItem{

	@SerializedName("firebase_id")
	private String firebaseId;

	@SerializedName("value")
	private double value;

	public void setFirebaseId(String firebaseId){
		this.firebaseId = firebaseId;
	}

	public String getFirebaseId(){
		return firebaseId;
	}

	public void setValue(double value){
		this.value = value;
	}

	public double getValue(){
		return value;
	}

	@Override
 	public String toString(){
		return 
			"UsersItem{" + 
			"firebase_id = '" + firebaseId + '\'' + 
			",value = '" + value + '\'' + 
			"}";
		}
}
