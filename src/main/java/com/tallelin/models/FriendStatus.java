/*
 * Pairs a user id with a flag that says whether that user is tracked; the empty constructor and
 * setters let it be filled in field by field.
 */
package com.tallelin.models;

public class FriendStatus {

    private String uid;
    private boolean isTracked;

    public FriendStatus() {
    }

    public FriendStatus(String uid, boolean isTracked) {
        this.uid = uid;
        this.isTracked = isTracked;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isTracked() {
        return isTracked;
    }

    public void setTracked(boolean tracked) {
        isTracked = tracked;
    }
}
