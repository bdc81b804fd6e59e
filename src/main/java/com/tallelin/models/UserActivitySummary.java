/*
 * Immutable holder for one activity summary: its id, title, value and unit, all kept as strings.
 */
package com.tallelin.models;

public class UserActivitySummary {
    public final String id;
    public final String unit;
    public final String value;
    public final String title;

    public UserActivitySummary(String id, String unit, String value, String title){
        this.id = id;
        this.unit = unit;
        this.value = value;
        this.title = title;
    }
}
