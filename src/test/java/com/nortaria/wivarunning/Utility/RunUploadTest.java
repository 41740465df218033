/*
 * Robolectric tests for the end of a run: CurrentRunFiles.writeToFile, fed LiveActivity's static
 * run state, either uploads the result, raw-signal and map files plus an audit record to the
 * AppHost server, or queues them in preferences for a later launch. Each test first launches once,
 * waits for the licence reply and signs in user 7. It then builds runs with finishRun and steers
 * the outcome through the Wi-Fi network shadow and isProLicense, checking the server with waitFor
 * or by draining the upload executor.
 */
package com.nortaria.wivarunning.Utility;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.nortaria.wivarunning.AppHost;
import com.nortaria.wivarunning.Live.LiveActivity;
import com.nortaria.wivarunning.Live.Summary.CurrentRunFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RunUploadTest {

    /**
     * QUEUES and FLAGS match by index: the result, original-signal and map queues, each paired
     * with the leftover flag that these tests expect true whenever its queue holds records.
     */
    private static final String[] QUEUES = {"failedOrNotUploaded", "failedOriginalSignal", "failedMap"};
    private static final String[] FLAGS = {"leftoverFiles", "leftoverOriginal", "leftoverMap"};

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Run files are written to and read from this Running folder on external storage.
     */
    private final File running = new File(Environment.getExternalStorageDirectory(), "Running");

    /** First launch (seeds, setup row), then user 7 signed in; the launch's licence reply is in. */
    @Before
    public void signedIn() {
        // The launch's licence request resets isProLicense to 0. Waiting for it keeps the reply
        // from landing mid-test, and each test that needs a licence sets 1 again.
        AppHost.startServer();
        prefs.edit().putInt("isProLicense", 1).apply();
        AppHost.launch();
        AppHost.waitFor(() -> prefs.getInt("isProLicense", 1) == 0);
        prefs.edit().putInt("seenInstructions", 1).putBoolean("userLoggedIn", true).putInt("userId", 7).apply();
    }

    @Test
    public void runOnWifiReachesTheServerThenItsAuditRecord() throws Exception {
        wifi();
        prefs.edit().putBoolean("centerUser", true).putInt("isProLicense", 1).apply();
        // A tag ending in 1 is recorded with environment Outdoor, here and in the queued test.
        String result = finishRun("Back1", true).getName();
        String original = LiveActivity.currentOriginalFile, map = LiveActivity.currentMapFile;

        // centerUser sends the uploads to center_running scripts with is_center true. "Run_Result
        // " is 11 characters, so substring 11–21 is the yyyy.MM.dd date and 22–30 the HH.mm.ss
        // time, and 65000 ms is recorded as 00:01:05.
        AppHost.waitFor(() -> held("center_running/upload_back.php", result)
                && held("center_running/upload_back_data.php", original)
                && held("center_running/upload_back_map.php", map)
                && AppHost.serverHeld("records", "call", "audit_uploaded_file", "user_id", "7",
                "file_type", "back", "file_date", result.substring(11, 21), "file_time", result.substring(22, 30),
                "score", "85.0", "file_name", result, "is_center", "true", "duration", "00:01:05",
                "environment", "Outdoor", "https", "true") == 1);
        assertFalse(prefs.getBoolean("leftoverFiles", true));
    }

    @Test
    public void offlineRunsAreQueuedAndTheNextHomeScreenOnWifiSendsThemOrPutsThemBack() throws Exception {
        prefs.edit().putInt("isProLicense", 1).apply();
        // No network is active before wifi(), so both runs are queued.
        String result = finishRun("Left1", true).getName();
        String original = LiveActivity.currentOriginalFile, map = LiveActivity.currentMapFile;
        // The second run's files are gone by the time they are resent.
        assertTrue(finishRun("Right1", false).delete() && new File(running, LiveActivity.currentMapFile).delete());
        // Each queue holds two records joined by RUNSPLITTER, and the second run's record is kept
        // to check that the resend puts it back unchanged. That run's result record has 9
        // PARAMSPLITTER fields, its original record 5, and its map record ends with the map name
        // and false.
        String[] putBack = new String[3];
        for (int i = 0; i < 3; i++) {
            String[] records = prefs.getString(QUEUES[i], "").split("RUNSPLITTER");
            assertEquals(2, records.length);
            assertTrue(prefs.getBoolean(FLAGS[i], false));
            putBack[i] = records[1];
        }
        assertEquals(9, putBack[0].split("PARAMSPLITTER").length);
        assertEquals(5, putBack[1].split("PARAMSPLITTER").length);
        assertTrue(putBack[2].endsWith(LiveActivity.currentMapFile + "PARAMSPLITTERfalse"));

        // Launching on Wi-Fi sends the queue: the first run's files and audit record arrive, the
        // second run's missing files leave its records in each queue, and the flags stay set.
        wifi();
        AppHost.launch();
        AppHost.waitFor(() -> held("running/upload_foot_left.php", result)
                && AppHost.serverHeld("uploads", "file", original) == 1
                && held("running/upload_left_map.php", map)
                && AppHost.serverHeld("records", "call", "audit_uploaded_file", "file_name", result,
                "environment", "Outdoor") == 1
                && prefs.getString(QUEUES[0], "").equals(putBack[0])
                && prefs.getString(QUEUES[1], "").equals(putBack[1])
                && prefs.getString(QUEUES[2], "").equals(putBack[2]));
        for (String flag : FLAGS) {
            assertTrue(prefs.getBoolean(flag, false));
        }
    }

    @Test
    public void refusedLicenceNeitherUploadsNorQueues() throws Exception {
        // isProLicense is 0 after signedIn, so neither the offline run nor the Wi-Fi run is
        // uploaded or queued.
        finishRun("Back0", true);
        wifi();
        String result = finishRun("Right0", true).getName();
        // Uploads run one after another: once this has run, any upload started before it is done.
        CountDownLatch before = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(before::countDown);
        assertTrue(before.await(10, TimeUnit.SECONDS));
        assertEquals(0, AppHost.serverHeld("uploads", "file", result));
        for (int i = 0; i < 3; i++) {
            assertEquals("", prefs.getString(QUEUES[i], null));
            assertFalse(prefs.getBoolean(FLAGS[i], true));
        }
    }

    /** The stand-in holds the file, uploaded to this script of data-host. */
    private static boolean held(String script, String file) {
        // Exactly one matching upload must be held, so a repeated upload fails the check.
        return AppHost.serverHeld("uploads", "url", "www.data-host.example/apps/" + script, "file", file) == 1;
    }

    /**
     * Marks a connected Wi-Fi network as active, the only network state these tests set.
     */
    private void wifi() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /**
     * Leaves a run of the given position and environment tag as LiveActivity does at its end (a
     * result file, the raw-signal file if asked, the statics) and lets writeToFile finish it.
     */
    private File finishRun(String tag, boolean withOriginal) throws Exception {
        // thisRunGlobalTime has one-second resolution, so the tag keeps names apart within a test.
        // Files.copy fails if the result file already exists.
        LiveActivity.thisRunGlobalTime = new SimpleDateFormat("yyyy.MM.dd HH.mm.ss").format(new Date());
        String result = "Run_Result " + LiveActivity.thisRunGlobalTime + " " + tag + " 0firstInterval 0.txt";
        LiveActivity.currentRunResultFile = result;
        LiveActivity.currentOriginalFile = "Original " + LiveActivity.thisRunGlobalTime + " " + tag + ".txt";
        LiveActivity.currentMapFile = "Map " + LiveActivity.thisRunGlobalTime + " " + tag + ".kml";
        running.mkdirs();
        // The bundled sample supplies the result content under this run's name.
        try (InputStream sample = app.getAssets().open("test/Run_Result 2015.09.10 17.30.59 Back1 0firstInterval 0.txt")) {
            Files.copy(sample, new File(running, result).toPath());
        }
        if (withOriginal) {
            Files.write(new File(running, LiveActivity.currentOriginalFile).toPath(), "1,2,3\n".getBytes());
        }
        // 65000 ms of run time, one GPS point and the score are the statics writeToFile reads.
        LiveActivity.totalRunTime = "65000";
        LiveActivity.longLatLoc = new LinkedHashMap<>();
        LiveActivity.longLatLoc.put("10:00:00", new String[]{"46.05", "14.51"});
        CurrentRunFiles.GlobalScore = "85.0";
        // The result is registered at index 0 of currentRunFileList before writeToFile(null,
        // false, app) finishes the run.
        CurrentRunFiles.currentRunFileList.put(0, result);
        CurrentRunFiles.writeToFile(null, false, app);
        return new File(running, result);
    }
}
