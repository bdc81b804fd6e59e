/*
 * Room entity for the features table, one row per feature, keyed by an id the caller supplies.
 * Room builds rows through the full constructor. The second constructor, marked @Ignore, flattens
 * a FeatureResponse read from JSON into the same columns. It turns the alternative-names list into
 * one comma-joined string and each location object into a "first,second" coordinate string.
 */
package com.tallelin.models.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import com.tallelin.models.response.FeatureResponse;

@Entity(tableName = "features" , indices = {@Index("id"),})
public class FeatureRow {
    public int elevation;
    public String description;
    public String history;
    public int zoomLevel;
    // Comma-joined names, as produced by FeatureResponse.getAlternativeNamesInList; an empty list
    // of names gives an empty string.
    public String alternativeNames;
    public String difficulty;
    // Holds "first,second" coordinate text, or null when the response had no location;
    // startLocation and endLocation use the same form.
    public String location;
    public String startLocation;
    public String aspect;
    public String name;
    public String endLocation;
    @PrimaryKey
    public int id;
    public String category;
    public String mountain;
    public String mountainRange;
    public int vertical;
    public int length;
    public boolean groomed;
    public double rideTime;
    public String condition;
    public double uphillCapacity;
    public String classification;
    public String w3w;

    // Room reads rows through this constructor, matching each parameter to the field of the same
    // name, so renaming one means renaming the other.
    public FeatureRow(int elevation, String description, String history, int zoomLevel,
                      String alternativeNames, String difficulty, String location, String startLocation,
                      String aspect, String name, String endLocation, int id, String category,
                      String mountain, String mountainRange, int vertical, int length,
                      boolean groomed, double rideTime, String condition, double uphillCapacity,
                      String classification, String w3w) {
        this.elevation = elevation;
        this.description = description;
        this.history = history;
        this.zoomLevel = zoomLevel;
        this.alternativeNames = alternativeNames;
        this.difficulty = difficulty;
        this.location = location;
        this.startLocation = startLocation;
        this.aspect = aspect;
        this.name = name;
        this.endLocation = endLocation;
        this.id = id;
        this.category = category;
        this.mountain = mountain;
        this.mountainRange = mountainRange;
        this.vertical = vertical;
        this.length = length;
        this.groomed = groomed;
        this.rideTime = rideTime;
        this.condition = condition;
        this.uphillCapacity = uphillCapacity;
        this.classification = classification;
        this.w3w = w3w;
    }

    @Ignore
    public FeatureRow(FeatureResponse featureResponse) {
        // The response's alternative-names list must be non-null here, since
        // getAlternativeNamesInList iterates it; null locations just give null columns. Argument
        // order must follow the primary constructor, because neighbouring parameters share types
        // and a swap would still compile.
        this(featureResponse.getElevation(),
                featureResponse.getDescription(),
                featureResponse.getHistory(),
                featureResponse.getZoomLevel(),
                featureResponse.getAlternativeNamesInList(),
                featureResponse.getDifficulty(),
                featureResponse.getLocationString(),
                featureResponse.getStartLocationString(),
                featureResponse.getAspect(),
                featureResponse.getName(),
                featureResponse.getEndLocationString(),
                featureResponse.getId(),
                featureResponse.getCategory(),
                featureResponse.getMountain(),
                featureResponse.getMountainRange(),
                featureResponse.getVertical(),
                featureResponse.getLength(),
                featureResponse.getGroomed(),
                featureResponse.getRideTime(),
                featureResponse.getCondition(),
                featureResponse.getUphillCapacity(),
                featureResponse.getClassification(),
                featureResponse.getW3w());
    }
}
