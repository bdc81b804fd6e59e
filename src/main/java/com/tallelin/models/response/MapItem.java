/*
 * Gson model for one map as listed by the maps endpoint, carrying its numeric id, display name and
 * one bundle id per mobile platform; absent keys leave the strings null and the id 0.
 */
package com.tallelin.models.response;

import com.google.gson.annotations.SerializedName;

public class MapItem{

	@SerializedName("ios_bundle_id")
	private String iosBundleId;

	@SerializedName("name")
	private String name;

	@SerializedName("id")
	private int id;

	@SerializedName("android_bundle_id")
	private String androidBundleId;

	public void setIosBundleId(String iosBundleId){
		this.iosBundleId = iosBundleId;
	}

	public String getIosBundleId(){
		return iosBundleId;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setId(int id){
		this.id = id;
	}

	public int getId(){
		return id;
	}

	public void setAndroidBundleId(String androidBundleId){
		this.androidBundleId = androidBundleId;
	}

	public String getAndroidBundleId(){
		return androidBundleId;
	}

	@Override
 	public String toString(){
		// The log label is "MapsItem", not the class name, so searches of log output need that
		// spelling.
		return 
			"MapsItem{" + 
			"ios_bundle_id = '" + iosBundleId + '\'' + 
			",name = '" + name + '\'' + 
			",id = '" + id + '\'' + 
			",android_bundle_id = '" + androidBundleId + '\'' + 
			"}";
		}
}
