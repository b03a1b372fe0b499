/*
 * Walks the app from the login screen to home under Robolectric, saving a PNG and printing the
 * visible texts of each screen. The server has to be up before the first activity is built. Each
 * screen gets time to load its answers before it is captured. Home is built from the intent that
 * login's skip button recorded, so it gets whatever extras login put there.
 */
package com.pelvenix.westbengaltourism;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.Activities.LoginScreen;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the launcher against the replacement server, writes a PNG of each screen to target/
 * and prints the texts on it. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        TestSupport.settle(1500);
        show(login, "login");

        login.findViewById(R.id.skip_login).performClick();
        // Robolectric records started activities instead of launching them, so the test builds
        // HomeScreen itself from the intent that skip_login produced.
        Intent next = shadowOf(login).getNextStartedActivity();
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
        // Home gets a longer settle than login because it loads remote data and images before its
        // screenshot is useful.
        TestSupport.settle(4000);
        show(home, "home");
    }

    private static void show(Activity activity, String name) throws Exception {
        File png = new File("target/start-" + name + ".png");
        TestSupport.screenshot(activity, png);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
        // Newlines are flattened so that each text prints on a single indented line under its
        // screen's heading.
        for (String text : TestSupport.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text.replace('\n', ' '));
        }
    }
}
