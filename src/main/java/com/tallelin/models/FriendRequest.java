package com.tallelin.models;

/**
 * A friend request or invite: the uid of the other user and the value stored under it.
 */
public class FriendRequest {
    private String uid;
    /**
     * Boxed, so it may be null, and unboxing a null from getPending throws.
     */
    private Boolean pending;

    public FriendRequest(String uid, Boolean pending) {
        this.uid = uid;
        this.pending = pending;
    }

    public String getUid() {
        return uid;
    }

    public Boolean getPending() {
        return pending;
    }
}
