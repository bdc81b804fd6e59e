/*
 * Describes one map product entry: its SKU, the resource ids of its title and description, and the
 * activity class to open. It also carries mutable flags for friends on the map, purchase, download
 * and presence on the device, plus a price string supplied after construction.
 */
package com.tallelin.models;

import android.support.v7.app.AppCompatActivity;

public class MapActivityDetails {
    public final String sku;
    public final int titleId;
    public final int descriptionId;
    public final Class<? extends AppCompatActivity> activityClass;
    public int friendsOnMap;
    public boolean onMap;
    public boolean purchased;
    public boolean onDevice;
    /**
     * Null until setPrice is called.
     */
    private String price;
    public boolean isDownloading = false;

    /**
     * Same as the longer constructor, except onDevice always starts false.
     */
    public MapActivityDetails(String sku, int titleId, int descriptionId, int friendsOnMap, boolean onMap, boolean purchased, Class<? extends AppCompatActivity> activityClass) {
        this.sku = sku;
        this.titleId = titleId;
        this.descriptionId = descriptionId;
        this.activityClass = activityClass;
        this.friendsOnMap = friendsOnMap;
        this.onMap = onMap;
        this.purchased = purchased;
        this.onDevice = false;
    }

    public MapActivityDetails(String sku, int titleId, int descriptionId, int friendsOnMap, boolean onMap, boolean purchased, boolean onDevice, Class<? extends AppCompatActivity> activityClass) {
        this.sku = sku;
        this.titleId = titleId;
        this.descriptionId = descriptionId;
        this.activityClass = activityClass;
        this.friendsOnMap = friendsOnMap;
        this.onMap = onMap;
        this.purchased = purchased;
        this.onDevice = onDevice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
