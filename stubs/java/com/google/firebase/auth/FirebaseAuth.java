package com.google.firebase.auth;

import androidx.annotation.Nullable;

/**
 * Stand-in for the Firebase Authentication service. Nothing in the app signs in, so there is never
 * a current user: getCurrentUser() returns null, and signOut() leaves it so.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    @Nullable
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
