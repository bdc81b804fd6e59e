/*
 * Keeps one version string and returns it either as text or as an int.
 */
package com.tallelin;

public class XAPKVersionHelper {
  private static final String version = "59";

  public static int getVersionAsInt() {
    // Parsing "59" gives 59.
    return Integer.parseInt(version);
  }

  public static String getVersion() {
    return version;
  }
}
