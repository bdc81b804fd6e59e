/*
 * Builds the request body for the leaderboard endpoints, an array of firebase user ids. The
 * no-argument constructor reads the current user from DataModel and lists each friend's uid
 * followed by the user's own, so friends A and B of user C give [A, B, C].
 */
package com.tallelin.models.rest;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.tallelin.models.User;
import com.tallelin.service.DataModel;

import java.util.ArrayList;
import java.util.List;

public class UserRequest {
    String[] users;

    public UserRequest(String[] users) {
        this.users = users;
    }

    public UserRequest() {
        User currentUser = DataModel.getInstance().getCurrentUser();
        if (currentUser == null) {
            users = new String[] {};
            return;
        }
        ArrayList<User> friends = currentUser.getFriends();
        // With no user or a null friend list the array is empty, so not even the current user's
        // own id is sent.
        if (friends == null) {
            users = new String[]{};
            return;
        }
        List<String> friendIds = Stream.of(friends)
                .map(User::getUid)
                .collect(Collectors.toList());

        friendIds.add(DataModel.getInstance().getCurrentUser().getUid());
        users = friendIds.toArray(new String[]{});
    }
}
