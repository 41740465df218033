/*
 * Shows a summary of the stored running setup. One row of settings is read from the SQLite helper
 * into a string map, and the summary text views are filled from it. The stored device position (0,
 * 1 or 2) decides which sections are greyed out and which click handlers open their detail setup
 * screens; each of those screens replaces this activity by finishing it. Long-pressing a section
 * shows radio buttons for picking the current running type, which is saved as an int in the
 * default shared preferences and read back to check the matching button. A directions dialog
 * appears on each start until its OK button is pressed, and a static reference to the latest
 * instance lets other code restart the screen.
 */
package com.nortaria.wivarunning.SetupPages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaria.wivarunning.Live.GlobalFooterButtons;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.nortaria.wivarunning.SetupPages.TypeSetupSwipe.TypeSetupPager;
import com.splunk.mint.Mint;

import java.util.HashMap;

public class RunningSetup extends Activity {

    private TextView pronation;
    private TextView neutral;
    private TextView supination;
    private TextView speed;
    private TextView time;
    private TextView tempo;
    private TextView distance;
    private TextView steps;
    private TextView contactTime;
    private TextView strideLenght;
    private TextView strideRate;
    private TextView heel;
    private TextView midFoot;
    private TextView foreFoot;
    /**
     * Device position parsed from the "type_location" setting; it selects the greying in onCreate
     * and guards every section click and long-click handler.
     */
    private int currentLocation;
    private TextView position;
    private TextView environment;
    /**
     * Parsed from "type_environment"; 0 shows the indoor label and any other value shows the
     * outdoor label.
     */
    private int typeEnvironment;

    private LinearLayout strikingClickable;
    private LinearLayout pronationClickable;
    private LinearLayout strideClickable;
    private LinearLayout speedtimeClickable;
    private SharedPreferences sharedPreferences;
    /**
     * Label views whose array positions matter: index 1 to 4 are the striking, pronation, stride
     * and pelvis headers, 6 to 14 are the nine foot and stride labels, and 15 to 18 are the four
     * pelvis labels, as used by the position switch.
     */
    TextView[] staticText;
    private RadioButton foot_strike_rb;
    private RadioButton foot_support_rb;
    private RadioButton stride_rb;
    private RadioButton speedtime_rb;
    /**
     * Set to the newest instance in each onCreate so the static refreshActivity can reach it; it
     * stays null until the first instance is created.
     */
    public static Activity activity;
    /**
     * Setting name to string value map from db.getSetup(); onCreate reads numeric settings from it
     * with Integer.parseInt and shows the text settings as they are.
     */
    private HashMap<String, String> setupSettings;
    private SetupTableSQLiteHelper db;
    private GlobalFooterButtons footerButtons;
    private TextView height;
    private TextView tilt;
    private TextView obliquity;
    private TextView rotation;
    private LinearLayout stepdistanceClickable;
    private RadioButton stepdistance_rb;
    private RadioButton pelvis_rb;
    private LinearLayout pelvisClickable;
    private Button globalHeaderBack;


    /**
     * Font loaded from the assets once in onCreate and applied to the header button, every label
     * and every value view.
     */
    Typeface veneerTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static activity reference is set before anything else, so refreshActivity targets
        // this instance as soon as creation begins.
        super.onCreate(savedInstanceState);
        activity = this;

        setContentView(R.layout.setup_main_page);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");


        veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        db = new SetupTableSQLiteHelper(this);
        // The settings must load before the two parseInt calls and before any view is filled,
        // because every later step reads from this map.
        setupSettings = db.getSetup();
        // Integer.parseInt throws NumberFormatException on a null or non-numeric value, so a
        // missing or malformed "type_location" stops the screen from opening; "type_environment"
        // two lines down has the same rule.
        currentLocation = Integer.parseInt(setupSettings.get("type_location"));
        // The footer helper gets the same settings map, so the live, run and setup footer handlers
        // act on the setup shown here.
        footerButtons = new GlobalFooterButtons(this, setupSettings);
        typeEnvironment = Integer.parseInt(setupSettings.get("type_environment"));

        pronation = (TextView) findViewById(R.id.pronation_pronation_summary_text);
        neutral = (TextView) findViewById(R.id.pronation_neutral_summary_text);
        supination = (TextView) findViewById(R.id.pronation_supination_summary_text);
        speed = (TextView) findViewById(R.id.speedtime_speed_summary_text);
        time = (TextView) findViewById(R.id.speedtime_time_summary_text);
        tempo = (TextView) findViewById(R.id.speedtime_tempo_summary_text);
        distance = (TextView) findViewById(R.id.stepdistance_distance_summary_text);
        steps = (TextView) findViewById(R.id.stepdistance_steps_summary_text);
        contactTime = (TextView) findViewById(R.id.stride_contact_summary_text);
        strideLenght = (TextView) findViewById(R.id.stride_contact_lenght_summary_text);
        strideRate = (TextView) findViewById(R.id.stride_conact_rate_summary_text);
        heel = (TextView) findViewById(R.id.striking_heel_summary_text);
        midFoot = (TextView) findViewById(R.id.striking_mid_foot_summary_text);
        foreFoot = (TextView) findViewById(R.id.striking_fore_foot_summary_text);
        position = (TextView) findViewById(R.id.new_run_wiva_position);
        environment = (TextView) findViewById(R.id.new_run_environment);
        height = (TextView) findViewById(R.id.pelvis_height_summary_text);
        tilt = (TextView) findViewById(R.id.pelvis_tilt_summary_text);
        obliquity = (TextView) findViewById(R.id.pelvis_obliquity_summary_text);
        rotation = (TextView) findViewById(R.id.pelvis_rotation_summary_text);

        // Each summary value is shown exactly as stored in the settings map, with no formatting or
        // unit conversion.
        pronation.setText(setupSettings.get("pronation_pronation"));
        neutral.setText(setupSettings.get("pronation_neutral"));
        supination.setText(setupSettings.get("pronation_supination"));
        speed.setText(setupSettings.get("speedtime_speed"));
        time.setText(setupSettings.get("speedtime_time"));
        tempo.setText(setupSettings.get("speedtime_tempo"));
        distance.setText(setupSettings.get("stepdistance_distance"));
        steps.setText(setupSettings.get("stepdistance_steps"));
        contactTime.setText(setupSettings.get("stride_contact"));
        strideLenght.setText(setupSettings.get("stride_lenght"));
        strideRate.setText(setupSettings.get("stride_rate"));
        heel.setText(setupSettings.get("striking_heel"));
        midFoot.setText(setupSettings.get("striking_midfoot"));
        foreFoot.setText(setupSettings.get("striking_forefoot"));
        height.setText(setupSettings.get("pelvis_height"));
        tilt.setText(setupSettings.get("pelvis_tilt"));
        obliquity.setText(setupSettings.get("pelvis_obliquity"));
        rotation.setText(setupSettings.get("pelvis_rotation"));
        globalHeaderBack = (Button) findViewById(R.id.inner_back_button);
        globalHeaderBack.setTypeface(veneerTwo);


        foot_strike_rb = (RadioButton) findViewById(R.id.radio_button_foot_strike_type);
        foot_support_rb = (RadioButton) findViewById(R.id.radio_button_foot_support_type);
        stride_rb = (RadioButton) findViewById(R.id.radio_button_stride);
        pelvis_rb = (RadioButton) findViewById(R.id.radio_button_pelvis);
        speedtime_rb = (RadioButton) findViewById(R.id.radio_button_foot_speedtime);


        // Keep this order when adding labels: the position switch below colours labels by index
        // range, so inserting an entry before index 19 would grey out or restore the wrong labels.
        staticText = new TextView[]{

                (TextView) findViewById(R.id.new_run_type_text),
                (TextView) findViewById(R.id.new_run_striking_text),
                (TextView) findViewById(R.id.new_run_pronation_text),
                (TextView) findViewById(R.id.new_run_stride_text),
                (TextView) findViewById(R.id.new_run_pelvis_text),
                (TextView) findViewById(R.id.new_run_speedtime_text),
                (TextView) findViewById(R.id.static_text_heel),
                (TextView) findViewById(R.id.static_text_mid_foot),
                (TextView) findViewById(R.id.static_text_fore_foot),
                (TextView) findViewById(R.id.static_text_pronation),
                (TextView) findViewById(R.id.static_text_neutral),
                (TextView) findViewById(R.id.static_text_supination),
                (TextView) findViewById(R.id.static_text_contact_time),
                (TextView) findViewById(R.id.static_text_stride_length),
                (TextView) findViewById(R.id.static_text_stride_rate),
                (TextView) findViewById(R.id.static_text_height),
                (TextView) findViewById(R.id.static_text_tilt),
                (TextView) findViewById(R.id.static_text_obliquity),
                (TextView) findViewById(R.id.static_text_rotation),
                (TextView) findViewById(R.id.static_text_speed),
                (TextView) findViewById(R.id.static_text_time),
                (TextView) findViewById(R.id.static_text_tempo),
                (TextView) findViewById(R.id.static_text_distance),
                (TextView) findViewById(R.id.new_run_stepdistance_text),
                (TextView) findViewById(R.id.static_text_steps),
                (TextView) findViewById(R.id.new_run_target_setup)

        };

        // Only the labels in the array get the font here; the value views are not in the array, so
        // they are set one by one below.
        for (TextView aStaticText : staticText) {
            aStaticText.setTypeface(veneerTwo);
        }
        pronation.setTypeface(veneerTwo);
        neutral.setTypeface(veneerTwo);
        supination.setTypeface(veneerTwo);
        speed.setTypeface(veneerTwo);
        time.setTypeface(veneerTwo);
        tempo.setTypeface(veneerTwo);
        distance.setTypeface(veneerTwo);
        steps.setTypeface(veneerTwo);
        contactTime.setTypeface(veneerTwo);
        strideLenght.setTypeface(veneerTwo);
        strideRate.setTypeface(veneerTwo);
        heel.setTypeface(veneerTwo);
        midFoot.setTypeface(veneerTwo);
        foreFoot.setTypeface(veneerTwo);
        position.setTypeface(veneerTwo);
        environment.setTypeface(veneerTwo);
        height.setTypeface(veneerTwo);
        tilt.setTypeface(veneerTwo);
        obliquity.setTypeface(veneerTwo);
        rotation.setTypeface(veneerTwo);


        strikingClickable = (LinearLayout) findViewById(R.id.new_run_striking_clickable_linear_layout);
        pronationClickable = (LinearLayout) findViewById(R.id.new_run_pronation_clickable_linear_layout);
        strideClickable = (LinearLayout) findViewById(R.id.new_run_stride_clickable);
        pelvisClickable = (LinearLayout) findViewById(R.id.new_run_pelvis_clickable);
        speedtimeClickable = (LinearLayout) findViewById(R.id.clickable_speedtime_linearlayout);
        stepdistanceClickable = (LinearLayout) findViewById(R.id.new_run_stepdistance_clickable);


        // Long-pressing a foot section first checks the radio button that matches the stored
        // running type, then shows the choices that fit a leg position. Speed/time stays available
        // and pelvis is hidden.
        strikingClickable.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only leg positions (1 and 2) react. At position 0 nothing changes, but the long
                // press is still consumed by the return below.
                switch (currentLocation) {
                    case 1:
                    case 2:
                        checkAndSet();
                        stride_rb.setVisibility(View.VISIBLE);
                        foot_strike_rb.setVisibility(View.VISIBLE);
                        foot_support_rb.setVisibility(View.VISIBLE);
                        speedtime_rb.setVisibility(View.VISIBLE);
                        pelvis_rb.setVisibility(View.GONE);
                        break;
                }
                // Returning true marks the long press as handled whatever the position, so no
                // regular click follows it.
                return true;
            }
        });

        pronationClickable.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                switch (currentLocation) {
                    case 1:
                    case 2:
                        checkAndSet();
                        stride_rb.setVisibility(View.VISIBLE);
                        foot_strike_rb.setVisibility(View.VISIBLE);
                        foot_support_rb.setVisibility(View.VISIBLE);
                        speedtime_rb.setVisibility(View.VISIBLE);
                        pelvis_rb.setVisibility(View.GONE);
                        break;
                }
                return true;
            }
        });

        strideClickable.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                switch (currentLocation) {
                    case 1:
                    case 2:
                        checkAndSet();
                        stride_rb.setVisibility(View.VISIBLE);
                        foot_strike_rb.setVisibility(View.VISIBLE);
                        foot_support_rb.setVisibility(View.VISIBLE);
                        speedtime_rb.setVisibility(View.VISIBLE);
                        pelvis_rb.setVisibility(View.GONE);
                        break;
                }
                return true;
            }
        });

        // The pelvis section reacts only at the back position (0) and offers only the pelvis and
        // speed/time types, hiding the three foot-based ones.
        pelvisClickable.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                switch (currentLocation) {
                    case 0:
                        checkAndSet();
                        pelvis_rb.setVisibility(View.VISIBLE);
                        speedtime_rb.setVisibility(View.VISIBLE);
                        stride_rb.setVisibility(View.GONE);
                        foot_strike_rb.setVisibility(View.GONE);
                        foot_support_rb.setVisibility(View.GONE);
                        break;
                }
                return true;
            }
        });


        speedtimeClickable.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Speed/time is the one section that reacts at all three positions: position 0
                // gets the back set of choices, and positions 1 and 2 get the leg set, the same as
                // the foot sections.
                switch (currentLocation) {
                    case 0:
                        checkAndSet();
                        pelvis_rb.setVisibility(View.VISIBLE);
                        speedtime_rb.setVisibility(View.VISIBLE);
                        stride_rb.setVisibility(View.GONE);
                        foot_strike_rb.setVisibility(View.GONE);
                        foot_support_rb.setVisibility(View.GONE);
                        break;
                    case 1:
                    case 2:
                        checkAndSet();
                        stride_rb.setVisibility(View.VISIBLE);
                        foot_strike_rb.setVisibility(View.VISIBLE);
                        foot_support_rb.setVisibility(View.VISIBLE);
                        speedtime_rb.setVisibility(View.VISIBLE);
                        pelvis_rb.setVisibility(View.GONE);
                        break;
                }
                return true;
            }
        });

        // Step/distance applies to every position too, so it offers the same types as speed/time.
        stepdistanceClickable.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // performLongClick runs the speed/time listener above, so both sections always
                // show the same radio buttons.
                return speedtimeClickable.performLongClick();
            }
        });

        // The default colour must be read before the switch recolours anything. time is never
        // recoloured, so it still holds the layout colour and serves as the value that restores
        // labels.
        ColorStateList defaultColor = time.getTextColors();

        // Grey out the sections that don't apply to the device position (0 = back, 1 = left leg, 2 = right leg)
        switch (currentLocation) {
            case 0:
                // setClickable only changes the regular click state; the long-click listeners
                // still fire, and each one checks currentLocation again itself.
                strikingClickable.setClickable(false);
                pronationClickable.setClickable(false);
                strideClickable.setClickable(false);
                pelvisClickable.setClickable(true);
                staticText[1].setTextColor(getResources().getColor(R.color.darker_background));
                staticText[2].setTextColor(getResources().getColor(R.color.darker_background));
                staticText[3].setTextColor(getResources().getColor(R.color.darker_background));
                staticText[4].setTextColor(getResources().getColor(R.color.black));

                // Position 0 example: i runs 15 to 18, restoring the four pelvis labels (height,
                // tilt, obliquity, rotation). The next loop, 6 to 14, greys the nine heel to
                // stride-rate labels.
                for (int i = 15; i < 19; i++) {
                    staticText[i].setTextColor(defaultColor);
                }
                for (int i = 6; i < 15; i++) {
                    staticText[i].setTextColor(getResources().getColor(R.color.darker_background));
                }
                pronation.setTextColor(getResources().getColor(R.color.darker_background));
                neutral.setTextColor(getResources().getColor(R.color.darker_background));
                supination.setTextColor(getResources().getColor(R.color.darker_background));
                heel.setTextColor(getResources().getColor(R.color.darker_background));
                midFoot.setTextColor(getResources().getColor(R.color.darker_background));
                foreFoot.setTextColor(getResources().getColor(R.color.darker_background));
                contactTime.setTextColor(getResources().getColor(R.color.darker_background));
                strideLenght.setTextColor(getResources().getColor(R.color.darker_background));
                strideRate.setTextColor(getResources().getColor(R.color.darker_background));
                height.setTextColor(defaultColor);
                tilt.setTextColor(defaultColor);
                obliquity.setTextColor(defaultColor);
                rotation.setTextColor(defaultColor);
                // The position label is set only for positions 0, 1 and 2; any other stored value
                // leaves the layout's text and applies no greying at all.
                position.setText(getResources().getString(R.string.device_position_back));
                break;

            case 1:
                strikingClickable.setClickable(true);
                pronationClickable.setClickable(true);
                strideClickable.setClickable(true);
                pelvisClickable.setClickable(false);
                staticText[1].setTextColor(getResources().getColor(R.color.black));
                staticText[2].setTextColor(getResources().getColor(R.color.black));
                staticText[3].setTextColor(getResources().getColor(R.color.black));
                staticText[4].setTextColor(getResources().getColor(R.color.darker_background));

                // The leg positions reverse the back layout: the nine foot and stride labels get
                // the default colour and the four pelvis labels are greyed.
                for (int i = 6; i < 15; i++) {
                    staticText[i].setTextColor(defaultColor);
                }
                for (int i = 15; i < 19; i++) {
                    staticText[i].setTextColor(getResources().getColor(R.color.darker_background));
                }
                pronation.setTextColor(defaultColor);
                neutral.setTextColor(defaultColor);
                supination.setTextColor(defaultColor);
                heel.setTextColor(defaultColor);
                midFoot.setTextColor(defaultColor);
                foreFoot.setTextColor(defaultColor);
                contactTime.setTextColor(defaultColor);
                strideLenght.setTextColor(defaultColor);
                strideRate.setTextColor(defaultColor);
                height.setTextColor(getResources().getColor(R.color.darker_background));
                tilt.setTextColor(getResources().getColor(R.color.darker_background));
                obliquity.setTextColor(getResources().getColor(R.color.darker_background));
                rotation.setTextColor(getResources().getColor(R.color.darker_background));
                position.setText(getResources().getString(R.string.device_position_left_leg));
                break;

            case 2:
                strikingClickable.setClickable(true);
                pronationClickable.setClickable(true);
                strideClickable.setClickable(true);
                pelvisClickable.setClickable(false);
                staticText[1].setTextColor(getResources().getColor(R.color.black));
                staticText[2].setTextColor(getResources().getColor(R.color.black));
                staticText[3].setTextColor(getResources().getColor(R.color.black));
                staticText[4].setTextColor(getResources().getColor(R.color.darker_background));

                for (int i = 6; i < 15; i++) {
                    staticText[i].setTextColor(defaultColor);
                }

                for (int i = 15; i < 19; i++) {
                    staticText[i].setTextColor(getResources().getColor(R.color.darker_background));
                }
                pronation.setTextColor(defaultColor);
                neutral.setTextColor(defaultColor);
                supination.setTextColor(defaultColor);
                heel.setTextColor(defaultColor);
                midFoot.setTextColor(defaultColor);
                foreFoot.setTextColor(defaultColor);
                contactTime.setTextColor(defaultColor);
                strideLenght.setTextColor(defaultColor);
                strideRate.setTextColor(defaultColor);
                height.setTextColor(getResources().getColor(R.color.darker_background));
                tilt.setTextColor(getResources().getColor(R.color.darker_background));
                obliquity.setTextColor(getResources().getColor(R.color.darker_background));
                rotation.setTextColor(getResources().getColor(R.color.darker_background));
                position.setText(getResources().getString(R.string.device_position_right_leg));
                break;
        }

        // Only 0 means indoor, so any unexpected environment value is shown as outdoor.
        if (typeEnvironment == 0) {
            environment.setText(getString(R.string.indoor));
        } else {
            environment.setText(getString(R.string.outdoor));
        }
        // The flag becomes true only when the dialog's OK button is pressed, so the directions
        // reappear each time the screen is created until then.
        if (!sharedPreferences.getBoolean("shownNewRunMessage", false)) {
            showMessage();
        }
        // Reads the setup from the database a second time just to log it, so the output shows the
        // stored row rather than the map used above.
        Log.d("db", db.getSetup().toString());
    }

    /**
     * Restarts the screen by finishing the stored instance and starting a fresh one, which reloads
     * the settings from the database. It needs onCreate to have run at least once, or activity is
     * null.
     */
    public static void refreshActivity() {
        activity.finish();
        Intent intent = new Intent(activity, RunningSetup.class);
        activity.startActivity(intent);
    }

    /**
     * Handlers with a public void signature taking a View are the form the android:onClick layout
     * attribute needs. Each navigation handler finishes this screen after starting the next one.
     */
    public void new_run_type_click(View view) {
        Intent typeIntent = new Intent(this, TypeSetupPager.class);
        // The type setup pager gets a "Location" extra naming where it was opened from.
        typeIntent.putExtra("Location", "MainActivity");
        startActivity(typeIntent);
        this.finish();
    }

    public void new_run_striking_click(View view) {
        // Striking, pronation and stride open their setup screens only for leg positions; at the
        // back position the click does nothing, which matches the greyed labels.
        switch (currentLocation) {
            case 1:
            case 2:
                Intent strikingIntent = new Intent(this, StrikingSetup.class);
                startActivity(strikingIntent);
                this.finish();
                break;
            default:
                break;
        }
    }

    public void new_run_pronation_click(View view) {
        switch (currentLocation) {
            case 1:
            case 2:
                Intent pronationIntent = new Intent(this, PronationSetup.class);
                startActivity(pronationIntent);
                this.finish();
                break;
            default:
                break;
        }
    }

    public void new_run_stride_click(View view) {
        switch (currentLocation) {
            case 1:
            case 2:
                Intent strideIntent = new Intent(this, StrideSetup.class);
                startActivity(strideIntent);
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Speed/time and step/distance have no position check, so their setup screens open from every
     * position.
     */
    public void new_run_speedtime_click(View view) {
        Intent speedtimeIntent = new Intent(this, SpeedTimeSetup.class);
        startActivity(speedtimeIntent);
        this.finish();
    }

    public void new_run_stepdistance_click(View view) {
        startActivity(new Intent(this, StepDistanceSetup.class));
        this.finish();
    }

    public void new_run_pelvis_click(View view) {
        // Pelvis setup opens only at the back position (0), the opposite of the foot sections.
        switch (currentLocation) {
            case 0:
                Intent pelvisIntent = new Intent(this, PelvisSetup.class);
                startActivity(pelvisIntent);
                this.finish();

                break;
            default:
                break;
        }
    }

    /**
     * The three footer handlers pass straight to the helper built in onCreate with the loaded
     * settings.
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


    /**
     * Running type codes used here are foot strike 0, foot support 1, stride 2, speed/time 3 and
     * pelvis 5. checkAndSet reads them back, and any other stored value makes it show an error
     * toast.
     */
    public void radio_button_foot_strike_type(View view) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // the next checkedRadio call already sees the new code.
        sharedPreferences.edit().putInt("currentRunningType", 0).apply();
        hideRadios();
    }

    public void radio_button_foot_support_type(View view) {
        sharedPreferences.edit().putInt("currentRunningType", 1).apply();
        hideRadios();
    }

    public void radio_button_stride(View view) {
        sharedPreferences.edit().putInt("currentRunningType", 2).apply();
        hideRadios();
    }

    public void radio_button_pelvis(View view) {
        sharedPreferences.edit().putInt("currentRunningType", 5).apply();
        hideRadios();
    }

    public void radio_button_foot_speedtime(View view) {
        sharedPreferences.edit().putInt("currentRunningType", 3).apply();
        hideRadios();
    }

    /**
     * Hides all five choices after a pick, so the radio buttons only appear again through another
     * long press.
     */
    private void hideRadios() {
        pelvis_rb.setVisibility(View.GONE);
        speedtime_rb.setVisibility(View.GONE);
        stride_rb.setVisibility(View.GONE);
        foot_strike_rb.setVisibility(View.GONE);
        foot_support_rb.setVisibility(View.GONE);
    }

    private int checkedRadio() {
        // With nothing stored yet the type counts as 0, so foot strike is the one checked on the
        // first long press.
        return sharedPreferences.getInt("currentRunningType", 0);

    }

    /**
     * Unchecks all five buttons first so that only the stored type ends up checked; the buttons
     * are not shown to be grouped, so checking one does not uncheck the others.
     */
    private void checkAndSet() {
        foot_strike_rb.setChecked(false);
        foot_support_rb.setChecked(false);
        stride_rb.setChecked(false);
        speedtime_rb.setChecked(false);
        pelvis_rb.setChecked(false);
        switch (checkedRadio()) {
            case 0:
                foot_strike_rb.setChecked(true);
                break;
            case 1:
                foot_support_rb.setChecked(true);
                break;
            case 2:
                stride_rb.setChecked(true);
                break;
            case 3:
                speedtime_rb.setChecked(true);
                break;
            case 5:
                pelvis_rb.setChecked(true);
                break;
            // Values outside the five known codes (for example 4) leave every button unchecked and
            // show a short error toast instead.
            default:
                Toast.makeText(this, "Something went wrong, running type", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    public void go_back_header_button(View view) {
        // Finishing starts no other screen, so the user returns to whatever activity is below this
        // one, if any.
        this.finish();
    }

    private void showMessage() {
        AlertDialog.Builder directionsPopup = new AlertDialog.Builder(this);
        directionsPopup.setTitle(R.string.direction);
        directionsPopup.setMessage(R.string.directions_text);
        // Only the positive button saves the "shownNewRunMessage" flag. Dismissing the dialog
        // another way, such as with the back key, leaves the flag false.
        directionsPopup.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                sharedPreferences.edit().putBoolean("shownNewRunMessage", true).apply();
            }
        });
        directionsPopup.show();
    }
}
