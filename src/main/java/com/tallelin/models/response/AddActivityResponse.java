/*
 * Gson model for a reply with a single string read from the JSON key "sucess", which must match
 * the key exactly as spelled.
 */
package com.tallelin.models.response;

import com.google.gson.annotations.SerializedName;

public class AddActivityResponse{

	@SerializedName("sucess")
	private String sucess;

	public void setSucess(String sucess){
		this.sucess = sucess;
	}

	public String getSucess(){
		return sucess;
	}

	@Override
 	public String toString(){
		return 
			"AddActivityResponse{" + 
			"sucess = '" + sucess + '\'' + 
			"}";
		}
}
