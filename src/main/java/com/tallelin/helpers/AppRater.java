/*
 * Decides when to ask the user to rate the app, using counters kept in shared preferences. Each
 * call to app_launched counts one launch and stamps the first launch time if none is stored. It
 * shows the dialog once at least ten launches and four days since the first launch have passed.
 * The dialog's buttons either stop further prompts for good or restart both counters. Once the
 * stop flag is set, app_launched returns before touching anything.
 */
package com.tallelin.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

public class AppRater {
    private final static String APP_TITLE = "Slope Atlas";// App Name
    private final static String APP_PNAME = "com.example.slopeatlas";// Package Name

    private final static int DAYS_UNTIL_PROMPT = 4;//Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 10;//Min number of launches

    public static void app_launched(Context mContext) {
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(mContext);
        SharedPreferences prefs = sharedPreferencesHelper.getPrefs();
        // Returning here also stops the launch count from growing after the user has rated or
        // declined.
        if (sharedPreferencesHelper.readBoolean(KeysHelper.DONTSHOWAGAIN, false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong(KeysHelper.LAUNCH_COUNT, 0) + 1;
        updateLaunchCount(editor, launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong(KeysHelper.FIRST_LAUNCH, 0);
        // A stored 0 means no first launch time yet, so the current time is recorded and used at
        // once.
        if (date_firstLaunch == 0) {
            date_firstLaunch = updateLastLaunch(editor);
        }

        // Require enough launches and at least n days before opening
        if (meetsLaunchCount(launch_count)) {
            if (meetsTimeRestraint(date_firstLaunch)) {
                // show returns without waiting for a choice, so the launch count is still written
                // by the apply below. A dialog closed without a button changes nothing and appears
                // again on the next qualifying launch.
                showRateDialog(mContext, editor);
            }
        }

        editor.apply();
    }

    protected static boolean meetsTimeRestraint(Long date_firstLaunch) {
        // Four days is 4*24*60*60*1000 = 345,600,000 ms, which fits in an int; a first launch at
        // time T qualifies from T + 345,600,000 onward.
        return System.currentTimeMillis() >= date_firstLaunch +
                (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000);
    }

    private static void updateLaunchCount(SharedPreferences.Editor editor, long launch_count) {
        editor.putLong(KeysHelper.LAUNCH_COUNT, launch_count);
    }

    @NonNull
    protected static Long updateLastLaunch(SharedPreferences.Editor editor) {
        Long date_firstLaunch;
        date_firstLaunch = System.currentTimeMillis();
        editor.putLong(KeysHelper.FIRST_LAUNCH, date_firstLaunch);
        return date_firstLaunch;
    }

    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setMessage("If you enjoy using Slope Atlas, please take a moment to rate it. Thanks for your support!");
        builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (editor != null) {
                    // This literal equals KeysHelper.DONTSHOWAGAIN, the flag app_launched checks,
                    // and commit writes it at once.
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                try {
                    // The market: scheme opens a store app; if no app handles it, the web address
                    // is tried instead.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                } catch (ActivityNotFoundException e) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PNAME)));
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restarting the first launch time and the count means the prompt needs ten more
                // launches and four more days.
                updateLastLaunch(editor);
                updateLaunchCount(editor, 0);
                editor.apply();
                dialog.dismiss();
            }
        });

        builder.show();
    }
    /**
     * Returns 0 when no launch has been counted yet.
     */
    public static long getLaunchCount(Context context){
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context);
        SharedPreferences prefs = sharedPreferencesHelper.getPrefs();
        return prefs.getLong(KeysHelper.LAUNCH_COUNT, 0);
    }

    protected static boolean meetsLaunchCount(long launch_count) {
        return launch_count >= LAUNCHES_UNTIL_PROMPT;
    }
}
