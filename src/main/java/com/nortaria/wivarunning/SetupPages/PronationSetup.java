/*
 * Lets the user set three whole-number percentages for pronation, neutral and supination, which
 * are read from and written to the setup table through SetupTableSQLiteHelper. onCreate makes sure
 * a setup row exists, reads it into setupSettings and fills the three EditText fields. The minus
 * and plus buttons then step a field by 5, and focus listeners tidy typed values. All arithmetic
 * reads the fields through number(), so the text in the views is the only working state. Each exit
 * path (back key, header back button, footer buttons) calls saveCurrentlyUsedSetup first, which
 * stores the three values and starts RunningSetup.
 */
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

public class PronationSetup extends Activity{

    private TextView               pronation_text, neutral_text, supination_text, percentPronation, percentNeutral, percentSupination;
    private EditText               pronation, neutral, supination;
    private Typeface               veneerTwo;
    private GlobalFooterButtons    footerButtons;
    private Button                 globalHeaderBack;
    private SetupTableSQLiteHelper db;
    private HashMap<String, String> setupSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_pronation);

        Mint.initAndStartSession(PronationSetup.this, "YOUR_MINT_API_KEY");

        // The font is loaded once here and set on the header, the title and all nine percentage
        // views below.
        veneerTwo           = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");

        globalHeaderBack = (Button) findViewById(R.id.inner_back_button);
        globalHeaderBack.setTypeface(veneerTwo);
        TextView title = (TextView) findViewById(R.id.your_tracks_button_main);
        title.setTypeface(veneerTwo);
        footerButtons = new GlobalFooterButtons(PronationSetup.this, setupSettings);
        pronation_text      = (TextView)    findViewById(R.id.pronation_pronation_text);
        neutral_text        = (TextView)    findViewById(R.id.pronation_neutral_text);
        supination_text     = (TextView)    findViewById(R.id.pronation_supination_text);
        percentPronation    = (TextView)    findViewById(R.id.percent_pronation);
        percentNeutral      = (TextView)    findViewById(R.id.percent_neutral);
        percentSupination   = (TextView)    findViewById(R.id.percent_supination);
        pronation           = (EditText)    findViewById(R.id.pronation_pronation_percent_value);
        neutral             = (EditText)    findViewById(R.id.pronation_neutral_percent_value);
        supination          = (EditText)    findViewById(R.id.pronation_supination_percent_value);

        pronation.setTypeface(veneerTwo);
        neutral.setTypeface(veneerTwo);
        supination.setTypeface(veneerTwo);
        pronation_text.setTypeface(veneerTwo);
        neutral_text.setTypeface(veneerTwo);
        supination_text.setTypeface(veneerTwo);
        percentNeutral.setTypeface(veneerTwo);
        percentPronation.setTypeface(veneerTwo);
        percentSupination.setTypeface(veneerTwo);

        // The helper is built on the application context rather than this activity.
        db = new SetupTableSQLiteHelper(getApplicationContext());

        // A default row is added on first use so that getSetup below has a row to read.
        if(db.getRowCount() == 0){
            db.addDefaultRow();
        }

        setupSettings = db.getSetup();

        // Each key matches the one saveCurrentlyUsedSetup writes, so values saved on leaving show
        // up again on the next visit.
        pronation.setText(setupSettings.get("pronation_pronation"));
        neutral.setText(setupSettings.get("pronation_neutral"));
        supination.setText(setupSettings.get("pronation_supination"));

        // When a field loses focus, an empty field becomes 0 and values above 100 are capped at
        // 100, but this check ignores the other two fields.
        pronation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus == false){
                    // An empty field is set to 0 before the cap check, so the cap always compares
                    // a filled field.
                    if(pronation.getText().length() == 0){
                        pronation.setText(String.valueOf(0));
                    }
                    if(number(pronation) > 100){
                        pronation.setText(String.valueOf(100));
                    }
                }
            }
        });
        neutral.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus == false){
                    // Same rule as the pronation field: empty becomes 0, then anything above 100
                    // becomes 100.
                    if(neutral.getText().length() == 0){
                        neutral.setText(String.valueOf(0));
                    }
                    if(number(neutral) > 100){
                        neutral.setText(String.valueOf(100));
                    }
                }
            }
        });
        supination.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus == false){
                    // Same rule again for supination.
                    if(supination.getText().length() == 0){
                        supination.setText(String.valueOf(0));
                    }
                    if(number(supination) > 100){
                        supination.setText(String.valueOf(100));
                    }
                }
            }
        });

    }

    /********************************************************************************************************************************************************
     ********************************************************************* BUTTONS **************************************************************************
     ********************************************************************************************************************************************************/

    public void pronation_pronation_minus(View v){
        // The public View-taking methods are not called from this class; their signature is the
        // one Android uses for android:onClick handlers. Below 5 the field drops to 0 rather than
        // going negative, e.g. 3 becomes 0 and 12 becomes 7.
        if(number(pronation) >= 5) {
            pronation.setText(Integer.toString(number(pronation) - 5));
        }else {
            pronation.setText(Integer.toString(0));
        }
    }

    public void pronation_neutral_minus(View v){
        // Same step of 5 with a floor of 0, applied to the neutral field.
        if(number(neutral) >= 5) {
            neutral.setText(Integer.toString(number(neutral) - 5));
        }else {
            neutral.setText(Integer.toString(0));
        }
    }

    public void pronation_supination_minus(View v){
        // Same step of 5 with a floor of 0, applied to the supination field.
        if(number(supination) >= 5) {
            supination.setText(Integer.toString(number(supination) - 5));
        }else {
            supination.setText(Integer.toString(0));
        }
    }

    // The plus buttons never let the three percentages add up to more than 100
    public void pronation_pronation_plus(View v){
        // Nothing happens when the three values already total 100 or more or this field alone is at
        // 100 or more.
        if(getCurrentSum() >= 100 || number(pronation) >= 100){
            ;// do nothing
        }else {
            // Below 95 a full step of 5 still fits. Otherwise the field gets only the gap to 100.
            // With pronation 40, neutral 30 and supination 27 the sum is 97, so pronation becomes
            // 40 + 100 - 97 = 43 and the sum is exactly 100.
            if(getCurrentSum() < 95){
                pronation.setText(Integer.toString(number(pronation)+ 5));
            }else {
                pronation.setText(Integer.toString(number(pronation)+ 100 - getCurrentSum()));
            }
        }
    }

    public void pronation_neutral_plus(View v){
        if(getCurrentSum() >= 100 || number(neutral) >= 100){
            ;// do nothing
        }else {
            // Same rule as pronation_pronation_plus, applied to the neutral field.
            if(getCurrentSum() < 95){
                neutral.setText(Integer.toString(number(neutral)+ 5));
            }else {
                neutral.setText(Integer.toString(number(neutral)+ 100 - getCurrentSum()));
            }
        }
    }

    public void pronation_supination_plus(View v){
        if(getCurrentSum() >= 100 || number(supination) >= 100){
            ;// do nothing
        }else {
            // Same rule as pronation_pronation_plus, applied to the supination field.
            if(getCurrentSum() < 95){
                supination.setText(Integer.toString(number(supination)+ 5));
            }else {
                supination.setText(Integer.toString(number(supination)+ 100 - getCurrentSum()));
            }
        }
    }

    /**
     * An empty field counts as 0.
     */
    private int getCurrentSum(){
        // Typed values are only capped one field at a time, so this sum can be above 100. In that
        // case the plus buttons do nothing until a minus button brings the total down.
        return number(pronation) + number(neutral) + number(supination);
    }

    /********************************************************************************************************************************************************
     **************************************************************** BACK TO SUMMARY ***********************************************************************
     ********************************************************************************************************************************************************/


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key saves and finishes; every key, back included, is still passed on to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            saveCurrentlyUsedSetup();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    // Stores the three percentages (empty fields as 0) and opens the setup summary
    private void saveCurrentlyUsedSetup(){
        // keys and values are parallel arrays, so the key at each index is stored with the value
        // at the same index.
        String[] keys = {"pronation_pronation", "pronation_neutral", "pronation_supination"};

        // The 0 is written back into the view, so the field on screen and the stored value agree.
        if(pronation.getText().length() == 0){
            pronation.setText(String.valueOf(0));
        }
        if(neutral.getText().length() == 0){
            neutral.setText(String.valueOf(0));
        }
        if(supination.getText().length() == 0){
            supination.setText(String.valueOf(0));
        }

        String[] values = {pronation.getText().toString(), neutral.getText().toString(), supination.getText().toString()};
        // The values are stored as the field text, not as the int from number().
        db.updateSingleSetup(keys, values);

        // Every caller runs this method, so leaving the screen in any way also starts
        // RunningSetup.
        Intent startSetup = new Intent(PronationSetup.this, RunningSetup.class);
        startActivity(startSetup);
    }

    /********************************************************************************************************************************************************
     ************************************************************************ FOOTER BUTTONS ****************************************************************
     ********************************************************************************************************************************************************/

    public void live_footer_button(View view){
        // The values are saved, and RunningSetup started, before the footer action runs; this
        // activity then finishes.
        saveCurrentlyUsedSetup();
        footerButtons.live();
        finish();
    }

    public void live_run_footer_button(View view){
        saveCurrentlyUsedSetup();
        // Same order as live_footer_button: save, run the footer action, then finish.
        footerButtons.run();
        finish();
    }

    public void setup_footer_button(View view){
        saveCurrentlyUsedSetup();
        // Unlike the other footer handlers, this one does not call finish, so this activity stays
        // on the back stack.
        footerButtons.setup();
    }

    public void go_back_header_button(View v){
        // After saving, finish closes this screen; RunningSetup has already been started by the
        // save.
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
