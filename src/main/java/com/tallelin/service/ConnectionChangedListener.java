package com.tallelin.service;

/**
 * Callback for network state changes, called by ConnectivityChangeReceiver.
 */
public interface ConnectionChangedListener {
    /**
     * If isConnected is true then the app is connected to the network and false otherwise
     * @param isConnected
     */
    void onConnectionChanged(boolean isConnected);
}
