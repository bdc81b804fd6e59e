/*
 * Gson model pairing two integer ids read from the feature_id and name_id keys, with accessors and
 * a debug toString; a missing key leaves its id at 0.
 */
package com.tallelin.models.response;

import com.google.gson.annotations.SerializedName;

public class Pivot{

	@SerializedName("feature_id")
	private int featureId;

	@SerializedName("name_id")
	private int nameId;

	public void setFeatureId(int featureId){
		this.featureId = featureId;
	}

	public int getFeatureId(){
		return featureId;
	}

	public void setNameId(int nameId){
		this.nameId = nameId;
	}

	public int getNameId(){
		return nameId;
	}

	@Override
 	public String toString(){
		return 
			"Pivot{" + 
			"feature_id = '" + featureId + '\'' + 
			",name_id = '" + nameId + '\'' + 
			"}";
		}
}
