package com.tallelin.helpers;

import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;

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
        // The map name may itself hold '-', so it runs up to the date, the part before the flag.
        int dateIndex = fileNameArray.length == 2 ? 1 : Math.max(2, fileNameArray.length - 2);
        mapName = fileNameArray.length == 2 ? "Unknown Map" : TextUtils.join("-", Arrays.copyOfRange(fileNameArray, 1, dateIndex));
        dateTime = fileNameArray[dateIndex];
        return this;
    }
}
