package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's login: signs the Facebook user out. Nothing in the app signs in
 * with Facebook, so there is never a session to end and logOut() leaves nothing behind.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Clears nothing, unlike the Facebook SDK, which drops the current access token and profile.
     */
    public void logOut() {
    }
}
