/*
 * Integer codes for three leaderboard kinds, each distinct.
 */
package com.tallelin.helpers;

public class Leaderboard {
    public static final int GLOBAL = 1;
    public static final int FRIENDS = 2;
    public static final int LADDER = 3;
}
