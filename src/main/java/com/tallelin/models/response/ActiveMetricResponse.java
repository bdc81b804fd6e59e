package com.tallelin.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * The ladder metric currently in force, as a snake_case key that Metrics.getMetric reads.
 */
public class ActiveMetricResponse{

	/**
	 * Gson leaves this null when the response has no metric field.
	 */
	@SerializedName("metric")
	private String metric;

	public void setMetric(String metric){
		this.metric = metric;
	}

	public String getMetric(){
		return metric;
	}

	@Override
 	public String toString(){
		return 
			"ActiveMetricResponse{" + 
			"metric = '" + metric + '\'' + 
			"}";
		}
}
