/*
 * Opens a zip archive once in the constructor and serves input streams for entries inside it. One
 * constructor builds the path from the expansion-file helpers using a numeric version. The other
 * takes a given path and appends ".zip".
 */
package com.tallelin.service;

import android.content.Context;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.IOException;
import java.io.InputStream;

public class ExpansionService {
    private static final String TAG = "Expansion Service";
    public static final long fileSize = 98521368;
    private ZipResourceFile zrf;
    private String fileName;

    public ExpansionService(Context context, String fileVersion) throws IOException {
        // fileVersion must parse as an int, otherwise NumberFormatException is thrown before any
        // file is opened.
        fileName = Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, true, Integer.parseInt(fileVersion)));
        zrf = new ZipResourceFile(fileName);
    }

    public ExpansionService(Context context, String fileVersion, String localFile) throws IOException {
        fileName = localFile + ".zip";
        Log.d(TAG, fileName);
        zrf = new ZipResourceFile(fileName);
    }

    public InputStream getInputStream(String mapFileName) throws IOException {
        return zrf.getInputStream(mapFileName);
    }

    public String getFileName(){
        return fileName;
    }
}
