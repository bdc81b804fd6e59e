/*
 * Three RGB colour triples, each channel scaled from 0–255 to a 0–1 float.
 */
package com.tallelin.util;

public class BaseColors {

    /**
     * Casting before dividing avoids integer division, which would give 0 for any value under 255;
     * for example 146/255 gives about 0.573.
     */
    public static float r_red = (float) 255 / 255;
    public static float r_green = (float) 20 / 255;
    public static float r_blue = (float) 44 / 255;

    public static float y_red = (float) 255 / 255;
    public static float y_green = (float) 215 / 255;
    public static float y_blue = (float) 0 / 255;

    public static float g_red = (float) 0 / 255;
    public static float g_green = (float) 146 / 255;
    public static float g_blue = (float) 78 / 255;

}
