package com.google.firebase.database;

/**
 * Working replacement for Firebase's DatabaseError. The in-process database never fails a
 * request, so none is raised; it is here for the listener signatures.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message, null);
    }
}
