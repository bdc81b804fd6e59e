package com.tallelin.helpers;

import com.tallelin.util.BaseColors;

public class GpsTrackHelper {

    //this is used to calculate the polyline color based on speed for few consecutive points
    public static int segmentColor(double deltaVelocity, double avgVelocity, double minVelocity, double maxVelocity, double altitudeDifference) {
        float r, g, b;

        if (altitudeDifference > 0.0) {        //segment is rising, e.g. on a lift
            //color it blue for now
            float intensity = (float) (deltaVelocity / maxVelocity) * 255.0f / 255f;
            // Intensity is deltaVelocity / maxVelocity, used as the green channel with blue full.
            return getIntFromColor(0, intensity, 1);

        } else {
            //color Red -> Yellow -> Green scale based on speeds
            if (deltaVelocity < avgVelocity) {     //color between red and yellow
                // A ratio of 0 at the minimum speed up to 1 at the average; equal min and average
                // divides by zero.
                double ratio = (deltaVelocity - minVelocity) / (avgVelocity - minVelocity);
                r = (float) (BaseColors.r_red + ((BaseColors.y_red - BaseColors.r_red) * ratio));
                g = (float) (BaseColors.r_green + ((BaseColors.y_green - BaseColors.r_green) * ratio));
                b = (float) (BaseColors.r_blue + ((BaseColors.y_blue - BaseColors.r_blue) * ratio));
                return getIntFromColor(r, g, b);
            } else {                                //color between yellow and green
                // A ratio of 0 at the average speed up to 1 at the maximum.
                double ratio = (deltaVelocity - avgVelocity) / (maxVelocity - avgVelocity);
                r = (float) (BaseColors.y_red + ((BaseColors.g_red - BaseColors.y_red) * ratio));
                g = (float) (BaseColors.y_green + ((BaseColors.g_green - BaseColors.y_green) * ratio));
                b = (float) (BaseColors.y_blue + ((BaseColors.g_blue - BaseColors.y_blue) * ratio));
                return getIntFromColor(r, g, b);

            }
        }
    }

    /**
     * Channels are expected in 0 to 1 and are rounded to 0 to 255; alpha is always opaque.
     */
    private static int getIntFromColor(float Red, float Green, float Blue) {
        int A = 0xff;
        int G = (int) (Green * 255.0f + 0.5f);
        int B = (int) (Blue * 255.0f + 0.5f);
        int R = (int) (Red * 255.0f + 0.5f);
        return A << 24 | R << 16 | G << 8 | B;
    }
}
