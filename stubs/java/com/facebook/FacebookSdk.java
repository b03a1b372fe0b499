package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for the Facebook SDK: gives the application context. The app never initialises the SDK
 * itself, so the context is the process's application, which Android's ActivityThread knows.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * Needs no initialising, unlike the Facebook SDK, which throws when it was never initialised.
     */
    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
