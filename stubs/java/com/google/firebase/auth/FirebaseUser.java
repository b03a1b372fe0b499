package com.google.firebase.auth;

import java.util.List;

/**
 * Stand-in for the Firebase Authentication service: a signed-in user with one profile entry per
 * sign-in provider. Nothing in the app signs in, so no instance is ever made.
 */
public abstract class FirebaseUser implements UserInfo {

    public abstract List<? extends UserInfo> getProviderData();
}
