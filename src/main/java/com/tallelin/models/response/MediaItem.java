/*
 * Gson model of one media entry of a feature. Each field takes the JSON key in its SerializedName,
 * so user_id and taken_by land in camel-case fields, and toString prints the values back under
 * those JSON keys.
 */
package com.tallelin.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * One media entry of a feature, stored as a MediaRow.
 */
public class MediaItem{

	@SerializedName("id")
	private int id;

	@SerializedName("type")
	private String type;

	@SerializedName("uri")
	private String uri;

	/**
	 * Gson fills this from user_id. Being an int, it stays 0 when the key is absent or null, so 0
	 * cannot be told apart from a missing user. The same holds for id.
	 */
	@SerializedName("user_id")
	private int userId;

	@SerializedName("taken_by")
	private String takenBy;

	public void setId(int id){
		this.id = id;
	}

	public int getId(){
		return id;
	}

	public void setType(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	public void setUri(String uri){
		this.uri = uri;
	}

	public String getUri(){
		return uri;
	}

	public void setUserId(int userId){
		this.userId = userId;
	}

	public int getUserId(){
		return userId;
	}

	public void setTakenBy(String takenBy){
		this.takenBy = takenBy;
	}

	public String getTakenBy(){
		return takenBy;
	}

	@Override
 	public String toString(){
		return 
			"MediaItem{" + 
			"id = '" + id + '\'' + 
			",type = '" + type + '\'' + 
			",uri = '" + uri + '\'' + 
			",user_id = '" + userId + '\'' + 
			",taken_by = '" + takenBy + '\'' + 
			"}";
		}
}
