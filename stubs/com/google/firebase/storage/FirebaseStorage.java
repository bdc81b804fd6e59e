package com.google.firebase.storage;

/**
 * Plain stand-in for Firebase Storage (a file host): it only hands out references.
 */
public class FirebaseStorage {
    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /**
     * Any string is taken here, unlike Firebase, which throws IllegalArgumentException for an
     * unsupported URL.
     */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        return new StorageReference(fullUrl);
    }
}
