/*
 * Callbacks for friends being added, updated or removed, and for requests and invites being added
 * or removed, each given the User.
 */
package com.tallelin.models;

public interface FriendsUpdatedListener {

    void onFriendAdded(User friend);
    void onFriendUpdated(User friend);
    void onFriendRemoved(User friend);
    void onRequestAdded(User friend);
    void onRequestRemoved(User friend);
    void onInviteAdded(User friend);
    void onInviteRemoved(User friend);
}
