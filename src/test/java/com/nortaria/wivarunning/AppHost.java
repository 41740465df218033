package com.nortaria.wivarunning;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.nortaria.wivarunning.Utility.RequestApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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

    /**
     * Lets the main looper run due work while real time passes (server replies, background tasks)
     * until the condition holds; fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /**
     * Starts the server stand-in (stubs/server/server.py, with the accounts of
     * stubs/server/accounts.json) unless 127.0.0.1:443 answers already; it stops with this JVM.
     * Its folder is the one of the hosts file given to the JVM (pom.xml).
     */
    public static synchronized void startServer() {
        if (serverAnswers()) {
            return;
        }
        File dir = new File(System.getProperty("jdk.net.hosts.file")).getParentFile();
        try {
            Process server = new ProcessBuilder("python3", "stubs/server/server.py",
                    "--dir", dir.getPath(), "--accounts", "stubs/server/accounts.json",
                    "--until-stdin-closes")
                    .redirectErrorStream(true).redirectOutput(new File(dir, "server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            for (int i = 0; i < 100 && !serverAnswers(); i++) {
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean serverAnswers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** What the server stand-in holds: "accounts" by e-mail, "records" and "uploads" lists. */
    public static JSONObject serverState() {
        try (InputStream in = new URL("http://localhost/stand-in/state").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How many entries of the stand-in's "records" or "uploads" have these key, value pairs. */
    public static int serverHeld(String list, String... pairs) {
        JSONArray items = serverState().optJSONArray(list);
        int held = 0;
        for (int i = 0; i < items.length(); i++) {
            boolean all = true;
            for (int k = 0; k < pairs.length; k += 2) {
                all &= pairs[k + 1].equals(items.optJSONObject(i).optString(pairs[k]));
            }
            held += all ? 1 : 0;
        }
        return held;
    }

    /** The next Activity that the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Opens the next Activity that the app started, its Intent parcelled as the phone hands it
     * over; fails when there is none.
     */
    public static <T extends Activity> T follow() {
        Intent intent = nextStarted();
        if (intent == null) {
            throw new AssertionError("no Activity was started");
        }
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return open(Intent.CREATOR.createFromParcel(parcel));
    }

    /** Starts the app from its launcher, lets the splash delay pass and opens the screen it reached. */
    public static <T extends Activity> T launch() {
        newVolleyQueue();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.setClassName(RuntimeEnvironment.getApplication(),
                "com.nortaria.wivarunning.FirstActivities.SplashScreen");
        open(main);
        idle(1100);
        return follow();
    }

    /**
     * A launch is a new app process, so the app's Volley queue (a static of RequestApp) starts
     * anew. The old one may hold a request whose reply an earlier test never let the main looper
     * deliver; Volley holds back later requests to the same URL until then.
     */
    private static void newVolleyQueue() {
        try {
            Field queue = RequestApp.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            if (queue.get(null) != null) {
                ((RequestQueue) queue.get(null)).stop();
            }
            queue.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
