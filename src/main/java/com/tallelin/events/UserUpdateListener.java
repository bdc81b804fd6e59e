package com.tallelin.events;

import com.tallelin.models.User;

/**
 * Receives changes to a user's location, profile and friend lists.
 */
public interface UserUpdateListener {
    /**
     * Each kind of change has its own callback, so an implementer may leave the others empty.
     */
    void onLocationChange(User user);
    void onProfileDetailsChange(User user);
    void onRequestListChange(User user);
    void onFriendListChange(User user);
    void onInviteListChange(User user);
}
