package com.tallelin.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * Another name of a feature; the pivot links the name to its feature.
 */
public class AlternativeNamesItem{

	@SerializedName("name")
	private String name;

	/**
	 * Filled from the nested pivot object; null when the JSON has none.
	 */
	@SerializedName("pivot")
	private Pivot pivot;

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setPivot(Pivot pivot){
		this.pivot = pivot;
	}

	public Pivot getPivot(){
		return pivot;
	}

	@Override
 	public String toString(){
		// Prints the nested pivot through its own toString.
		return 
			"AlternativeNamesItem{" + 
			"name = '" + name + '\'' + 
			",pivot = '" + pivot + '\'' + 
			"}";
		}
}
