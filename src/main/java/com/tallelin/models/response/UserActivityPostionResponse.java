/*
 * Holds a single numeric metric and the firebase id of the user it belongs to, read by Gson from
 * the metric and firebase_id keys or built directly through the two-argument constructor. It also
 * implements Parcelable so instances can travel in Android intents and bundles: writeToParcel
 * writes the double and then the string, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.tallelin.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserActivityPostionResponse implements android.os.Parcelable{
	public UserActivityPostionResponse() {	}

	public UserActivityPostionResponse(double metric, String firebaseId) {
		this.metric = metric;
		this.firebaseId = firebaseId;
	}

	@SerializedName("metric")
	private double metric;

	@SerializedName("firebase_id")
	private String firebaseId;

	public void setMetric(double metric){
		this.metric = metric;
	}

	public double getMetric(){
		return metric;
	}

	public void setFirebaseId(String firebaseId){
		this.firebaseId = firebaseId;
	}

	public String getFirebaseId(){
		return firebaseId;
	}

	@Override
 	public String toString(){
		return 
			"UserActivityPostionResponse{" + 
			"metric = '" + metric + '\'' + 
			",firebase_id = '" + firebaseId + '\'' + 
			"}";
		}

	/**
	 * Reads must mirror writeToParcel exactly; adding or reordering a field on one side without
	 * the other shifts every later read.
	 */
	protected UserActivityPostionResponse(Parcel in) {
		metric = in.readDouble();
		firebaseId = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(metric);
		dest.writeString(firebaseId);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<UserActivityPostionResponse> CREATOR = new Parcelable.Creator<UserActivityPostionResponse>() {
		@Override
		public UserActivityPostionResponse createFromParcel(Parcel in) {
			return new UserActivityPostionResponse(in);
		}

		@Override
		public UserActivityPostionResponse[] newArray(int size) {
			return new UserActivityPostionResponse[size];
		}
	};
}
