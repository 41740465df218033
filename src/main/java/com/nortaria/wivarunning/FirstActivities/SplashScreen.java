/*
 * Shows the splash layout for one second and then prepares the app's stored state. It gives every
 * default-preferences key it knows a starting value when that key is missing, leaving existing
 * values alone, starts CheckProFromServer and opens the setup database helper. Then it routes: a
 * user who has seen the instructions goes to YourTracks when logged in, else to LoginScreen. On
 * first run it adds a default database row, sets preference defaults, copies three sample run
 * files from assets to external storage and opens InstructionsPager. Keys seeded here, such as
 * "sport_id", "userId" and "userLoggedIn", are read and written by LoginMail.
 */
package com.nortaria.wivarunning.FirstActivities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.nortaria.wivarunning.Instructions.InstructionsPager;
import com.nortaria.wivarunning.MainActivities.YourTracks;
import com.nortaria.wivarunning.Preferences.Preferences;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.nortaria.wivarunning.Utility.CheckProFromServer;
import com.splunk.mint.Mint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SplashScreen extends Activity {

    /**
     * Created inside the delayed task and used only on the first-run branch to add the default
     * row.
     */
    private SetupTableSQLiteHelper db;

    private SharedPreferences sharedPreferences;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splash_screen);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

        // Delay in milliseconds before the seeding and routing run.
        int DISPLAY_TIME = 1000;

        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */
            @Override
            public void run() {

                // if it's the first time using the app, init default shared prefs
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


                // Each key follows the same pattern: only a missing key gets its default, so
                // values saved in earlier runs survive every launch. apply updates the in-memory
                // preferences at once, so later reads in this task see the new values.
                if (!sharedPreferences.contains("ImageUploaded")) {
                    sharedPreferences.edit().putBoolean("ImageUploaded", false).apply();
                }
                if (!sharedPreferences.contains("Gender")) {
                    sharedPreferences.edit().putBoolean("Gender", false).apply();
                }
                if (!sharedPreferences.contains("Height")) {
                    sharedPreferences.edit().putFloat("Height", 0.0f).apply();
                }
                if (!sharedPreferences.contains("Weight")) {
                    sharedPreferences.edit().putFloat("Weight", 60.0f).apply();
                }
                if (!sharedPreferences.contains("indoorSpeed")) {
                    sharedPreferences.edit().putString("indoorSpeed", "12").apply();
                }
                if (!sharedPreferences.contains("shownNewRunMessage")) {
                    sharedPreferences.edit().putBoolean("shownNewRunMessage", false).apply();
                }
                if (!sharedPreferences.contains("changeMessage")) {
                    sharedPreferences.edit().putBoolean("changeMessage", false).apply();
                }
                if (!sharedPreferences.contains("alertSendFile")) {
                    sharedPreferences.edit().putBoolean("alertSendFile", false).apply();
                }
                if (!sharedPreferences.contains("leftoverFiles")) {
                    sharedPreferences.edit().putBoolean("leftoverFiles", false).apply();
                }
                if (!sharedPreferences.contains("failedOrNotUploaded")) {
                    sharedPreferences.edit().putString("failedOrNotUploaded", "").apply();
                }
                if (!sharedPreferences.contains("ver_web")) {
                    sharedPreferences.edit().putBoolean("ver_web", false).apply();
                }
                // An existing expiration is only logged; a missing one is seeded as an empty
                // string.
                if (sharedPreferences.contains("ver_web_expiration")) {
                    Log.d("webExp:", sharedPreferences.getString("ver_web_expiration", ""));
                } else {
                    sharedPreferences.edit().putString("ver_web_expiration", "").apply();
                }
                if (!sharedPreferences.contains("leftoverOriginal")) {
                    sharedPreferences.edit().putBoolean("leftoverOriginal", false).apply();
                }
                if (!sharedPreferences.contains("failedOriginalSignal")) {
                    sharedPreferences.edit().putString("failedOriginalSignal", "").apply();
                }
                if (!sharedPreferences.contains("leftoverMap")) {
                    sharedPreferences.edit().putBoolean("leftoverMap", false).apply();
                }
                if (!sharedPreferences.contains("failedMap")) {
                    sharedPreferences.edit().putString("failedMap", "").apply();
                }
                if (!sharedPreferences.contains("sensorName")) {
                    sharedPreferences.edit().putString("sensorName", "").apply();
                }
                if (!sharedPreferences.contains("auditDuration")) {
                    sharedPreferences.edit().putString("auditDuration", "").apply();
                }
                if (!sharedPreferences.contains("auditEnvironment")) {
                    sharedPreferences.edit().putString("auditEnvironment", "").apply();
                }

                // Constructed with this activity and not kept in a field; whatever it does is
                // started by the constructor.
                new CheckProFromServer(SplashScreen.this);
                db = new SetupTableSQLiteHelper(getApplicationContext());


                if (!sharedPreferences.contains("userId")) {
                    sharedPreferences.edit().putInt("userId", -1).apply();
                }
                if (!sharedPreferences.contains("firstUpload")) {
                    sharedPreferences.edit().putBoolean("firstUpload", false).apply();
                }
                if (!sharedPreferences.contains("intervalSetupType")) {
                    sharedPreferences.edit().putString("intervalSetupType", "Time").apply();
                }

                // Only a stored 0 is replaced with 1 and other stored values, e.g. 5, are kept; a
                // missing key is seeded with 1.
                if (sharedPreferences.contains("intervalSetupValue")) {
                    if (sharedPreferences.getInt("intervalSetupValue", 1) == 0) {
                        sharedPreferences.edit().putInt("intervalSetupValue", 1).apply();
                    }
                } else {
                    sharedPreferences.edit().putInt("intervalSetupValue", 1).apply();
                }

                // Only the value 1 counts as seen at the routing check below, so the 0 seeded here
                // sends a fresh install down the first-run branch.
                if (!sharedPreferences.contains("seenInstructions")) {
                    sharedPreferences.edit().putInt("seenInstructions", 0).apply();
                }
                if (!sharedPreferences.contains("isProLicense")) {
                    sharedPreferences.edit().putInt("isProLicense", 0).apply();
                }
                if (!sharedPreferences.contains("typeOfAthlete")) {
                    sharedPreferences.edit().putInt("typeOfAthlete", 10).apply();
                }
                if (!sharedPreferences.contains("ageOfAthlete")) {
                    sharedPreferences.edit().putFloat("ageOfAthlete", 0.7f).apply();
                }
                if (!sharedPreferences.contains("typeOfTraining")) {
                    sharedPreferences.edit().putInt("typeOfTraining", 10).apply();
                }

                if (!sharedPreferences.contains("centerUser")) {
                    sharedPreferences.edit().putBoolean("centerUser", false).apply();
                }
                if (!sharedPreferences.contains("userLoggedIn")) {
                    sharedPreferences.edit().putBoolean("userLoggedIn", false).apply();
                }
                if (!sharedPreferences.contains("userUsername")) {
                    sharedPreferences.edit().putString("userUsername", "").apply();
                }
                if (!sharedPreferences.contains("sport_id")){
                    sharedPreferences.edit().putInt("sport_id", 1).apply();
                }
                if (!sharedPreferences.contains("userNewsletter")) {
                    sharedPreferences.edit().putBoolean("userNewsletter", true).apply();
                }




                // Routes by the seen-instructions flag, then by login state; every path finishes
                // the splash so Back cannot return to it.
                if (sharedPreferences.getInt("seenInstructions", 0) == 1) {


                    Intent mainIntent;


                    // LoginMail sets this true after a successful login, so a logged-in user skips
                    // the login screen.
                    if (sharedPreferences.getBoolean("userLoggedIn", false)) {

                        mainIntent = new Intent(SplashScreen.this, YourTracks.class);
                    } else {
                        mainIntent = new Intent(SplashScreen.this, LoginScreen.class);
                    }
                    startActivity(mainIntent);
                    finish();

                    finish();
                } else {

                    // First-run setup runs before the instructions open: default database row,
                    // preference defaults, then the sample files.
                    db.addDefaultRow();
                    Preferences.setDefaultValues(SplashScreen.this);
                    copyFilesToRunningFolder();
                    Intent mainIntent = new Intent(SplashScreen.this, InstructionsPager.class);
                    startActivity(mainIntent);
                    finish();
                }
            }
        }, DISPLAY_TIME);
    }

    /**
     * Each file name is looked up under the assets "test" folder and written with the same name to
     * the external "Running" folder.
     */
    private void copyFilesToRunningFolder() {
        copyFile("Run_Result 2015.09.10 17.40.00 Right1 0firstInterval 0.txt");
        copyFile("Run_Result 2015.09.10 17.30.59 Back1 0firstInterval 0.txt");
        copyFile("Run_Result 2015.09.17 16.57.03 Left1 0firstInterval 23.txt");
    }


    /**
     * Copies one asset in 1024-byte chunks until read returns -1, replacing any file of the same
     * name. Every exception is caught and dropped, so a missing asset or denied storage access
     * leaves that file uncopied without any sign.
     */
    private void copyFile(String filename) {
        AssetManager assetManager = getAssets();

        String folder_main = "Running";

        InputStream in = null;
        OutputStream out = null;
        try {

            //create output directory if it doesn't exist
            File root = Environment.getExternalStorageDirectory();
            File dir = new File(root.getAbsolutePath() + "/" + folder_main + "/");
            // mkdirs creates the whole path if needed; its result is not checked, and a failure
            // shows up only as an exception when the file is opened.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            in = assetManager.open("test/" + filename);

            File file = new File(root.getAbsolutePath() + "/" + folder_main + "/", filename);

            out = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {

        } finally {
            // A failed copy still closes what it opened.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }

    }

}
