package com.nortaria.wivarunning;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the app's screens in Robolectric the way the phone joins them, by following the
 * Intents that each screen starts.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Creates, starts and resumes the Activity that the Intent names. */
    public static <T extends Activity> T open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets queued and delayed main-thread work run for the given time. */
    public static void idle(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next Activity that the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the next Activity that the app started; fails when there is none. */
    public static <T extends Activity> T follow() {
        Intent intent = nextStarted();
        if (intent == null) {
            throw new AssertionError("no Activity was started");
        }
        return open(intent);
    }

    /** Starts the app from its launcher, lets the splash delay pass and opens the screen it reached. */
    public static <T extends Activity> T launch() {
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.setClassName(RuntimeEnvironment.getApplication(),
                "com.nortaria.wivarunning.FirstActivities.SplashScreen");
        open(main);
        idle(1100);
        return follow();
    }

    /** The Activity's class and the texts it shows, as a person would read them. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getName());
        texts(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void texts(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), text);
            }
        }
    }
}
