/*
 * BroadcastReceiver that, for every broadcast it receives, asks the ConnectivityManager passed at
 * construction for the active network and hands a connected flag to the optional
 * ConnectionChangedListener.
 */
package com.tallelin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
	private ConnectivityManager cm;
	private ConnectionChangedListener connectionChangedListener;

	public ConnectionChangedListener getConnectionChangedListener() {
		return connectionChangedListener;
	}

	public void setConnectionChangedListener(ConnectionChangedListener connectionChangedListener) {
		this.connectionChangedListener = connectionChangedListener;
	}

	public ConnectivityChangeReceiver(ConnectivityManager cm){
		this.cm = cm;
		connectionChangedListener = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// No active network gives false, and a network that is still connecting already counts as
		// connected.
		boolean isConnected = activeNetwork != null &&
				activeNetwork.isConnectedOrConnecting();

		// Without a listener the result is computed and dropped.
		if (connectionChangedListener != null) {
			connectionChangedListener.onConnectionChanged(isConnected);
		}
	}
}
