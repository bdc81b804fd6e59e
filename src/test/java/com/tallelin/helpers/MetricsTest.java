/*
 * Checks how Metrics maps server keys to metric constants and display strings. A known key
 * round-trips, an unknown code gives Unknown, and a key that matches nothing, even a display name,
 * falls back to VERTICAL_LOST.
 */
package com.tallelin.helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MetricsTest {
    @Test
    public void keysMapToMetricsAndBack() {
        assertEquals(Metrics.TOTAL_DISTANCE, Metrics.getMetric("total_distance"));
        assertEquals("Total Distance", Metrics.getMetricString(Metrics.getMetric("total_distance")));
        assertEquals(Metrics.VERTICAL_GAINED, Metrics.getMetric("vertical_gained"));
        assertEquals("Unknown", Metrics.getMetricString(42));
    }

    @Test
    public void unknownKeyFallsBackToVerticalLost() {
        assertEquals(Metrics.VERTICAL_LOST, Metrics.getMetric("Total Distance"));
    }
}
