package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database service: why a listener was cancelled. The in-memory
 * tree never refuses a read, so no instance is ever made.
 */
public class DatabaseError {

    private DatabaseError() {
    }
}
