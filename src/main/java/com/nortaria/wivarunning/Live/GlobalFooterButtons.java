/*
 * Handles the footer buttons: opening the track list or preferences, and starting LiveActivity for
 * a live session or a trial run. The live and trial entry points load the setup row from
 * SetupTableSQLiteHelper into setupSettings. When type_environment is 1 and GPS is off, they show
 * the checkForGps dialog, whose "without GPS" button resumes the matching proceed method through
 * an int code. Each proceed method needs a stored selectedDevice preference. Without it, a dialog
 * offers Preferences; with it, sensor extras chosen by type_location and the device address go to
 * LiveActivity.
 */
package com.nortaria.wivarunning.Live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.nortaria.wivarunning.MainActivities.YourTracks;
import com.nortaria.wivarunning.Preferences.Preferences;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;

import java.util.HashMap;

public class GlobalFooterButtons {

    private SetupTableSQLiteHelper db;
    private HashMap<String, String> setupSettings;
    private final Context context;
    /**
     * Sensor extras for type_location 0, kept as strings, so LiveActivity receives them as String
     * extras.
     */
    final String FREQUENCY_BACK = "100";
    final String ACCELEROMETER_SENSITIVITY_BACK = "3";
    final String GYROSCOPE_SENSITIVITY_BACK = "3";

    /**
     * Set used for type_location 1 and 2; its values equal the back set.
     */
    final String FREQUENCY_FOOT = "100";
    final String ACCELEROMETER_SENSITIVITY_FOOT = "3";
    final String GYROSCOPE_SENSITIVITY_FOOT = "3";
    /**
     * Holds the flag given to live(boolean), so the GPS dialog's callback can forward it to
     * proceedWithBoolFinish after live has returned.
     */
    public boolean isFinish;

    /**
     * Intent extra key under which the selected device string is sent.
     */
    final String STR_ADDRESS = "STR_ADDRESS";
    /**
     * Codes telling checkForGps which proceed method its "without GPS" button resumes; they must
     * stay distinct for its switch.
     */
    final int PROCEED_LIVE_BOOL = 0;
    final int PROCEED_TRIAL_RUN = 1;
    final int PROCEED_WITH_LIVE = 2;
    private SharedPreferences sharedPreferences;
    /**
     * Read by proceedWithTrialRun to decide whether to close the calling Activity;
     * proceedWithBoolFinish's parameter of the same name shadows it.
     */
    boolean finish = false;

    /**
     * Leaves sharedPreferences unset, while every proceed method reads selectedDevice from it, so
     * an instance built this way suits run and setup.
     */
    public GlobalFooterButtons(Context context) {
        this.context = context;
    }

    /**
     * Loads the default shared preferences through the application context; the proceed methods
     * check selectedDevice in them.
     */
    public GlobalFooterButtons(Context context, HashMap<String, String> setupSettings) {
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

    }

    //region Clicks methods
    //-- Live
    public void live(boolean finish) {
        // Stored before any dialog appears, so the checkForGps callback can still pass it on
        // later.
        this.isFinish = finish;

        LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reads the current setup on each call; a missing or non-numeric type_environment makes
        // parseInt throw NumberFormatException.
        db = new SetupTableSQLiteHelper(context.getApplicationContext());
        setupSettings = db.getSetup();

        // Example: type_environment "1" with the GPS provider off shows the dialog; "0", or GPS
        // on, goes straight to the proceed step.
        if (Integer.parseInt(setupSettings.get("type_environment")) == 1 && !location.isProviderEnabled(LocationManager.GPS_PROVIDER))
            checkForGps(PROCEED_LIVE_BOOL);
        else
            proceedWithBoolFinish(finish);
    }

    //-- Trial Run
    public void trialRun() {

        LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        db = new SetupTableSQLiteHelper(context.getApplicationContext());
        setupSettings = db.getSetup();
        // proceedWithTrialRun reads type_location from the setupSettings loaded here, so this load
        // must come before it.
        if (Integer.parseInt(setupSettings.get("type_environment")) == 1 && !location.isProviderEnabled(LocationManager.GPS_PROVIDER))
            checkForGps(PROCEED_TRIAL_RUN);
        else
            proceedWithTrialRun();

    }


    /**
     * Same flow as live(boolean) but never closes the caller; proceedWithLive uses the
     * setupSettings loaded here.
     */
    public void live() {

        LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        db = new SetupTableSQLiteHelper(context.getApplicationContext());
        setupSettings = db.getSetup();
        if (Integer.parseInt(setupSettings.get("type_environment")) == 1 && !location.isProviderEnabled(LocationManager.GPS_PROVIDER))
            checkForGps(PROCEED_WITH_LIVE);
        else
            proceedWithLive();

    }



    //-- Run
    public void run()
    {
        Intent setup = new Intent(context, YourTracks.class);
        context.startActivity(setup);
        // Finishes the caller unless it is itself YourTracks, matched by simple class name; the
        // cast requires the context to be an Activity.
        if (!context.getClass().getSimpleName().equals("YourTracks"))
        {
            ((Activity) context).finish();
        }
    }

    //-- Setup
    public void setup()
    {
        Intent setup = new Intent(context, Preferences.class);
        context.startActivity(setup);
    }
    //endregion


    //region Proceed methods
    public void checkForGps(final int cancelProceed)
    {
        // The negative button continues without GPS through the proceed method picked by
        // cancelProceed, the positive one opens the system location settings, and the neutral one
        // only closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.outdoor_running_should_enable))
                .setCancelable(true)
                .setNegativeButton(context.getResources().getString(R.string.user_without_gps), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // A code outside the three constants matches no case, so the dialog just
                        // closes.
                        switch (cancelProceed)
                        {
                            case PROCEED_LIVE_BOOL:
                                // Uses the isFinish field, set by live(boolean), because
                                // checkForGps receives only the code and not the flag.
                                proceedWithBoolFinish(isFinish);
                                break;
                            case PROCEED_TRIAL_RUN:
                                proceedWithTrialRun();
                                break;
                            case PROCEED_WITH_LIVE:
                                proceedWithLive();
                                break;
                        }
                    }
                })
                .setPositiveButton(context.getResources().getString(R.string.gps_settings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog is not cancelled here, and nothing resumes the live or trial
                        // start after the settings screen returns.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).setNeutralButton(context.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public void proceedWithTrialRun()
    {
        // Needs a device address in preferences; without one a dialog is shown and LiveActivity is
        // not started.
        if (!sharedPreferences.contains("selectedDevice"))
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(R.string.device_not_selected);
            // Empty handler, so the button only dismisses the dialog.
            alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int d) {

                }
            }).setPositiveButton(R.string.preferences, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Open preferences
                    Intent liveActivityToPreferences = new Intent(context, Preferences.class);
                    context.startActivity(liveActivityToPreferences);
                }
            });
            alertDialog.show();
        }
        else
        {
            Intent i = new Intent(context, LiveActivity.class);
            // Example: type_location "2" falls to the foot set, giving Frequency "100",
            // Accelerometer "3" and Gyroscope "3". Any value other than 0, 1 or 2 adds no sensor
            // extras.
            switch(Integer.parseInt(setupSettings.get("type_location")))
            {
                case 0:
                    i.putExtra("Frequency", FREQUENCY_BACK);
                    i.putExtra("Accelerometer", ACCELEROMETER_SENSITIVITY_BACK);
                    i.putExtra("Gyroscope", GYROSCOPE_SENSITIVITY_BACK);
                    break;
                case 1:
                case 2:
                    i.putExtra("Frequency", FREQUENCY_FOOT);
                    i.putExtra("Accelerometer", ACCELEROMETER_SENSITIVITY_FOOT);
                    i.putExtra("Gyroscope", GYROSCOPE_SENSITIVITY_FOOT);
                    break;
            }
            // Marks the session as a trial run; the two live proceed methods never add this extra.
            i.putExtra("isTrialRun",true);
            // The empty default is not reached in this branch, since contains was checked above.
            i.putExtra(STR_ADDRESS,sharedPreferences.getString("selectedDevice",""));
            context.startActivity(i);
        }
        // Checked after either branch, so when finish is true the caller closes even if only the
        // device dialog was shown; the context must then be an Activity.
        if (finish)
        {
            ((Activity) context).finish();
        }
    }


    public void proceedWithBoolFinish(boolean finish) {

        // Reloads setupSettings itself, so unlike the other proceed methods it does not depend on
        // an earlier live or trialRun call.
        db = new SetupTableSQLiteHelper(context.getApplicationContext());
        setupSettings = db.getSetup();
        if (!sharedPreferences.contains("selectedDevice"))
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(R.string.device_not_selected);
            alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int d) {

                }
            }).setPositiveButton(R.string.preferences, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Open preferences
                    Intent liveActivityToPreferences = new Intent(context, Preferences.class);
                    context.startActivity(liveActivityToPreferences);
                }
            });
            alertDialog.show();
        }
        else
        {
            Intent i = new Intent(context, LiveActivity.class);
            // Same type_location mapping as proceedWithTrialRun, and no isTrialRun extra is added.
            switch(Integer.parseInt(setupSettings.get("type_location")))
            {
                case 0:
                    i.putExtra("Frequency", FREQUENCY_BACK);
                    i.putExtra("Accelerometer", ACCELEROMETER_SENSITIVITY_BACK);
                    i.putExtra("Gyroscope", GYROSCOPE_SENSITIVITY_BACK);
                    break;
                case 1:
                case 2:
                    i.putExtra("Frequency", FREQUENCY_FOOT);
                    i.putExtra("Accelerometer", ACCELEROMETER_SENSITIVITY_FOOT);
                    i.putExtra("Gyroscope", GYROSCOPE_SENSITIVITY_FOOT);
                    break;
            }

            i.putExtra(STR_ADDRESS,sharedPreferences.getString("selectedDevice",""));
            context.startActivity(i);
        }
        // The caller is finished only when LiveActivity was started, so the device dialog stays
        // up. The context must then be an Activity.
        if (finish && sharedPreferences.contains("selectedDevice"))
        {
            ((Activity) context).finish();
        }
    }

    /**
     * Relies on setupSettings from an earlier live() call; it neither reloads the setup nor
     * finishes the caller.
     */
    public void proceedWithLive() {

        if (!sharedPreferences.contains("selectedDevice"))
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(R.string.device_not_selected);
            alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int d) {

                }
            }).setPositiveButton(R.string.preferences, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Open preferences
                    Intent liveActivityToPreferences = new Intent(context, Preferences.class);
                    context.startActivity(liveActivityToPreferences);
                }
            });
            alertDialog.show();

        }
        else
        {
            Intent i = new Intent(context, LiveActivity.class);
            switch (Integer.parseInt(setupSettings.get("type_location"))) {
                case 0:
                    i.putExtra("Frequency", FREQUENCY_BACK);
                    i.putExtra("Accelerometer", ACCELEROMETER_SENSITIVITY_BACK);
                    i.putExtra("Gyroscope", GYROSCOPE_SENSITIVITY_BACK);
                    break;
                case 1:
                case 2:
                    i.putExtra("Frequency", FREQUENCY_FOOT);
                    i.putExtra("Accelerometer", ACCELEROMETER_SENSITIVITY_FOOT);
                    i.putExtra("Gyroscope", GYROSCOPE_SENSITIVITY_FOOT);
                    break;
            }
            // The device address goes under the same STR_ADDRESS key as in the other proceed
            // methods.
            i.putExtra(STR_ADDRESS, sharedPreferences.getString("selectedDevice", ""));
            context.startActivity(i);

        }
    }

    //endregion
}
