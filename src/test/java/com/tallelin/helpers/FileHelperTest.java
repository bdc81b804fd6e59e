/*
 * Robolectric tests of FileHelper's track files. A written track must read back field for field
 * and be listed by getAllTracksFromFile, while an empty track writes no file. GetNames splits a
 * file name laid out as Tracks-map-date-flag into a map name and a date. The map part may hold
 * hyphens of its own, and it may be missing.
 */
package com.tallelin.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a fix with a fixed accuracy of 4 and a fixed wall-clock time; only position, altitude
     * and elapsed nanoseconds change between calls.
     */
    private static Location fix(double lat, double lon, double alt, long nanos) {
        Location loc = new Location("gps");
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        loc.setAltitude(alt);
        loc.setAccuracy(4f);
        loc.setTime(1500000000000L);
        loc.setElapsedRealtimeNanos(nanos);
        return loc;
    }

    @Test
    public void writtenTrackIsReadBackAndListed() {
        ArrayList<Location> track = new ArrayList<>();
        track.add(fix(50.1, -122.9, 700, 1_000_000_000L));
        track.add(fix(50.2, -122.8, 650, 2_000_000_000L));

        // The map name is padded with spaces; GetNames later gives it back trimmed as Whistler.
        File file = FileHelper.writeTracksToFile(" Whistler ", track, "true", context);
        ArrayList<Location> read = FileHelper.readListOfLocationsFromFile(file);

        assertEquals(2, read.size());
        assertEquals(50.2, read.get(1).getLatitude(), 1e-9);
        assertEquals(-122.8, read.get(1).getLongitude(), 1e-9);
        assertEquals(650, read.get(1).getAltitude(), 1e-9);
        assertEquals(4f, read.get(1).getAccuracy(), 1e-6);
        // the fix time and the elapsed realtime both come back
        assertEquals(1500000000000L, read.get(1).getTime());
        assertEquals(2_000_000_000L, read.get(1).getElapsedRealtimeNanos());

        GetNames names = new GetNames(file).invoke();
        assertEquals("Whistler", names.getMapName());
        // The new file must come first in the list FileHelper returns for this context.
        assertEquals(file.getName(), FileHelper.getAllTracksFromFile(context)[0].getName());
    }

    @Test
    public void emptyTrackIsNotSaved() {
        assertNull(FileHelper.writeTracksToFile("Whistler", new ArrayList<Location>(), "true", context));
    }

    @Test
    public void nameWithoutMapGivesUnknownMap() {
        // There is no map part, only a date after Tracks-, so the map name falls back to Unknown
        // Map.
        GetNames names = new GetNames(new File("Tracks-1 Jan 2018, 9:30")).invoke();
        assertEquals("Unknown Map", names.getMapName());
        assertEquals("1 Jan 2018, 9:30", names.getDateTime());
    }

    @Test
    public void mapNameWithAHyphenKeepsItsDate() {
        // The date is found past the map's own hyphen, so Whistler-Blackcomb stays whole and the
        // trailing -true flag is left out of the date.
        GetNames names = new GetNames(new File("Tracks-Whistler-Blackcomb-1 Jan 2018, 9:30-true")).invoke();
        assertEquals("Whistler-Blackcomb", names.getMapName());
        assertEquals("1 Jan 2018, 9:30", names.getDateTime());
    }
}
