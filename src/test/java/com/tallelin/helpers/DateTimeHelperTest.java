/*
 * Checks that DateTimeHelper.getDateTimeZone keeps the instant of epoch seconds when the default
 * zone is not UTC: 1500000000 s must become 1500000000000 ms. The JVM-wide default zone is
 * restored in finally.
 */
package com.tallelin.helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

public class DateTimeHelperTest {
    @Test
    public void epochSecondsKeepTheirInstantOutsideUtc() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Vancouver"));
        try {
            assertEquals(1500000000000L, DateTimeHelper.getDateTimeZone(1500000000L).getTime());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
