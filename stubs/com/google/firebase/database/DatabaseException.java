package com.google.firebase.database;

/**
 * Working replacement for Firebase's DatabaseException: thrown for values the database cannot map.
 */
public class DatabaseException extends RuntimeException {
    DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
