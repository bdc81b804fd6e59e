package com.tallelin.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * Version number of the feature bundle on the server.
 */
public class BundleVersionResponse{

	/**
	 * A primitive int, so a missing version field reads as 0.
	 */
	@SerializedName("version")
	private int version;

	public void setVersion(int version){
		this.version = version;
	}

	public int getVersion(){
		return version;
	}

	@Override
 	public String toString(){
		return 
			"BundleVersionResponse{" + 
			"version = '" + version + '\'' + 
			"}";
		}
}
