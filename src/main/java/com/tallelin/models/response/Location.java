/*
 * Gson model of a feature's position, shaped like EndLocation. type and coordinates come from the
 * JSON keys in their SerializedName annotations, and a missing key leaves the field null.
 */
package com.tallelin.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Position of a feature; coordinates are longitude then latitude, as in GeoJSON.
 */
public class Location{

	@SerializedName("type")
	private String type;

	@SerializedName("coordinates")
	private List<Double> coordinates;

	public void setType(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	public void setCoordinates(List<Double> coordinates){
		this.coordinates = coordinates;
	}

	public List<Double> getCoordinates(){
		// LatLng wants latitude first, so read index 1 before index 0.
		return coordinates;
	}

	@Override
 	public String toString(){
		return 
			"Location{" + 
			"type = '" + type + '\'' + 
			",coordinates = '" + coordinates + '\'' + 
			"}";
		}
}
