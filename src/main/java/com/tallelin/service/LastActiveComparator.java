/*
 * Sorts users by last activity, newest first.
 */
package com.tallelin.service;

import com.tallelin.models.User;

import java.util.Comparator;
import java.util.Date;

public class LastActiveComparator implements Comparator<User> {
    @Override
    public int compare(User user1, User user2) {
        Date date1 = new Date(user1.lastUpdated() * 1000L);
        Date date2 = new Date(user2.lastUpdated() * 1000L);
        // Negating the ascending Date comparison puts later times first; lastUpdated is scaled
        // from seconds to milliseconds above.
        return -date1.compareTo(date2);
    }
}
