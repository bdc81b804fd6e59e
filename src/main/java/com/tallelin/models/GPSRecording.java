/*
 * Holds one recorded track file with its id, map name and date-time as plain strings. Only the map
 * name can change after construction, through setMapName; the file reference is returned exactly
 * as given.
 */
package com.tallelin.models;

import java.io.File;

/**
 * A recorded track file with the map name and date-time read from its name.
 */
public class GPSRecording {
    private String id;
    private String mapName;
    private String dateTime;
    private File file;

    public GPSRecording(String id, String mapName, String dateTime, File file) {
        this.id = id;
        this.mapName = mapName;
        this.dateTime = dateTime;
        this.file = file;
    }

    public String getId() {
        return id;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public File getFile() {
        return file;
    }
}
