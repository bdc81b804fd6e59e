/*
 * Saves recorded GPS fixes to private app files and reads them back as Location lists. Each file
 * holds an int count followed by that many modified-UTF strings, one per fix, with comma-separated
 * fields. writeTracksToFile always writes seven fields, and getNewFormat parses them.
 * readListOfLocationsFromFile first tries an older quoted layout and restarts with getNewFormat as
 * soon as one record fails. getAllTracksFromFile finds saved files by the 'Tracks-' part of the
 * name that writeTracksToFile gives them.
 */
package com.tallelin.helpers;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FileHelper {
    private static final String TAG = "FileHelper";

    /**
     * The returned list may be empty when the file cannot be opened or read; IO errors are
     * printed, not thrown.
     */
    public static ArrayList<Location> readListOfLocationsFromFile(File trackFile) {
        ArrayList<Location> listOfTracks = new ArrayList<Location>();

        try {
            FileInputStream fileInputStream = new FileInputStream(new File(trackFile.getAbsolutePath()));

            DataInputStream dataInputStream = new DataInputStream(fileInputStream);
            // The leading int written by writeTracksToFile tells how many records follow.
            int size = dataInputStream.readInt();

            for (int i = 0; i < size; i++) {
                try {
                    String value = dataInputStream.readUTF();
                    String[] splittedValues = value.split(",");
                    double oldLocLatitude = Double.parseDouble(splittedValues[0]);
                    double oldLocLongitude = Double.parseDouble(splittedValues[1]);
                    // In the older layout the time and altitude sit between double quotes in their
                    // fields, and the fourth field also carries the accuracy after the closing
                    // quote.
                    long oldLocTime = Long.parseLong(splittedValues[2].split("\"")[1]);
                    double oldLocAltitute = Double.parseDouble(splittedValues[3].split("\"")[1]);
                    float oldLocAccuracy = Float.parseFloat(splittedValues[3].split("\"")[2]);

                    Location loc = new Location("StoredTracks");
                    loc.setAltitude(oldLocAltitute);
                    loc.setLongitude(oldLocLongitude);
                    loc.setLatitude(oldLocLatitude);
                    loc.setAccuracy(oldLocAccuracy);
                    loc.setTime(oldLocTime);
                    // The older layout has no separate elapsed realtime, so the fix time is
                    // reused.
                    loc.setElapsedRealtimeNanos(oldLocTime);

                    listOfTracks.add(loc);
                } catch (Exception ex1) {
                    Log.e(TAG, "    Reading GPS file gone wrong");
                    Log.e(TAG, ex1.getMessage());
                    // Any failed record, such as one in the seven-field layout, abandons this pass
                    // and rereads the whole file from its start, dropping the fixes read so far.
                    return getNewFormat(trackFile);

                }
            }
            dataInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return listOfTracks;
    }

    /**
     * Returns files whose path contains 'Tracks-', with the most recently modified first.
     */
    public static File[] getAllTracksFromFile(Context context) {
        File[] trackFiles;
        trackFiles = context.getFilesDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getPath().contains("Tracks-");
            }
        });
        Arrays.sort(trackFiles, new Comparator<File>() {
            @Override
            public int compare(File ob1, File ob2) {
                // Negative when ob1 is newer, so later-modified files sort to the front; equal
                // times compare as 0 and keep their order, since Arrays.sort on objects is stable.
                return ob1.lastModified() > ob2.lastModified() ? -1 : (ob1.lastModified() < ob2.lastModified() ? 1 : 0);
            }
        });

        return trackFiles;
    }

    /**
     * Reads records of the form lat,lon,time,altitude,accuracy[,vertical accuracy[,elapsed
     * realtime nanos]]; bad records are logged and skipped, the rest are kept.
     */
    public static ArrayList<Location> getNewFormat(File trackFile) {
        ArrayList<Location> listOfTracks = new ArrayList<>();

        try {
            FileInputStream fileInputStream = new FileInputStream(new File(trackFile.getAbsolutePath()));

            DataInputStream dataInputStream = new DataInputStream(fileInputStream);
            // If the file ends before the count is reached, each further readUTF throws and is
            // logged, and the fixes read so far are returned.
            int size = dataInputStream.readInt();

            for (int i = 0; i < size; i++) {
                try {
                    String value = dataInputStream.readUTF();
                    String[] splittedValues = value.split(",");
                    double oldLocLatitude = Double.parseDouble(splittedValues[0]);
                    double oldLocLongitude = Double.parseDouble(splittedValues[1]);
                    // Here every field is a plain number, unlike the older quoted layout.
                    long oldLocTime = Long.parseLong(splittedValues[2]);
                    double oldLocAltitute = Double.parseDouble(splittedValues[3]);
                    float oldLocAccuracy = Float.parseFloat(splittedValues[4]);
                    //optional sixth field holds the vertical accuracy
                    float oldLocVerticalAccuracy;

                    if (splittedValues.length >= 6) {
                        oldLocVerticalAccuracy = Float.parseFloat(splittedValues[5]);
                    }


                    Location loc = new Location("StoredTracks");
                    loc.setAltitude(oldLocAltitute);
                    loc.setLongitude(oldLocLongitude);
                    loc.setLatitude(oldLocLatitude);
                    loc.setAccuracy(oldLocAccuracy);
                    loc.setTime(oldLocTime);
                    // The optional seventh field holds the elapsed realtime; older files have only
                    // the third field, which then gives both times.
                    loc.setElapsedRealtimeNanos(splittedValues.length == 7 ? Long.parseLong(splittedValues[6]) : oldLocTime);

                    listOfTracks.add(loc);
                } catch (Exception ex1) {
                    Log.e(TAG, "Reading file gone wrong");
                    Log.e(TAG, ex1.getMessage());
                }
            }
            dataInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return listOfTracks;
    }

    public static File writeTracksToFile(String name, ArrayList<Location> list, String isValidated, Context context) {
        // An empty list shows a toast, writes nothing and returns null.
        if (list.size() == 0) {
            Toast.makeText(context, "No tracks to save", Toast.LENGTH_SHORT).show();
            return null;
        }
        File file;
        String fileName;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy, k:mm");
            // The name is 'Tracks-', the trimmed name, the first fix's time as day, month, year
            // and 24-hour time (k gives hours 1 to 24), then the isValidated text, all joined with
            // '-'. The same name and start time overwrite an earlier file, because MODE_PRIVATE
            // replaces existing content.
            fileName = "Tracks-" + name.trim() + "-" + dateFormat.format(list.get(0).getTime()) + "-" + isValidated;

            FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream);
            // The record count comes first so readers know how many strings to read.
            dataOutputStream.writeInt(list.size());
            for (Location loc : list) {
                // Vertical accuracy exists only from Android O on; older devices write -1 so every
                // record has seven fields.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The third field is the fix time and the seventh the elapsed realtime nanos,
                    // which getNewFormat passes to setTime and setElapsedRealtimeNanos.
                    dataOutputStream.writeUTF(loc.getLatitude() + "," + loc.getLongitude() + "," +
                            loc.getTime() + "," + loc.getAltitude() + "," +
                            loc.getAccuracy() + "," + loc.getVerticalAccuracyMeters() + "," + loc.getElapsedRealtimeNanos()
                    );
                } else {
                    dataOutputStream.writeUTF(loc.getLatitude() + "," + loc.getLongitude() + "," +
                            loc.getTime() + "," + loc.getAltitude() + "," +
                            loc.getAccuracy() + "," + "-1" + "," + loc.getElapsedRealtimeNanos()
                    );
                }

            }
            dataOutputStream.flush();
            dataOutputStream.close();
            File fileDir = context.getFilesDir();
            // Builds the returned File from the files directory and the name, the same place
            // openFileOutput wrote to.
            file = new File(fileDir.getAbsolutePath() + "/" + fileName);
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the user sees a toast and null is returned, so callers must check for
            // null.
            Toast.makeText(context, "There was a problem saving tracks", Toast.LENGTH_SHORT).show();
            file = null;
        }
        return file;
    }
}
