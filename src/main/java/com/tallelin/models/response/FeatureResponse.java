/*
 * Gson model for one feature in a JSON reply, filled from the snake_case keys in its
 * @SerializedName annotations, and the source that FeatureRow copies from. Beside plain accessors
 * it has converters that turn nested data into single strings for storage. Each of the three
 * location getters joins the first two coordinates with a comma, and getAlternativeNamesInList
 * joins the alternative names the same way. Numeric and boolean fields are primitives, so a key
 * absent from the JSON leaves them at 0 or false.
 */
package com.tallelin.models.response;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FeatureResponse {

	@SerializedName("elevation")
	private int elevation;

	/**
	 * Neither maps nor media is copied by FeatureRow's constructor; both live only on this
	 * response object.
	 */
	@SerializedName("maps")
	private List<MapItem> maps;

	@SerializedName("uphill_capacity")
	private double uphillCapacity;

	@SerializedName("length")
	private int length;

	@SerializedName("description")
	private String description;

	@SerializedName("mountain_range")
	private String mountainRange;

	@SerializedName("vertical")
	private int vertical;

	@SerializedName("history")
	private String history;

	@SerializedName("zoom_level")
	private int zoomLevel;

	@SerializedName("media")
	private List<MediaItem> media;

	@SerializedName("classification")
	private String classification;

	@SerializedName("alternative_names")
	private List<AlternativeNamesItem> alternativeNames;

	@SerializedName("difficulty")
	private String difficulty;

	@SerializedName("start_location")
	private StartLocation startLocation;

	@SerializedName("mountain")
	private String mountain;

	@SerializedName("condition")
	private String condition;

	@SerializedName("aspect")
	private String aspect;

	@SerializedName("name")
	private String name;

	@SerializedName("end_location")
	private EndLocation endLocation;

	@SerializedName("location")
	private Location location;

	/**
	 * Primitive double: a JSON integer such as 3 reads as 3.0, and a missing key as 0.0.
	 */
	@SerializedName("ride_time")
	private double rideTime;

	@SerializedName("id")
	private int id;

	/**
	 * A missing groomed key reads as false, the same as an explicit false.
	 */
	@SerializedName("groomed")
	private boolean groomed;

	@SerializedName("category")
	private String category;

	/**
	 * DataItem has no such key; here the value passes straight to FeatureRow.w3w.
	 */
	@SerializedName("w3w")
	private String w3w;

	public String getW3w() {
		return w3w;
	}

	public void setW3w(String w3w) {
		this.w3w = w3w;
	}

	public void setElevation(int elevation){
		this.elevation = elevation;
	}

	public int getElevation(){
		return elevation;
	}

	public void setMaps(List<MapItem> maps){
		this.maps = maps;
	}

	public List<MapItem> getMaps(){
		return maps;
	}

	public void setUphillCapacity(double uphillCapacity){
		this.uphillCapacity = uphillCapacity;
	}

	public double getUphillCapacity(){
		return uphillCapacity;
	}

	public void setLength(int length){
		this.length = length;
	}

	public int getLength(){
		return length;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public String getDescription(){
		return description;
	}

	public void setMountainRange(String mountainRange){
		this.mountainRange = mountainRange;
	}

	public String getMountainRange(){
		return mountainRange;
	}

	public void setVertical(int vertical){
		this.vertical = vertical;
	}

	public int getVertical(){
		return vertical;
	}

	public void setHistory(String history){
		this.history = history;
	}

	public String getHistory(){
		return history;
	}

	public void setZoomLevel(int zoomLevel){
		this.zoomLevel = zoomLevel;
	}

	public int getZoomLevel(){
		return zoomLevel;
	}

	public void setMedia(List<MediaItem> media){
		this.media = media;
	}

	public List<MediaItem> getMedia(){
		return media;
	}

	public void setClassification(String classification){
		this.classification = classification;
	}

	public String getClassification(){
		return classification;
	}

	public void setAlternativeNames(List<AlternativeNamesItem> alternativeNames){
		this.alternativeNames = alternativeNames;
	}

	public List<AlternativeNamesItem> getAlternativeNames(){
		return alternativeNames;
	}

	public void setDifficulty(String difficulty){
		this.difficulty = difficulty;
	}

	public String getDifficulty(){
		return difficulty;
	}

	public void setStartLocation(StartLocation startLocation){
		this.startLocation = startLocation;
	}

	public StartLocation getStartLocation(){
		return startLocation;
	}

	/**
	 * Returns null when there is no start location. Otherwise the coordinate list must hold at
	 * least two elements: elements printing as 7.5 and 46.2 give "7.5,46.2", with no space after
	 * the comma, and any later elements are dropped.
	 */
	public String getStartLocationString(){
		String output = null;
		if(getStartLocation()!= null)
			output = String.valueOf(getStartLocation().getCoordinates().get(0))+","+String.valueOf(getStartLocation().getCoordinates().get(1));
		return output;
	}

	public void setMountain(String mountain){
		this.mountain = mountain;
	}

	public String getMountain(){
		return mountain;
	}

	public void setCondition(String condition){
		this.condition = condition;
	}

	public String getCondition(){
		return condition;
	}

	public void setAspect(String aspect){
		this.aspect = aspect;
	}

	public String getAspect(){
		return aspect;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setEndLocation(EndLocation endLocation){
		this.endLocation = endLocation;
	}

	public EndLocation getEndLocation(){
		return endLocation;
	}

	/**
	 * Same conversion as getStartLocationString, applied to the end location: null without one,
	 * otherwise the first two coordinates joined by a comma.
	 */
	public String getEndLocationString(){
		String output = null;
		if(getEndLocation()!= null)
			output = String.valueOf(getEndLocation().getCoordinates().get(0))+","+String.valueOf(getEndLocation().getCoordinates().get(1));
		return output;
	}

	public void setLocation(Location location){
		this.location = location;
	}

	public Location getLocation(){
		return location;
	}

	/**
	 * Same conversion for the main location, whose string FeatureRow stores in its location
	 * column.
	 */
	public String getLocationString(){
		String output = null;
		if(getLocation()!= null)
			output = String.valueOf(getLocation().getCoordinates().get(0))+","+String.valueOf(getLocation().getCoordinates().get(1));
		return output;
	}

	public void setRideTime(double rideTime){
		this.rideTime = rideTime;
	}

	public double getRideTime(){
		return rideTime;
	}

	public void setId(int id){
		this.id = id;
	}

	public int getId(){
		return id;
	}

	public void setGroomed(boolean groomed){
		this.groomed = groomed;
	}

	public boolean getGroomed(){
		return groomed;
	}

	public void setCategory(String category){
		this.category = category;
	}

	public String getCategory(){
		return category;
	}

	/**
	 * Lists fields under their JSON key names with values in single quotes; w3w is not included.
	 */
	@Override
 	public String toString(){
		return 
			"FeatureResponse{" +
			"elevation = '" + elevation + '\'' + 
			",maps = '" + maps + '\'' + 
			",uphill_capacity = '" + uphillCapacity + '\'' + 
			",length = '" + length + '\'' + 
			",description = '" + description + '\'' + 
			",mountain_range = '" + mountainRange + '\'' + 
			",vertical = '" + vertical + '\'' + 
			",history = '" + history + '\'' + 
			",zoom_level = '" + zoomLevel + '\'' + 
			",media = '" + media + '\'' + 
			",classification = '" + classification + '\'' + 
			",alternative_names = '" + alternativeNames + '\'' + 
			",difficulty = '" + difficulty + '\'' + 
			",start_location = '" + startLocation + '\'' + 
			",mountain = '" + mountain + '\'' + 
			",condition = '" + condition + '\'' + 
			",aspect = '" + aspect + '\'' + 
			",name = '" + name + '\'' + 
			",end_location = '" + endLocation + '\'' + 
			",location = '" + location + '\'' + 
			",ride_time = '" + rideTime + '\'' + 
			",id = '" + id + '\'' + 
			",groomed = '" + groomed + '\'' + 
			",category = '" + category + '\'' + 
			"}";
		}

    /**
     * Collects each item's name in order and joins the names with commas: "North Col" and "Ridge"
     * give "North Col,Ridge", and an empty list gives "". The list must be non-null, since the
     * loop dereferences it. Once joined, a name that itself contains a comma cannot be told apart
     * from two names.
     */
    public String getAlternativeNamesInList() {
		List<String> alternativeName = new ArrayList<>();
		for (AlternativeNamesItem item : alternativeNames) {
			alternativeName.add(item.getName());
		}
		// Logs the joined string at debug level under the tag FeatureResponse. The join is then
		// repeated for the return value, and both produce the same text.
		Log.d("FeatureResponse", "getAlternativeNamesInList: "+ TextUtils.join(",", alternativeName));
		//Convert names into one string and return
		return TextUtils.join(",", alternativeName);
    }
}
