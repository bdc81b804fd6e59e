/*
 * Checks GPSStats totals on made-up tracks whose fixes are 0.001° of latitude (about 111.2 m) and
 * 10 s apart, with chosen altitudes. The cases cover a climb and a descent with smoothed altitude
 * change, and speed and elapsed time taken from elapsed-realtime nanoseconds rather than
 * wall-clock time. They also cover an empty track, with and without a track file whose name
 * supplies the map.
 */
package com.tallelin.models;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GPSStatsTest {

    /** Fixes 10 s apart heading north along a meridian, with the given altitudes. */
    private static ArrayList<Location> track(double... altitudes) {
        ArrayList<Location> list = new ArrayList<>();
        for (int i = 0; i < altitudes.length; i++) {
            Location loc = new Location("gps");
            // Each step of 0.001° north is about 111.2 m, the per-segment distance the asserts
            // multiply by.
            loc.setLatitude(50 + i * 0.001);
            loc.setLongitude(-122.9);
            loc.setAltitude(altitudes[i]);
            loc.setTime(1500000000000L + i * 10_000L);
            // Elapsed realtime moves 10 s per fix, the same as the wall-clock times.
            loc.setElapsedRealtimeNanos(i * 10_000_000_000L);
            list.add(loc);
        }
        return list;
    }

    @Test
    public void climbAddsGainDistanceAndSpeed() {
        GPSStats stats = new GPSStats(track(100, 110, 120, 130, 140, 150, 160, 170, 180, 190));

        // seven segments are counted (the three-point average needs three fixes after each), each
        // smoothing to +10 m
        assertEquals(70, stats.getVerticalGain(), 1e-6);
        assertEquals(0, stats.getVerticalLoss(), 1e-6);
        // Ten fixes 10 s apart span 9 × 10 = 90 s.
        assertEquals(90, stats.getElapsedTime(), 1e-6);
        assertEquals(7 * 111.2, stats.getTotalDistance(), 1.0);
        // 111.2 m in 10 s is about 11.1 m/s, which is 11.1 × 3.6 ≈ 40.0 km/h.
        assertEquals(11.1, stats.getMax(), 0.1);
        assertEquals("40.0", stats.getMaxInKMH());
        assertEquals(1500000000000L, stats.getStartTime());
    }

    @Test
    public void descentAddsLoss() {
        GPSStats stats = new GPSStats(track(190, 180, 170, 160, 150, 140, 130, 120));
        assertEquals(0, stats.getVerticalGain(), 1e-6);
        // Eight fixes give 8 − 3 = 5 counted segments of −10 m each, −50 m in all.
        assertEquals(-50, stats.getVerticalLoss(), 1e-6);

        // the second fix rises 10 m, but the smoothed change falls 10/3 m
        stats = new GPSStats(track(100, 110, 80, 90));
        assertEquals(0, stats.getVerticalGain(), 1e-6);
        assertEquals(-10 / 3.0, stats.getVerticalLoss(), 1e-6);
    }

    @Test
    public void fixesUnderASecondApartKeepTheirSpeedAndTime() {
        ArrayList<Location> list = track(100, 100, 100, 100, 100, 100, 100, 100);
        // The fixes are now 0.5 s apart by elapsed time, while wall-clock times stay 10 s apart.
        // That gives 111.2 m per 0.5 s, about 222.4 m/s, and eight fixes span 7 × 0.5 = 3.5 s.
        for (int i = 0; i < list.size(); i++) list.get(i).setElapsedRealtimeNanos(i * 500_000_000L);
        GPSStats stats = new GPSStats(list);
        assertEquals(222.4, stats.getMax(), 0.5);
        assertEquals(3.5, stats.getElapsedTime(), 1e-6);
    }

    @Test
    public void emptyTrackLeavesTotalsAtZero() throws Exception {
        GPSStats stats = new GPSStats(new ArrayList<Location>());
        assertEquals(0, stats.getTotalDistance(), 0);
        // With no distance and no time, the average speed and short distance print as the string
        // 0.
        assertEquals("0", stats.getAverageSpeedInKmh());
        assertEquals("0", stats.getDistanceInKMShort());

        // The file does not exist on disk; the map name comes from its name alone.
        stats = new GPSStats(new ArrayList<Location>(), new File("Tracks-Whistler-13 Dec 2026, 10:30"));
        assertEquals(0, stats.getTotalDistance(), 0);
        assertEquals("Whistler", stats.getMapName());
    }
}
