package com.tallelin.helpers;

import java.io.File;

/**
 * Splits a track file name on '-' into a map name and a date and time.
 */
public class GetNames {
    private File file;
    private String mapName;
    private String dateTime;

    public GetNames(File file) {
        this.file = file;
    }

    public String getMapName() {
        return mapName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public GetNames invoke() {
        String fileName = file.getName();
        String[] fileNameArray = fileName.split("-");

        // A name with only two parts has no map name, so the second part is taken as the date.
        mapName = fileNameArray.length == 2 ? "Unknown Map" : fileNameArray[1];
        dateTime = fileNameArray.length == 2 ? fileNameArray[1] : fileNameArray[2];
        return this;
    }
}
