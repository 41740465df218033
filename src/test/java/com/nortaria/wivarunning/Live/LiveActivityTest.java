/*
 * Runs the live screen end to end. SensorStandIn.pair sets up the sensor the run reads: foot tests
 * pass true, back tests false. home writes position and environment into the setup table and the
 * preferences, live taps the footer to open LiveActivity, and stop taps the stop button and
 * returns the intent of the summary it starts. Results are read from the views, the static fields
 * of LiveActivity, the files under Running and the map that CurrentRunFiles.processCurrentRunFile
 * parses. The sensor and the analysis work on other threads, so waitFor alternates main-looper
 * idling with real sleeps, up to 2000 rounds.
 */
package com.nortaria.wivarunning.Live;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortaria.wivarunning.AppHost;
import com.nortaria.wivarunning.Live.Summary.CurrentRunFiles;
import com.nortaria.wivarunning.Live.Summary.SummaryPages.FragmentBase;
import com.nortaria.wivarunning.Live.Summary.SummaryPages.FragmentBaseFoot;
import com.nortaria.wivarunning.MainActivities.YourTracks;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ObteZa.RunningFootProtocolLibrary;
import ObteZa.RunningProtocolLibrary;
import standin.SensorStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void backRunFromTheFooterReachesItsSummary() throws Exception {
        // A back run (false) with the setup position 0 that home(0, 0) writes, so sensor and setup
        // agree.
        SensorStandIn sensor = SensorStandIn.pair(false, 168, 2, 68);
        YourTracks home = home(0, 0);
        LiveActivity live = live(home);
        firstIntervalShown(sensor, live);
        // An empty warning shows that the sensor's position matched the setup.
        assertEquals("", text(live, R.id.live_warning));
        assertEquals("12.0", text(live, R.id.live_speed));
        assertEquals("200", text(live, R.id.live_distance));
        assertEquals("1:00", text(live, R.id.live_time));

        Intent summary = stop(live);
        assertEquals(FragmentBase.class.getName(), summary.getComponent().getClassName());
        assertFalse(summary.getBooleanExtra("SetupFromTrial", true));
        // totalRunTime holds milliseconds as text: "70000" is the 70 s that the parsed
        // Interval_Time reports.
        assertEquals("70000", LiveActivity.totalRunTime);
        // 7000 lines in the original file for a 70 s run is 100 lines per second.
        assertEquals(7000, Files.readAllLines(running(LiveActivity.currentOriginalFile).toPath()).size());
        Map<String, Float> run = parsed(summary);
        assertEquals(70, run.get("Interval_Time"), 0.01);
        // The Score extra of the summary must equal the Global_Score parsed from the stored file.
        assertEquals(summary.getIntExtra("Score", -1), run.get("Global_Score"), 0);
        assertEquals(0.36f, run.get("Step_TOT_sec_avg"), 0.01);
        // The last interval's stride spread is over all its strides, divided by their count, and
        // its double-swing share is the mean over its double swings.
        assertEquals(spread(RunningProtocolLibrary.Stride_Left), RunningProtocolLibrary.Stride_Left_sd, 1e-4);
        // Each double swing in frames, divided by 100, gives seconds. Times 100 over
        // Stride_Right_avg, that is a percentage: 36 frames against an average of 0.72 gives 0.36
        // * 100 / 0.72 = 50.
        float share = 0;
        for (float frames : RunningProtocolLibrary.Double_Swing) {
            share += frames / 100f * 100 / RunningProtocolLibrary.Stride_Right_avg;
        }
        assertEquals(share / RunningProtocolLibrary.Double_Swing.length, RunningProtocolLibrary.PercentageL5_Double_Swing, 1e-3);

        // listed in Your Story, and opened from there
        home.findViewById(R.id.your_story_button_main).performClick();
        Activity story = AppHost.follow();
        // Uses the negative button of the dialog that Your Story opens, as the summary tests do to
        // list every run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(10);
        ViewGroup rows = (ViewGroup) story.findViewById(R.id.your_story_list_details);
        Intent again = null;
        // Clicks each row and takes its started intent off the queue, keeping the one whose Date
        // extra matches this run.
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).performClick();
            Intent row = AppHost.nextStarted();
            if (row.getStringExtra("Date").equals(summary.getStringExtra("Date"))) {
                again = row;
            }
        }
        // Opening the stored run again must show the same score that the live summary carried.
        assertTrue(AppHost.screen(AppHost.open(again)).contains("Score\n  " + summary.getIntExtra("Score", -1)));
    }

    @Test
    public void footRunReachesItsSummary() throws Exception {
        SensorStandIn sensor = SensorStandIn.pair(true, 168, 2, 68);
        LiveActivity live = live(home(2, 0));
        firstIntervalShown(sensor, live);
        assertEquals("", text(live, R.id.live_warning));

        Intent summary = stop(live);
        assertEquals(FragmentBaseFoot.class.getName(), summary.getComponent().getClassName());
        // Five foot graph points; the last must equal the parsed Speed.
        assertEquals(5, summary.getFloatArrayExtra("FootGraphPoints").length);
        // Foot_Side 2 matches the position 2 passed to home.
        assertEquals(2, RunningFootProtocolLibrary.Foot_Side);
        Map<String, Float> run = parsed(summary);
        assertEquals(70, run.get("Interval_Time"), 0.01);
        // Twice Stride_Rate_Min_avg must lie within 1 of the 168 given to pair.
        assertEquals(168, 2 * run.get("Stride_Rate_Min_avg"), 1);
        assertEquals(summary.getFloatArrayExtra("FootGraphPoints")[4], run.get("Speed"), 0.01);
    }

    @Test
    public void trialRunFromHomeGivesItsValuesAsTargets() throws Exception {
        SensorStandIn sensor = SensorStandIn.pair(false, 168, 2, 4);
        YourTracks home = home(0, 0);
        home.findViewById(R.id.your_tracks_trial_run).performClick();
        // Confirms the trial prompt; idling lets the start reach the queue before follow.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(10);
        LiveActivity live = AppHost.follow();
        waitFor(sensor::isPlayed);

        Intent summary = stop(live);
        // Opening a trial's summary writes its Pelvis_Displacement_avg into the setup as
        // pelvis_height, in the String.valueOf form of the float.
        assertTrue(summary.getBooleanExtra("SetupFromTrial", false));
        AppHost.open(summary);
        assertEquals(String.valueOf(parsed(summary).get("Pelvis_Displacement_avg")),
                new SetupTableSQLiteHelper(home).getSetup().get("pelvis_height"));
    }

    @Test
    public void sensorInTheWrongPositionIsWarned() throws Exception {
        // A foot sensor (true) against setup position 0, the mismatch the warning reports.
        SensorStandIn sensor = SensorStandIn.pair(true, 168, 2, 4);
        LiveActivity live = live(home(0, 0));
        waitFor(sensor::isPlayed);
        stop(live);
        assertEquals(live.getString(R.string.live_wrong_position), text(live, R.id.live_warning));
    }

    @Test
    public void backIntervalThatCannotBeWrittenIsReportedAndNotCounted() throws Exception {
        // A back sensor with position 0.
        unwritableRun(false, 0);
    }

    @Test
    public void footIntervalThatCannotBeWrittenIsReportedAndNotCounted() throws Exception {
        // A foot sensor with position 2.
        unwritableRun(true, 2);
    }

    /** A run whose result file storage refuses: each interval is reported, none is counted. */
    private void unwritableRun(boolean foot, int position) throws Exception {
        SensorStandIn sensor = SensorStandIn.pair(foot, 168, 2, 68);
        LiveActivity live = live(home(position, 0));
        // A directory created at the result file's path stops that file being written. mkdirs
        // returning true shows that nothing was there before.
        assertTrue(running(LiveActivity.currentRunResultFile).mkdirs());
        waitFor(sensor::isPlayed);
        live.findViewById(R.id.live_stop).performClick();
        // No summary is started; the activity finishes, leaving the analysis error shown and the
        // no-data toast.
        waitFor(live::isFinishing);
        assertEquals(live.getString(R.string.live_analysis_error), text(live, R.id.live_warning));
        assertEquals(live.getString(R.string.live_no_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostConnectionEndsTheRunWithItsDataAndANewOneFails() throws Exception {
        SensorStandIn sensor = SensorStandIn.pair(false, 168, 2, 68);
        YourTracks home = home(0, 0);
        LiveActivity live = live(home);
        firstIntervalShown(sensor, live);
        // After the drop the run still opens a summary that holds the 70 s already received.
        sensor.drop();
        Intent summary = started();
        assertEquals(live.getString(R.string.live_connection_lost), ShadowToast.getTextOfLatestToast());
        assertEquals(70, parsed(summary).get("Interval_Time"), 0.01);

        // A new run with the dropped sensor finishes with the connection-failed toast and starts
        // nothing.
        LiveActivity again = live(home);
        waitFor(again::isFinishing);
        assertEquals(live.getString(R.string.live_connection_failed), ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void intervalWithoutMovementIsLeftOut() throws Exception {
        SensorStandIn sensor = SensorStandIn.pair(false, 168, 2, 58, 60, 20);
        LiveActivity live = live(home(0, 0));
        waitFor(sensor::isPlayed);
        Intent summary = stop(live);
        assertEquals("2", text(live, R.id.live_interval));
        // totalRunTime counts 140000 ms while the parsed Interval_Time is 80.
        assertEquals("140000", LiveActivity.totalRunTime);
        assertEquals(80, parsed(summary).get("Interval_Time"), 0.01);
    }

    @Test
    public void outdoorDistanceComesFromGps() throws Exception {
        SensorStandIn sensor = SensorStandIn.pair(false, 168, 2, 68);
        YourTracks home = home(0, 1);
        LocationManager gps = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LiveActivity live = live(home);
        // Three fixes 30 s apart, each 0.0009 degrees of latitude further on. At about 111 km per
        // degree that is roughly 100 m per step, so about 200 m over the two steps, which the
        // distance check allows within 2.
        for (int i = 0; i < 3; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(46 + 0.0009 * i);
            fix.setLongitude(14.5);
            fix.setTime(1_500_000_000_000L + 30_000 * i);
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(gps).simulateLocation(fix);
            // One second of idling after each fix lets the app take it in before the next.
            AppHost.idle(1000);
        }
        firstIntervalShown(sensor, live);
        Intent summary = stop(live);
        assertEquals(3, LiveActivity.longLatLoc.size());
        assertTrue(new String(Files.readAllBytes(running(LiveActivity.currentMapFile).toPath()))
                .contains("14.5,46.0009,0"));
        assertEquals(200, parsed(summary).get("Interval_Distance"), 2);
    }

    /** The home screen, first launch done, with the sensor chosen and the run set up. */
    private YourTracks home(int position, int environment) {
        // The first launch seeds the setup table. The setup rows are then overwritten, and the
        // preferences skip the instructions, mark the user logged in and choose the sensor. The
        // second launch opens home.
        AppHost.launch();
        new SetupTableSQLiteHelper(RuntimeEnvironment.getApplication()).updateSingleSetup(
                new String[]{"type_location", "type_environment"},
                new String[]{String.valueOf(position), String.valueOf(environment)});
        prefs.edit().putInt("seenInstructions", 1).putBoolean("userLoggedIn", true)
                .putString("selectedDevice", SensorStandIn.ADDRESS)
                .putString("sensorName", SensorStandIn.NAME).apply();
        YourTracks home = AppHost.launch();
        // Takes the permission intents off the queue, so later nextStarted calls see only the
        // run's intents.
        while (AppHost.nextStarted() != null) {
            // the permission requests of the home screen
        }
        return home;
    }

    private static LiveActivity live(YourTracks home) {
        home.findViewById(R.id.live_footer_button).performClick();
        return AppHost.follow();
    }

    /** Waits until the sensor has sent all and the first interval's figures show. */
    private static void firstIntervalShown(SensorStandIn sensor, LiveActivity live) throws InterruptedException {
        // Both conditions are needed: all data sent, and the interval counter showing 1.
        waitFor(() -> sensor.isPlayed() && text(live, R.id.live_interval).equals("1"));
    }

    /** Stops the run and returns the summary it opens. */
    private static Intent stop(LiveActivity live) throws InterruptedException {
        live.findViewById(R.id.live_stop).performClick();
        return started();
    }

    /** The standard deviation, in seconds at 100 Hz, of durations given in frames. */
    private static double spread(float[] frames) {
        // A population standard deviation (it divides by n). Frames {30, 40} become 0.30 and 0.40
        // s, with mean 0.35, squares 0.005, 0.005 / 2 = 0.0025 and a square root of 0.05.
        double mean = 0, squares = 0;
        for (float f : frames) {
            // Each term is divided by the count as it is added, so the sum ends as the mean.
            mean += f / 100.0 / frames.length;
        }
        for (float f : frames) {
            squares += Math.pow(f / 100.0 - mean, 2);
        }
        return Math.sqrt(squares / frames.length);
    }

    private static File running(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Running/" + name);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Float> parsed(Intent summary) {
        // processCurrentRunFile returns an array whose first element is the run's map of names to
        // floats, looked up by the summary's Date extra.
        return (Map<String, Float>) CurrentRunFiles.processCurrentRunFile(summary.getStringExtra("Date"))[0];
    }

    /** Lets the main looper run while the sensor and the analysis threads work. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round advances the main looper 10 ms and sleeps 10 ms of real time so the
        // background threads progress; after 2000 rounds the test fails.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 2000);
            AppHost.idle(10);
            Thread.sleep(10);
        }
    }

    private static Intent started() throws InterruptedException {
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = AppHost.nextStarted()) != null);
        return started[0];
    }
}
