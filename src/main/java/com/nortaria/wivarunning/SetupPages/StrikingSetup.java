package com.nortaria.wivarunning.SetupPages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortaria.wivarunning.Live.GlobalFooterButtons;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.nortaria.wivarunning.Utility.MyUtilities;
import com.splunk.mint.Mint;

import java.util.HashMap;

/**
 * Edits the three foot-strike shares (heel, mid foot, fore foot) as whole-number percentages kept
 * in the setup table under striking_heel, striking_midfoot and striking_forefoot. Every exit path
 * saves the fields before leaving.
 */
public class StrikingSetup extends Activity{

    private HashMap<String,String> setupSettings;

    private SetupTableSQLiteHelper db;

    private Typeface veneerTwo;
    private EditText heel;
    private EditText midFoot;
    private EditText foreFoot;
    private TextView heel_text;
    private TextView mid_foot_text;
    private TextView fore_foot_text;
    private TextView percentHeel;
    private TextView percentMidFoot;
    private TextView percentForeFoot;
    private Button globalHeaderBack;
    private GlobalFooterButtons footerButtons;

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_striking);

        // Init splunk
        Mint.initAndStartSession(StrikingSetup.this, "YOUR_MINT_API_KEY");

        // Initialize Veneer Font
        veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");

        // Initialize Texts
        globalHeaderBack = (Button) findViewById(R.id.inner_back_button);
        globalHeaderBack.setTypeface(veneerTwo);

        // Initialize the page title
        TextView title = (TextView) findViewById(R.id.your_tracks_button_main);
        title.setTypeface(veneerTwo);

        // Initialize Text Views
        heel_text = (TextView) findViewById(R.id.striking_heel_text);
        mid_foot_text = (TextView) findViewById(R.id.striking_mid_foot_text);
        fore_foot_text = (TextView) findViewById(R.id.striking_fore_foot_text);
        percentHeel = (TextView) findViewById(R.id.percent_heel);
        percentMidFoot = (TextView) findViewById(R.id.percent_mid_foot);
        percentForeFoot = (TextView) findViewById(R.id.percent_fore_foot);

        // Initialize EditText Values
        heel = (EditText) findViewById(R.id.striking_heel_percent_value);
        midFoot = (EditText) findViewById(R.id.striking_mid_foot_percent_value);
        foreFoot = (EditText) findViewById(R.id.striking_fore_foot_percent_value);

        // Initialize fonts
        heel.setTypeface(veneerTwo);
        midFoot.setTypeface(veneerTwo);
        foreFoot.setTypeface(veneerTwo);
        heel_text.setTypeface(veneerTwo);
        mid_foot_text.setTypeface(veneerTwo);
        fore_foot_text.setTypeface(veneerTwo);
        percentHeel.setTypeface(veneerTwo);
        percentMidFoot.setTypeface(veneerTwo);
        percentForeFoot.setTypeface(veneerTwo);

        db = new SetupTableSQLiteHelper(getApplicationContext());
        // create default line
        // check if there are default setup values in database
        if(db.getRowCount() == 0){
            db.addDefaultRow();
        }

        // getting the values from database
        setupSettings = db.getSetup();

        // set the EditText values
        heel.setText(setupSettings.get("striking_heel"));
        midFoot.setText(setupSettings.get("striking_midfoot"));
        foreFoot.setText(setupSettings.get("striking_forefoot"));

        // When focus leaves, a blank field becomes 0 and anything over 100 is clamped to 100. Only
        // the upper bound is enforced here.
        heel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (heel.getText().length() == 0) {
                        heel.setText(String.valueOf(0));
                    }
                    if (number(heel) > 100) {
                        heel.setText(String.valueOf(100));
                    }
                }
            }
        });

        midFoot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (midFoot.getText().length() == 0) {
                        midFoot.setText(String.valueOf(0));
                    }
                    if (number(midFoot) > 100) {
                        midFoot.setText(String.valueOf(100));
                    }
                }
            }
        });

        foreFoot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (foreFoot.getText().length() == 0) {
                        foreFoot.setText(String.valueOf(0));
                    }
                    if (number(foreFoot) > 100) {
                        foreFoot.setText(String.valueOf(100));
                    }
                }
            }
        });

        // initialize footer buttons
        footerButtons = new GlobalFooterButtons(StrikingSetup.this, setupSettings);

    }

    /**
     * Steps down by 5 but never below 0; for example 12 becomes 7 and 3 becomes 0.
     */
    public void striking_heel_minus(View view) {
        if (number(heel) >= 5) {
            heel.setText(Integer.toString(number(heel) - 5));
        } else {
            heel.setText(Integer.toString(0));
        }
    }

    public void striking_mid_foot_minus(View view) {
        if (number(midFoot) >= 5) {
            midFoot.setText(Integer.toString(number(midFoot) - 5));
        } else {
            midFoot.setText(Integer.toString(0));
        }
    }

    public void striking_fore_foot_minus(View view) {
        if (number(foreFoot) >= 5) {
            foreFoot.setText(Integer.toString(number(foreFoot) - 5));
        } else {
            foreFoot.setText(Integer.toString(0));
        }
    }

    /**
     * Does nothing once the three fields total 100 or more or heel is already at 100. Below a
     * total of 95 it adds a full 5. Otherwise it adds only the remainder so the total lands on
     * 100. For example, 40 + 30 + 27 = 97 turns heel into 43.
     */
    public void striking_heel_plus(View view) {
        if (getCurrentSum() < 100 && number(heel) < 100) {
            // add 5 only if sum is less than 95
            if (getCurrentSum() < 95) {
                heel.setText(Integer.toString(number(heel) + 5));
            } else {
                // Both reads use the old heel value because the whole expression is evaluated
                // before setText runs.
                heel.setText(Integer.toString(number(heel) + 100 - getCurrentSum()));
            }
        }
    }

    /**
     * Same stepping rule as striking_heel_plus, applied to the mid foot field.
     */
    public void striking_mid_foot_plus(View view) {
        if (getCurrentSum() < 100 && number(midFoot) < 100) {
            // add 5 only if sum is less than 95
            if (getCurrentSum() < 95) {
                midFoot.setText(Integer.toString(number(midFoot) + 5));
            } else {
                midFoot.setText(Integer.toString(number(midFoot) + 100 - getCurrentSum()));
            }
        }
    }

    /**
     * Same stepping rule as striking_heel_plus, applied to the fore foot field.
     */
    public void striking_fore_foot_plus(View view) {
        if (getCurrentSum() < 100 && number(foreFoot) < 100) {
            // add 5 only if sum is less than 95
            if (getCurrentSum() < 95) {
                foreFoot.setText(Integer.toString(number(foreFoot) + 5));
            } else {
                foreFoot.setText(Integer.toString(number(foreFoot) + 100 - getCurrentSum()));
            }
        }
    }

    /**
     * Blanks are written as "0" first, so the table only receives digit strings. Keys and values
     * are paired by index, so both arrays must keep the same order. This method also opens
     * RunningSetup; callers decide whether to finish this screen.
     */
    private void saveCurrentlyUsedSetup() {
        String setup[] = {"striking_heel", "striking_midfoot", "striking_forefoot"};
        if (heel.getText().length() == 0) {
            heel.setText(String.valueOf(0));
        }
        if (midFoot.getText().length() == 0) {
            midFoot.setText(String.valueOf(0));
        }
        if (foreFoot.getText().length() == 0) {
            foreFoot.setText(String.valueOf(0));
        }
        String currentSetupSettings[] = {heel.getText().toString(), midFoot.getText().toString(),foreFoot.getText().toString()};
        db.updateSingleSetup(setup, currentSetupSettings);
        Intent backToSummary = new Intent(StrikingSetup.this, RunningSetup.class);
        startActivity(backToSummary);
    }

    /**
     * A blank field counts as 0, so plus-button callers can reach this before any focus change
     * has filled it in.
     */
    private int getCurrentSum(){
        return (number(heel) + number(midFoot) + number(foreFoot));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saves and finishes, then still passes the key to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // call method to save currently used setup
            saveCurrentlyUsedSetup();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void live_footer_button(View view) {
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
     * Unlike the other exits, this one does not finish, so the screen stays on the back stack.
     */
    public void setup_footer_button(View view) {
        saveCurrentlyUsedSetup();
        footerButtons.setup();
    }

    public void go_back_header_button(View view) {
        saveCurrentlyUsedSetup();
        finish();
    }

    /**
     * The field's whole percent; decimals, such as a trial run's 81.62, are cut, and text that is
     * not a number yet counts as 0.
     */
    private int number(TextView field) {
        return (int) MyUtilities.number(field);
    }
}
