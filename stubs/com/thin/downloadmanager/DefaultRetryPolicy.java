// Working replacement for ThinDownloadManager's DefaultRetryPolicy: the first timeout, how many
// retries follow a failed attempt, and how much each retry lengthens the timeout.
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
    private int currentTimeoutMs;
    private int currentRetryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    /** Counts a failed attempt; false once the retries are used up. */
    boolean retry() {
        currentRetryCount++;
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        return currentRetryCount <= maxNumRetries;
    }
}
