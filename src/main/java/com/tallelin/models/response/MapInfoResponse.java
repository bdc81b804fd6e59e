package com.tallelin.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * One information link of a map: a title and the uri it opens.
 */
public class MapInfoResponse{


	/**
	 * The JSON keys match the field names, and Gson leaves either field null when its key is
	 * missing.
	 */
	@SerializedName("title")
	private String title;

	@SerializedName("uri")
	private String uri;

	public void setTitle(String title){
		this.title = title;
	}

	public String getTitle(){
		return title;
	}

	public void setUri(String uri){
		this.uri = uri;
	}

	public String getUri(){
		return uri;
	}

	@Override
 	public String toString(){
		return 
			"MapInfoResponse{" + 
			"title = '" + title + '\'' + 
			",uri = '" + uri + '\'' + 
			"}";
		}
}
