/*
 * Gson model of the ladder: metric arrives as a string key and users as a list of UsersItem, each
 * filled from the JSON key in its SerializedName annotation.
 */
package com.tallelin.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The contest ladder: the metric it ranks and each user's value of it.
 */
public class LadderResponse{

	@SerializedName("metric")
	private String metric;

	@SerializedName("users")
	private List<UsersItem> users;

	public void setMetric(String metric){
		this.metric = metric;
	}

	public String getMetric(){
		return metric;
	}

	public void setUsers(List<UsersItem> users){
		this.users = users;
	}

	/**
	 * Null when the JSON has no users key.
	 */
	public List<UsersItem> getUsers(){
		return users;
	}

	@Override
 	public String toString(){
		return 
			"LadderResponse{" + 
			"metric = '" + metric + '\'' + 
			",users = '" + users + '\'' + 
			"}";
		}
}
