package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database service: thrown for a path or key the service does
 * not accept, and for a value that cannot be read as the class asked for.
 */
public class DatabaseException extends RuntimeException {

    DatabaseException(String message) {
        super(message);
    }

    DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
