package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database service: one in-memory tree per process (see
 * MemoryTree), reached through references to its locations.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * A location given as a '/' separated path from the root, e.g. "rating" or "bookings/12".
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(MemoryTree.parsePath(path));
    }
}
