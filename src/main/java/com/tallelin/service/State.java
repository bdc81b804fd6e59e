package com.tallelin.service;

import java.util.HashMap;

/***
 * Class for holding global class state
 */
public class State {
    private static final String TAG = "State Service";
    /**
     * Lazy singleton with no locking, so it must only be reached from a single thread.
     */
    private static State instance;

    /**
     * Map of user ids and visibility status
     * If id exists and visible is true, show user. If id exists and visible is false, hide user
     * If id does not exist, the user is treated as not visible
     */
    private HashMap<String, Boolean> userVisibility;

    /**
     * Public, so a separate instance can be created that does not share the singleton's map.
     */
    public State() {
        userVisibility = new HashMap<>();
    }

    public static State getInstance() {
        if (instance == null) {
            instance = new State();
        }

        return instance;
    }

    public void setVisible(String id, boolean visible) {
        userVisibility.put(id, visible);
    }

    public boolean isUserVisible(String id) {
        Boolean visible = userVisibility.get(id);
        // Users with no entry are reported as hidden.
        return visible == null ? false : visible.booleanValue();
    }


}
