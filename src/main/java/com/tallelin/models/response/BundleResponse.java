package com.tallelin.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of the v2 bundle endpoint: the features of a map as loosely typed DataItems.
 */
public class BundleResponse{

	/**
	 * Null, not an empty list, when the JSON has no data field.
	 */
	@SerializedName("data")
	private List<DataItem> data;

	public void setData(List<DataItem> data){
		this.data = data;
	}

	public List<DataItem> getData(){
		return data;
	}

	@Override
 	public String toString(){
		return 
			"BundleResponse{" + 
			"data = '" + data + '\'' + 
			"}";
		}
}
