/*
 * Keeps the Custom Tabs client once the browser's Custom Tabs service binds, then warms the
 * browser up and opens a session.
 */
package com.tallelin.service;

import android.content.ComponentName;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;

public class UllrChromeConnection extends CustomTabsServiceConnection {

    private CustomTabsClient mCustomTabsClient;

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        mCustomTabsClient = client;
        // Warmup starts the browser process before a tab is launched; the argument is a flags
        // value, left at zero.
        mCustomTabsClient.warmup(0L);
        mCustomTabsClient.newSession(new CustomTabsCallback());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
