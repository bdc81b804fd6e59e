/*
 * Turns a recorded track of Android Location fixes into ride statistics: distance, vertical gain
 * and loss, elapsed, stopped and moving time, and per-segment speeds with a running maximum. Each
 * list-taking constructor first sets the start time, either from the first fix or by parsing the
 * date that GetNames reads from the file name, and then calls getStatsFromList. That method walks
 * consecutive fix pairs and feeds the add methods, which build the running totals. The format
 * getters turn the stored metres, seconds and metres per second into display strings. The
 * no-argument constructor leaves everything at zero for callers that fill the fields through
 * setters.
 */
package com.tallelin.models;

import android.location.Location;
import android.text.format.DateUtils;

import com.tallelin.helpers.GetNames;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class GPSStats {
    /**
     * max is raised only by addSpeed, and min changes only through setMin, so it stays 0
     * otherwise. verticalLoss accumulates non-positive values, so it is zero or negative.
     */
    private double min = 0, max = 0, verticalGain = 0, verticalLoss = 0;
    /**
     * Metres, as summed from Location.distanceTo.
     */
    private float totalDistance = 0;
    /**
     * elapsedTime and stoppedTime are in seconds; startTime is in epoch milliseconds.
     */
    private double elapsedTime = 0;
    private long startTime;
    private double stoppedTime;
    private String mapName;

    /**
     * One entry per processed fix pair, in metres per second, in track order.
     */
    private ArrayList<Double> speeds = new ArrayList<>();

    /**
     * df keeps one decimal place, dfShort none and dfLong three; because the integer digits are
     * optional, 0.5 formats through df as ".5".
     */
    private DecimalFormat df = new DecimalFormat("####.0");
    private DecimalFormat dfShort = new DecimalFormat("####");
    private DecimalFormat dfLong = new DecimalFormat("####.000");

    /**
     * Set only by the file constructor, and getStartTimeInMsFromFileName reads it, so that method
     * needs this constructor to have run first.
     */
    GetNames namesHelper;



    public GPSStats(){}

    public GPSStats(ArrayList<Location> list) {
        // A null or empty list leaves every total at zero and startTime at 0.
        if (list == null || list.size() == 0) return;
        setStartTime(list.get(0).getTime());
        getStatsFromList(list);
    }

    public GPSStats(ArrayList<Location> list, File file) throws ParseException {
        //parse filename to fill in the metadata
        namesHelper = new GetNames(file).invoke();
        setMapName(namesHelper.getMapName());
        setStartTime(getStartTimeInMsFromFileName());

        // A null list throws here, whereas an empty one keeps the map name and start time and just
        // skips the totals.
        if (list.size() == 0) return;
        getStatsFromList(list);
    }

    protected long getStartTimeInMsFromFileName() throws ParseException {
        String dateTime = namesHelper.getDateTime();
        // Parsed with the default locale's month names and the default time zone; text that does
        // not match the pattern throws ParseException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM yyyy, hh:mm");
        Date date = simpleDateFormat.parse(dateTime);
        return date.getTime();


    }

    /**
     * Distance, speed and stopped time use the pair (i, i+1), while altitude uses the window i to
     * i+3. Elapsed time covers the whole list from the first fix to the last, so it includes the
     * final segments that add no distance.
     */
    protected void getStatsFromList(ArrayList<Location> list) {

        // The loop stops three fixes short of the end, as the three-point average needs i + 3 to
        // exist; lists of four or fewer fixes add no distance, speed, gain or loss.
        for (int i = 0; i < list.size() - 3; i++) {
            //average elevation change
            Location now = list.get(i);
            Location then = list.get(i + 1);
            double altitudeChange = then.getAltitude() - now.getAltitude();

            // The smoothed value picks gain or loss and is what is added, so gain only grows and
            // loss only falls (it is kept negative).
            double averageAltitudeChange = getAverageAltitudeDifference(list, i);

            //distance
            //spacial relation between two points in distance
            double elapsedSeconds = TimeUnit.NANOSECONDS.toMillis(then.getElapsedRealtimeNanos() - now.getElapsedRealtimeNanos()) / 1000d;
            // Speed divides this distance by the monotonic elapsed-realtime gap, truncated to
            // whole milliseconds. For example, 12 m over 1.5 s gives 8 m/s, and fixes with equal
            // timestamps get 0 instead of a division by zero.
            float distance = now.distanceTo(then);

            //speed
            double speed = (elapsedSeconds != 0) ? distance / elapsedSeconds : 0;

            //add stats to GPSStats
            if (averageAltitudeChange > 0) {
                addVerticalGain(averageAltitudeChange);
            } else {
                // A smoothed change of exactly 0 lands here and adds nothing.
                addVerticalLoss(averageAltitudeChange);
            }


            // Recomputes this pair's speed and adds the pair's time gap to stoppedTime when it is
            // below 0.5 m/s.
            getStoppedTime(now, then);

            addDistance(distance);
            addSpeed(speed);
        }

        // Runs even for lists of one to four fixes, so those still get an elapsed time while their
        // distance stays 0.
        double elapsedRealTime = TimeUnit.NANOSECONDS.toMillis(list.get(list.size() - 1).getElapsedRealtimeNanos() - list.get(0).getElapsedRealtimeNanos()) / 1000d;
        addTime(elapsedRealTime);
    }

    /**
     * The caller must keep i + 3 inside the list. The difference reduces to (alt[i+3] - alt[i]) /
     * 3; for altitudes 100, 102, 101, 105 the result is 101 to 102.667, a gain of 1.667.
     */
    private double getAverageAltitudeDifference(ArrayList<Location> list, int i) {
        double startAltitude;
        double endAltitude;

        //average altitude of the three points starting at i
        startAltitude = (list.get(i).getAltitude() + list.get(i + 1).getAltitude() + list.get(i + 2).getAltitude()) / 3;

        //average altitude of the three points starting at i + 1, to smooth out fluctuations
        endAltitude = (list.get(i + 1).getAltitude() + list.get(i + 2).getAltitude() + list.get(i + 3).getAltitude()) / 3;

        return endAltitude - startAltitude;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public double getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(double elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    /**
     * Each add method returns the new running total.
     */
    public double addTime(double timePassed) {
        elapsedTime += timePassed;
        return elapsedTime;
    }

    public double addVerticalGain(double vertical) {
        verticalGain += vertical;
        return verticalGain;
    }

    public double addVerticalLoss(double vertical) {
        verticalLoss += vertical;
        return verticalLoss;
    }

    public float addDistance(float distance) {
        totalDistance += distance;
        return totalDistance;
    }

    public double getVerticalGain() {
        return verticalGain;
    }

    public void setVerticalGain(double verticalGain) {
        this.verticalGain = verticalGain;
    }

    public double getVerticalLoss() {
        return verticalLoss;
    }

    public void setVerticalLoss(double verticalLoss) {
        this.verticalLoss = verticalLoss;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
    }

    public ArrayList<Double> getSpeeds() {
        return speeds;
    }

    public void setSpeeds(ArrayList<Double> speeds) {
        this.speeds = speeds;
    }

    public boolean addSpeed(double speed) {
        // Speeds of 1000 m/s or more are still stored in the list but never raise max, and max
        // only ever increases.
        if (speed > max && speed < 1000) max = speed;
        return speeds.add(speed);
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setMovingTime(double movingTime) {

    }

    /**
     * Half the spread between max and min; with min left at 0, this is max / 2.
     */
    public double getMid() {
        return (max - min) / 2;
    }

    public double getAverageSpeed() {
        // Moving time is elapsed minus stopped time, so pauses do not lower this average.
        double movingTime = getMovingTime();
        return (Math.abs(totalDistance / movingTime));
    }

    public double getAverageSpeedElapsed() {
        return (Math.abs(totalDistance / elapsedTime));
    }

    public String getMaxInKMH() {
        // Converts m/s to km/h by multiplying by 3600 / 1000; for example, 10 m/s gives "36.0".
        return String.valueOf(df.format(max * 60 * 60 / 1000));
    }

    public String getAverageSpeedInKmh() {
        if (totalDistance == 0) return "0";
        return String.valueOf(df.format(getAverageSpeed() * 60 * 60 / 1000));
    }

    public String getDistanceInKMLong() {
        // For example, 12345 m gives "12.345".
        return String.valueOf(dfLong.format(totalDistance / 1000));
    }

    public String getDistanceInKMShort() {
        if (totalDistance == 0) return "0";
        return String.valueOf(df.format(totalDistance / 1000));
    }

    public String getDurationInMinsHours() {
        // The cast drops fractional seconds before formatting; for example, 3725.9 s gives
        // "1:02:05".
        return DateUtils.formatElapsedTime((long) elapsedTime);
    }

    public String getElevationGainShort() {
        return String.valueOf(dfShort.format(verticalGain));
    }

    public String getElevationLossShort() {
        return String.valueOf(dfShort.format(verticalLoss));
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStoppedTime(double stoppedTime) {
        this.stoppedTime = stoppedTime;
    }

    public double getStoppedTime() {
        return stoppedTime;
    }

    private void getStoppedTime(Location now, Location then) {

        // Uses the same timing and distance as getStatsFromList. For example, 3 m over 10 s is 0.3
        // m/s, so those 10 s count as stopped.
        long timeElapsed = then.getElapsedRealtimeNanos() - now.getElapsedRealtimeNanos();
        double elapsedSeconds = TimeUnit.NANOSECONDS.toMillis(timeElapsed) / 1000d;
        float distance = then.distanceTo(now);

        //speed
        double speed = (elapsedSeconds != 0) ? distance / elapsedSeconds : 0;

        boolean movingTime = speed > 0.5;

        if (!movingTime) addStoppedTime(elapsedSeconds);
    }

    private void addStoppedTime(double stoppedTime) {

        this.stoppedTime += stoppedTime;
    }

    public double getMovingTime() {
        // For example, 600 s elapsed with 120 s stopped gives 480 s moving.
        return elapsedTime - stoppedTime;
    }
}
