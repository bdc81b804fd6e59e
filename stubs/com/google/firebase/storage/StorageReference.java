package com.google.firebase.storage;

/**
 * Plain stand-in for Firebase Storage's StorageReference: the location it was made for.
 */
public class StorageReference {
    private final String url;

    StorageReference(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
