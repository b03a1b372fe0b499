package com.google.firebase.auth;

import android.net.Uri;

/**
 * Stand-in for the Firebase Authentication service: the profile that one sign-in provider holds
 * for a user. Nothing in the app signs in, so no instance is ever made.
 */
public interface UserInfo {

    String getProviderId();

    String getUid();

    String getDisplayName();

    String getEmail();

    Uri getPhotoUrl();
}
