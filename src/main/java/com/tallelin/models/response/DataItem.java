/*
 * Gson model for one feature object in a JSON reply. Each field is filled from the snake_case key
 * named in its @SerializedName. Nested location, map, media and alternative-name objects become
 * their own model types, and toString prints every field under its JSON key. It reads the same
 * keys as FeatureResponse except w3w, but declares uphill_capacity, condition, ride_time and
 * groomed as Object rather than as typed fields.
 */
package com.tallelin.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataItem{

	/**
	 * A key absent from the JSON leaves an int field such as this one at 0, so 0 cannot be told
	 * apart from a missing value.
	 */
	@SerializedName("elevation")
	private int elevation;

	/**
	 * Null, not an empty list, when the key is absent, so code that iterates maps, media or
	 * alternativeNames has to check for null first.
	 */
	@SerializedName("maps")
	private List<MapItem> maps;

	/**
	 * Declared as Object, so Gson stores whatever JSON type arrives: a number becomes a Double,
	 * text a String, true or false a Boolean, and JSON null a null. Callers have to test the
	 * runtime type before using the value.
	 */
	@SerializedName("uphill_capacity")
	private Object uphillCapacity;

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

	/**
	 * Also Object, so a condition may arrive as text or as any other JSON type; FeatureResponse
	 * reads the same key as a String.
	 */
	@SerializedName("condition")
	private Object condition;

	@SerializedName("aspect")
	private String aspect;

	@SerializedName("name")
	private String name;

	@SerializedName("end_location")
	private EndLocation endLocation;

	@SerializedName("location")
	private Location location;

	/**
	 * Object as well, so a ride time of 4 in the JSON comes back as the Double 4.0, not an int.
	 */
	@SerializedName("ride_time")
	private Object rideTime;

	@SerializedName("id")
	private int id;

	/**
	 * Object too, so a JSON true arrives as Boolean.TRUE and a missing key as null.
	 * FeatureResponse differs here: its boolean field defaults to false.
	 */
	@SerializedName("groomed")
	private Object groomed;

	@SerializedName("category")
	private String category;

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

	public void setUphillCapacity(Object uphillCapacity){
		this.uphillCapacity = uphillCapacity;
	}

	public Object getUphillCapacity(){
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

	public void setMountain(String mountain){
		this.mountain = mountain;
	}

	public String getMountain(){
		return mountain;
	}

	public void setCondition(Object condition){
		this.condition = condition;
	}

	public Object getCondition(){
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

	public void setLocation(Location location){
		this.location = location;
	}

	public Location getLocation(){
		return location;
	}

	public void setRideTime(Object rideTime){
		this.rideTime = rideTime;
	}

	public Object getRideTime(){
		return rideTime;
	}

	public void setId(int id){
		this.id = id;
	}

	public int getId(){
		return id;
	}

	public void setGroomed(Object groomed){
		this.groomed = groomed;
	}

	public Object getGroomed(){
		return groomed;
	}

	public void setCategory(String category){
		this.category = category;
	}

	public String getCategory(){
		return category;
	}

	/**
	 * Prints each value in single quotes under its JSON key. Object fields print their runtime
	 * value, so the Double 4.0 shows as '4.0', and null references show as 'null'. Nested lists
	 * and objects rely on their own toString.
	 */
	@Override
 	public String toString(){
		return 
			"DataItem{" + 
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
}
