package com.google.firebase.iid;

import java.util.UUID;

/**
 * Plain stand-in for Firebase Instance ID (part of Firebase Messaging): the device's messaging
 * token, made once for this install (this process here) and the same on every call.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null here, unlike Firebase, which gives null until a token is ready.
     */
    public String getToken() {
        return token;
    }
}
