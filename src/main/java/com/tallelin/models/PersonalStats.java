/*
 * Combines a list of GPSStats into one GPSStats holding the summed elapsed and stopped time,
 * distance, vertical gain and vertical loss. Because the totals go in through setters, the
 * result's moving time is again elapsed minus stopped.
 */
package com.tallelin.models;

import java.util.ArrayList;

public class PersonalStats {

    ArrayList<GPSStats> stats;

    public PersonalStats(ArrayList<GPSStats> stats){

        this.stats = stats;
    }

    /**
     * Speeds and max are not combined, so the result has an empty speed list and a max of 0. A
     * null list throws NullPointerException, and an empty one gives all zeros; distance is summed
     * as a double and then narrowed to float.
     */
    public GPSStats getCumulativeStats(){
        GPSStats aggregateStats = new GPSStats();
        double stoppedTime = 0;
        double elapsedTime=0;
        double totalDistance=0;
        double verticalGain = 0;
        double verticalLoss = 0;
        double movingTime = 0;


        for (GPSStats current: stats    ){
            stoppedTime += current.getStoppedTime();
            elapsedTime += current.getElapsedTime();
            current.getAverageSpeed();
            totalDistance += current.getTotalDistance();
            verticalGain += current.getVerticalGain();
            verticalLoss += current.getVerticalLoss();
            movingTime += current.getMovingTime();
        }

        aggregateStats.setElapsedTime(elapsedTime);
        aggregateStats.setStoppedTime(stoppedTime);
        aggregateStats.setMovingTime(movingTime);
        aggregateStats.setTotalDistance((float)totalDistance);
        aggregateStats.setVerticalGain(verticalGain);
        aggregateStats.setVerticalLoss(verticalLoss);

        return aggregateStats;
    }

}
