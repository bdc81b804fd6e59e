/*
 * Integer codes 0 to 4 for track metrics, with conversion to display labels and from snake_case
 * keys.
 */
package com.tallelin.helpers;

/**
 * Contains definitions of various metric types recorded on a gps track.
 */
public class Metrics {
    public static final int VERTICAL_GAINED = 0;
    public static final int VERTICAL_LOST = 1;
    public static final int AVERAGE_SPEED = 2;
    public static final int TOTAL_TIME = 3;
    public static final int TOTAL_DISTANCE = 4;

    /**
     * Any code outside 0 to 4 gives "Unknown".
     */
    public static String getMetricString(int metric) {
        switch (metric) {
            case VERTICAL_GAINED:
                return "Vertical Gained";
            case VERTICAL_LOST:
                return "Vertical Lost";
            case AVERAGE_SPEED:
                return "Average Speed";
            case TOTAL_TIME:
                return "Total Time";
            case TOTAL_DISTANCE:
                return "Total Distance";
            default:
                return "Unknown";

        }
    }

    /**
     * Matching is exact and case-sensitive. Any unrecognised key, such as "Vertical_Gained",
     * returns VERTICAL_LOST (1) instead of failing. A null key throws NullPointerException from
     * the String switch.
     */
    public static int getMetric(String metricString) {
        switch (metricString) {
            case "vertical_gained":
                return VERTICAL_GAINED;
            case "vertical_lost":
                return VERTICAL_LOST;
            case "average_speed":
                return AVERAGE_SPEED;
            case "total_time":
                return TOTAL_TIME;
            case "total_distance":
                return TOTAL_DISTANCE;
        }
        // default
        return VERTICAL_LOST;
    }
}
