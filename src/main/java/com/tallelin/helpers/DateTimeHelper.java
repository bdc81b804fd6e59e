package com.tallelin.helpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Formats times for display: epoch seconds become a local date string, and millisecond durations
 * become hours:minutes:seconds.
 */
public class DateTimeHelper {
    /**
     * Uses the device's default locale and time zone.
     */
    static public SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * A null input makes getDateTimeZone return null, the format call then throws, and the result
     * is an empty string.
     */
    public static String getDateCurrentTimeZone(Long seconds) {
        try {
            return dateTimeFormatter.format(getDateTimeZone(seconds));

        }catch (Exception ignored) {
        }
        return "";
    }

    public static Date getDateTimeZone(Long seconds) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Input is in epoch seconds; multiplying by 1000 gives milliseconds. The instant is
            // left as it is: the formatter applies the local zone.
            calendar.setTimeInMillis(seconds * 1000);
            return calendar.getTime();

        }catch (Exception ignored) {
        }
        return null;
    }


    public static String getHumanReadableTimeFromMilis(long time) {
        // Hours are not wrapped at 24: 3,725,000 ms gives 01:02:05, and 90,000,000 ms gives
        // 25:00:00.
        return String.format(Locale.CANADA, "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(time),
                TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
                TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
    }
}
