// Working replacement for ThinDownloadManager's DownloadRequest: what to download, where to, and
// who hears about it.
package com.thin.downloadmanager;

import android.net.Uri;

/**
 * Unlike the library's request, which also takes custom request headers through addCustomHeader,
 * this stub sends no headers of the caller's own, so only the fields below reach the download.
 */
public class DownloadRequest {
    public enum Priority {
        LOW,
        NORMAL,
        HIGH
    }

    private final Uri uri;
    private Uri destinationURI;
    private Priority priority = Priority.NORMAL;
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1f);
    private Object downloadContext;
    private boolean downloadResumable;
    private DownloadStatusListenerV1 statusListener;
    int downloadId;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationURI) {
        this.destinationURI = destinationURI;
        return this;
    }

    public Uri getDestinationURI() {
        return destinationURI;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    Priority getPriority() {
        return priority;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public DownloadRequest setDownloadContext(Object downloadContext) {
        this.downloadContext = downloadContext;
        return this;
    }

    public Object getDownloadContext() {
        return downloadContext;
    }

    public DownloadRequest setDownloadResumable(boolean downloadResumable) {
        this.downloadResumable = downloadResumable;
        return this;
    }

    boolean isDownloadResumable() {
        return downloadResumable;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return statusListener;
    }

    public int getDownloadId() {
        return downloadId;
    }
}
