/*
 * Main menu screen that, on creation, asks for storage, location, phone-state and Bluetooth
 * permissions, starts a Mint session, and retries uploads left over from earlier runs when saved
 * flags, login state and Wi-Fi allow. It then sets the VeneerTwo font on the menu labels, asks to
 * turn Bluetooth on if it is off, loads setup settings from SQLite into a GlobalFooterButtons
 * helper, and shows the app version and the saved username. Taps open the run setup or history
 * screens, go to the footer helper, or confirm a trial run through a dialog; onResume refreshes
 * the shown username.
 */
package com.nortaria.wivarunning.MainActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaria.wivarunning.Live.GlobalFooterButtons;
import com.nortaria.wivarunning.MainActivities.YourStory.YourStory;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.nortaria.wivarunning.SetupPages.RunningSetup;
import com.nortaria.wivarunning.Utility.AndroidPermissions;
import com.nortaria.wivarunning.Utility.CheckWifi;
import com.nortaria.wivarunning.Utility.SendFile;
import com.nortaria.wivarunning.Utility.SendLeftMap;
import com.nortaria.wivarunning.Utility.SendLeftOverFiles;
import com.nortaria.wivarunning.Utility.SendLeftOverOriginal;
import com.splunk.mint.Mint;

import java.util.HashMap;

public class YourTracks extends Activity {


    Context context;
    Typeface veneerTwo;
    private TextView trialRun, appVersionInfo, appEmailInfo;
    private GlobalFooterButtons footerButtons;
    private ImageView longClickHeader;
    private SetupTableSQLiteHelper db;
    private HashMap<String, String> setupSettings;
    private SharedPreferences sharedPreferences;
    private int userId;
    private SendFile sendFile;
    public static int fileNumber;
    public String userMail;
    public static ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This Wi-Fi result is only logged; the leftover-upload check below queries the Wi-Fi
        // state again.
        Boolean connection = new CheckWifi().checkWifiState(this);
        Log.d("cudno", connection + "" );
        setContentView(R.layout.your_tracks_main);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        /**
         * Ask for permission
         */
        new AndroidPermissions(YourTracks.this);
        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.BLUETOOTH,
                android.Manifest.permission.BLUETOOTH_ADMIN};
        // Request code 1 identifies this prompt; below API 23 hasPermissions returns true, so no
        // prompt is shown there.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        Mint.initAndStartSession(YourTracks.this, "YOUR_MINT_API_KEY");
        int userId = sharedPreferences.getInt("userId", -1);
        Log.d("id", userId + " ");

        Log.d("isCenerTracks", sharedPreferences.getBoolean("centerUser", false)+"");

        // Retrying needs all four to hold: both the leftover-files and leftover-original flags, a
        // logged-in user, and Wi-Fi; if only one leftover flag is set, nothing is resent here.
        if(sharedPreferences.getBoolean("leftoverFiles",false)&&sharedPreferences.getBoolean("leftoverOriginal",false)&&sharedPreferences.getBoolean("userLoggedIn",false)&&new CheckWifi().checkWifiState(this)){
            // Each flag and its stored list is cleared before its task runs, while the task gets
            // the list read just before clearing, so the same backlog is not handed out again on
            // the next launch.
            sharedPreferences.edit().putBoolean("leftoverFiles",false).apply();
            SendLeftOverFiles sendLeftOverFiles= new SendLeftOverFiles(sharedPreferences.getString("failedOrNotUploaded",""),this);
            sharedPreferences.edit().putString("failedOrNotUploaded","").apply();
            sendLeftOverFiles.execute();

            // The map retry sits inside the outer check, so a pending map is only resent when the
            // file and original-signal retries also qualify.
            if(sharedPreferences.getBoolean("leftoverMap",false)){
                sharedPreferences.edit().putBoolean("leftoverMap",false).apply();
                SendLeftMap sendLeftMap= new SendLeftMap(sharedPreferences.getString("failedMap",""),this);
                sharedPreferences.edit().putString("failedMap","").apply();
                sendLeftMap.execute();
            }

            sharedPreferences.edit().putBoolean("leftoverOriginal",false).apply();
            SendLeftOverOriginal sendLeftOverOriginal=new SendLeftOverOriginal(sharedPreferences.getString("failedOriginalSignal",""),this);
            sharedPreferences.edit().putString("failedOriginalSignal","").apply();
            sendLeftOverOriginal.execute();
        }

        veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");
        trialRun = (TextView) findViewById(R.id.your_tracks_trial_run);
        TextView yourTracks = (TextView) findViewById(R.id.your_tracks_button_main);
        TextView newRun = (TextView) findViewById(R.id.new_run_button_main);
        TextView yourStory = (TextView) findViewById(R.id.your_story_button_main);
        longClickHeader = (ImageView) findViewById(R.id.wiva_running_image);
        newRun.setTypeface(veneerTwo);
        yourTracks.setTypeface(veneerTwo);
        yourStory.setTypeface(veneerTwo);
        trialRun.setTypeface(veneerTwo);

        // getDefaultAdapter returns null on devices without Bluetooth, which skips the prompt;
        // otherwise the system asks the user to enable it, using request code 0.
        BluetoothAdapter BA = BluetoothAdapter.getDefaultAdapter();
        if (BA != null && !BA.isEnabled()) {
            Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(turnOn, 0);
        }
        db = new SetupTableSQLiteHelper(getApplicationContext());
        // The setup map read from SQLite is handed to the footer helper, which the footer handlers
        // and the trial-run dialog below delegate to.
        setupSettings = db.getSetup();
        footerButtons = new GlobalFooterButtons(this, setupSettings);

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        appVersionInfo = (TextView) findViewById(R.id.appVersionInfo);
        appVersionInfo.setTypeface(veneerTwo);
        // Appends the version to the label text already in the layout, e.g. a label "V" and
        // version name "2.0" become "V 2.0".
        appVersionInfo.setText(appVersionInfo.getText() + " " + version);

        userMail = sharedPreferences.getString("userUsername", "");
        appEmailInfo = (TextView) findViewById(R.id.appmailInfo);
        appEmailInfo.setTypeface(veneerTwo);
        appEmailInfo.setText(userMail);
    }

    public void new_run_click_main(View view) {
        Intent newRun = new Intent(this, RunningSetup.class);
        startActivity(newRun);
    }

    public void your_story_button(View view) {
        Intent yourStory = new Intent(this, YourStory.class);
        startActivity(yourStory);
    }

    /**
     * Footer taps are forwarded to the helper built in onCreate, so these handlers rely on
     * onCreate having run.
     */
    public void live_footer_button(View view) {
        footerButtons.live();
    }

    public void live_run_footer_button(View view) {
        footerButtons.run();
    }

    public void setup_footer_button(View view) {
        footerButtons.setup();
    }

    public void your_tracks_trial_run(View view) {
        showTrialRunAlert();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on each resume so a username saved while this screen was in the background is
        // shown on return.
        userMail = sharedPreferences.getString("userUsername", "");
        appEmailInfo = (TextView) findViewById(R.id.appmailInfo);
        appEmailInfo.setTypeface(veneerTwo);
        appEmailInfo.setText(userMail);
    }

    /**
     * Method that shows alert window to confirm trial run. If user confirms, the trial run is started through the footer buttons.
     */
    public void showTrialRunAlert() {
        // Only the positive button starts the trial run through the footer helper; the negative
        // button's empty listener just lets the dialog close.
        AlertDialog.Builder alertThisIsTrial = new AlertDialog.Builder(this);
        alertThisIsTrial.setTitle(getString(R.string.trial_run_title));
        alertThisIsTrial.setMessage(getString(R.string.trial_run_message));

        alertThisIsTrial.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertThisIsTrial.setPositiveButton(R.string.trial_run_run, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                footerButtons.trialRun();
            }
        });
        alertThisIsTrial.show();
    }
    /**
     * Returns false at the first permission not granted; returns true when the API level is below
     * 23, when context or permissions is null, or for an empty list.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
