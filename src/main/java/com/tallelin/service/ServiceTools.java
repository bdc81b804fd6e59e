/*
 * Checks whether a service with the given fully qualified class name is among the running services
 * that ActivityManager reports.
 */
package com.tallelin.service;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.FacebookSdk;

public class ServiceTools {
    private static String LOG_TAG = ServiceTools.class.getCanonicalName();

    public static boolean isServiceRunning(String serviceIdentifier) {
        ActivityManager manager = (ActivityManager) FacebookSdk.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // The match is on the exact class name, so a simple class name without its package
            // never matches.
            if (service.service.getClassName().equals(serviceIdentifier)) {
                return true;
            }
        }
        return false;
    }
}
