/*
 * Callback invoked when fetching users has finished; it passes no data.
 */
package com.tallelin.models;

public interface UsersFetchedListener {
    void onUserFetchCompleted();
}
