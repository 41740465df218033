package com.nortaria.wivarunning;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SensorStandIn;

/**
 * The app's start in its host (README): the server stand-in runs, Robolectric creates SplashScreen,
 * lets its delay pass and prints the screen it reached. Not part of the test run:
 * `mvn test -Dtest=AppStart`. The sensor
 * stand-in is paired in Robolectric's Bluetooth (a back runner: still 2 s, then 10 minutes of
 * running at 168 steps a minute), so a live run can be made from the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.startServer();
        SensorStandIn.pair(false, 168, 2, 600);
        Activity reached = AppHost.launch();
        System.out.println("Screen reached: " + AppHost.screen(reached));
    }
}
