/*
 * Lets the user choose a device position and a running environment on a single ViewPager by
 * swapping two adapters, then stores both choices before leaving. onCreate reads the saved page
 * indexes from the setup table and shows the location adapter at its saved page. The two checkbox
 * handlers swap adapters, parking the departing adapter's page in tempLoc or tempEnvi and
 * restoring the other one's. Every footer, header and back-key exit calls saveCurrentlyUsedSetup
 * first, which writes both indexes to the database and to shared preferences. onBackButtonAndTouch
 * then chooses the exit from the "Location" intent extra and, for environment 1, whether GPS is
 * on.
 */
package com.nortaria.wivarunning.SetupPages.TypeSetupSwipe;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortaria.wivarunning.Live.GlobalFooterButtons;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.nortaria.wivarunning.SetupPages.RunningSetup;

import java.util.HashMap;

/**
 * Pager class for assisting the user in selecting the device position and the running environment.
 */

public class TypeSetupPager extends Activity {

    private Button globalHeaderBack;

    private GlobalFooterButtons footerButtons;

    /**
     * Holds the setup table; setupSettings is read once in onCreate, holds page indexes as
     * strings, and is also handed to the footer buttons.
     */
    private SetupTableSQLiteHelper db;
    private HashMap<String,String> setupSettings;

    // pageAdapters
    private PagerAdapterLocation locationPA;
    /**
     * Both adapters are built once and reattached on each switch, so switching does not recreate
     * them.
     */
    private PagerAdapterEnvironment environmentPA;

    private ViewPager typePager;

    /**
     * Names the adapter currently attached to typePager; only "locationPA" and "environmentPA" are
     * ever stored, starting with location to match onCreate.
     */
    private String currentPager = "locationPA";

    private CheckBox wiva_position;
    private CheckBox run_mode;

    private TextView wivaPositionText;
    private TextView runModeText;
    private TextView typeSetupHeader;

    private SharedPreferences sharedPreferences;

    /**
     * Filled by saveCurrentlyUsedSetup; onBackButtonAndTouch reads environmentState right after
     * that call, so the save has to run first.
     */
    private int locationState = 0;
    private int environmentState = 0;
    /**
     * Page index of whichever adapter is not attached; the value for the attached adapter is stale
     * until the user switches away from it.
     */
    private int tempLoc;
    private int tempEnvi;

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.type_setup);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        wiva_position = (CheckBox) findViewById(R.id.wiva_position_checkbox);
        run_mode = (CheckBox) findViewById(R.id.wiva_run_mode_checkbox);
        wivaPositionText = (TextView) findViewById(R.id.setup_type_wiva_position);
        runModeText = (TextView) findViewById(R.id.setup_type_run_type);
        typeSetupHeader = (TextView) findViewById(R.id.type_setup_header);

        // Initialize Veneer Font
        Typeface veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");

        // Initialize Texts
        globalHeaderBack = (Button) findViewById(R.id.inner_back_button);
        globalHeaderBack.setTypeface(veneerTwo);
        wivaPositionText.setTypeface(veneerTwo);
        runModeText.setTypeface(veneerTwo);
        typeSetupHeader.setTypeface(veneerTwo);

        // Initialize SQLite Database instance for retrieving previously selected options
        db = new SetupTableSQLiteHelper(getApplicationContext());
        setupSettings = db.getSetup();

        // Initialize Pager Adapters
        locationPA = new PagerAdapterLocation();
        environmentPA = new PagerAdapterEnvironment();

        typePager = (ViewPager) findViewById(R.id.type_setup_pager);
        // The listener is a no-op; the selected page is only read through getCurrentItem when
        // switching or saving.
        typePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener());
        // The adapter is set before setCurrentItem because the index refers to that adapter's
        // pages.
        typePager.setAdapter(locationPA);
        // A missing or non-numeric stored value makes Integer.parseInt throw NumberFormatException
        // here.
        typePager.setCurrentItem(Integer.parseInt(setupSettings.get("type_location")));

        // Initialize position holder for pagers
        tempLoc = Integer.parseInt(setupSettings.get("type_location"));
        // Seeding tempEnvi from the database makes the first switch to the environment pager open
        // at the saved page.
        tempEnvi = Integer.parseInt(setupSettings.get("type_environment"));

        // initialize footer buttons
        footerButtons = new GlobalFooterButtons(TypeSetupPager.this, setupSettings);
    }

    public void type_setup_wiva_position_click(View view) {
        // Clicking the option that is already active does nothing; without this guard tempEnvi
        // would be overwritten with a location page index.
        if (!currentPager.equals("locationPA")) {
            currentPager = "locationPA";
            wiva_position.setChecked(true);
            run_mode.setChecked(false);
            // The current page is read before setAdapter, because after the swap getCurrentItem
            // refers to the new adapter.
            tempEnvi = typePager.getCurrentItem();
            typePager.setAdapter(locationPA);
            typePager.setCurrentItem(tempLoc);
        }
    }

    public void type_setup_run_mode_click(View view) {
        if (!currentPager.equals("environmentPA")) {
            currentPager = "environmentPA";
            wiva_position.setChecked(false);
            run_mode.setChecked(true);
            // Same order as the position handler: keep the location page before the environment
            // adapter replaces it.
            tempLoc = typePager.getCurrentItem();
            typePager.setAdapter(environmentPA);
            typePager.setCurrentItem(tempEnvi);
        }
    }

    private void saveCurrentlyUsedSetup() {
        // Reset first; whichever branch matches then fills both values, one from the visible pager
        // and one from its parked index.
        locationState = 0;
        environmentState = 0;
        if (currentPager.equals("locationPA")) {
            // For example, on the location pager at page 2 with tempEnvi 1, this saves location 2
            // and environment 1.
            locationState = typePager.getCurrentItem();
            environmentState = tempEnvi;
        } else if (currentPager.equals("environmentPA")) {
            // For example, on the environment pager at page 1 with tempLoc 2, this also saves
            // location 2 and environment 1.
            locationState = tempLoc;
            environmentState = typePager.getCurrentItem();
        }
        String setup[] = {"type_location", "type_environment"};
        String currentSetupSettings[] = {String.valueOf(locationState), String.valueOf(environmentState)};
        db.updateSingleSetup(setup, currentSetupSettings);
        // The position is kept as an int in preferences, next to the string copy in the database.
        sharedPreferences.edit().putInt("currentRunningDevicePosition", locationState).apply();
        // Location 0 forces running type 5. Locations 1 and 2 reset type 5 to 0 and keep any other
        // type. For example, location 0 keeps 5, while a leg after a 5 ends at 0.
        if (currentSetupSettings[0].equals("0")) {
            sharedPreferences.edit().putInt("currentRunningType", 5).apply();
        }
        // This reads back the position written just above; apply() updates the in-memory
        // preferences at once, so the read already sees locationState.
        if (sharedPreferences.getInt("currentRunningType", 0) == 5
                && (sharedPreferences.getInt("currentRunningDevicePosition", 0) == 1
                || sharedPreferences.getInt("currentRunningDevicePosition", 0) == 2)) {
            sharedPreferences.edit().putInt("currentRunningType", 0).apply();
        }
    }

    @TargetApi(17)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key uses the same save-and-leave path as the header button, which decides
        // itself whether this screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            onBackButtonAndTouch();
            // Returning true consumes the key, so the default back handling does not close the
            // screen; onBackButtonAndTouch decides that.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void live_footer_button(View view) {
        // Saving comes before navigation so the next screen reads the new choices.
        saveCurrentlyUsedSetup();
        footerButtons.live();
        finish();
    }

    public void live_run_footer_button(View view) {
        saveCurrentlyUsedSetup();
        footerButtons.run();
        finish();
    }

    /**
     * Unlike the live and run buttons, this one leaves the screen open after navigating.
     */
    public void setup_footer_button(View view) {
        saveCurrentlyUsedSetup();
        footerButtons.setup();
    }

    public void go_back_header_button(View view) {
        onBackButtonAndTouch();
    }

    public void onBackButtonAndTouch() {
        saveCurrentlyUsedSetup();
        // Only "MainActivity" and "Preferences" are handled below; any other value leaves
        // exitTarget at -1 and the screen stays open.
        String location = getIntent().getStringExtra("Location");
        int exitTarget = -1;

        // environmentState was just set by saveCurrentlyUsedSetup, so this reflects the page being
        // saved.
        if (environmentState == 1) { // this part will be executed only in case outdoor is selected

            // check if gps is turned on
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // With GPS off, the user chooses between continuing without it, opening settings or
            // staying here.
            if (!isGPSEnabled) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TypeSetupPager.this);
                builder.setMessage(getResources().getString(R.string.outdoor_running_should_enable))
                        .setCancelable(true)
                        .setNegativeButton(getResources().getString(R.string.user_without_gps), new DialogInterface.OnClickListener() {
                            // Continuing without GPS exits the same way as the GPS-on path: back
                            // to RunningSetup from "MainActivity", or simply closing from
                            // "Preferences".
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                switch (location) {
                                    case "MainActivity":
                                        Intent backToSummary = new Intent(TypeSetupPager.this, RunningSetup.class);
                                        startActivity(backToSummary);
                                        finish();
                                        break;
                                    case "Preferences":
                                        finish();
                                        break;
                                }
                            }
                        })
                        .setPositiveButton(getResources().getString(R.string.gps_settings), new DialogInterface.OnClickListener() {
                            // Opens the system location settings screen; this handler does not
                            // close this screen.
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                        .setNeutralButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            // Cancel only closes the dialog and stays on this screen.
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        switch (location) {
                            case "MainActivity":
                                Intent backToSummary = new Intent(TypeSetupPager.this, RunningSetup.class);
                                startActivity(backToSummary);
                                finish();
                                break;
                            case "Preferences":
                                finish();
                                break;
                        }
                    }
                });

                alert.show();
            } else {
                // With GPS on, the caller maps to exitTarget 0 (open RunningSetup, then finish) or
                // 1 (finish only).
                switch (location) {
                    case "MainActivity":
                        exitTarget = 0;
                        break;
                    case "Preferences":
                        exitTarget = 1;
                        break;
                }
                // For example, "Preferences" gives 1, so the screen finishes and returns to the
                // activity beneath it.
                switch (exitTarget){
                    case 0:
                        Intent backToSummary = new Intent(TypeSetupPager.this, RunningSetup.class);
                        startActivity(backToSummary);
                        finish();
                        break;
                    case 1:
                        finish();
                        break;
                }
            }
        } else {
            // Any environment other than 1 skips the GPS check and uses the same exit mapping.
            switch (location) {
                case "MainActivity":
                    exitTarget = 0;
                    break;
                case "Preferences":
                    exitTarget = 1;
                    break;
            }
            switch (exitTarget){
                case 0:
                    Intent backToSummary = new Intent(TypeSetupPager.this, RunningSetup.class);
                    startActivity(backToSummary);
                    finish();
                    break;
                case 1:
                    finish();
                    break;
            }
        }
    }
}
