package com.nortaria.wivarunning;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host (README): the server stand-in runs, Robolectric creates SplashScreen,
 * lets its delay pass and prints the screen it reached. Not part of the test run:
 * `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppHost.startServer();
        Activity reached = AppHost.launch();
        System.out.println("Screen reached: " + AppHost.screen(reached));
    }
}
