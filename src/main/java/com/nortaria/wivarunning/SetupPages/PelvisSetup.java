/*
 * Lets the user edit the four pelvis values of the stored setup row: height, tilt, obliquity and
 * rotation. onCreate makes sure row 1 exists, loads it and fills one EditText per value. Focus
 * listeners turn blank fields into 0 and cap the three angles at 360, while the minus buttons stop
 * at 0. Every way out (the hardware back key, the header back button and the three footer buttons)
 * first runs saveCurrentlyUsedSetup, which writes the four texts to the row and starts
 * RunningSetup.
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
import com.splunk.mint.Mint;

import java.util.HashMap;

import static com.nortaria.wivarunning.Utility.MyUtilities.number;

public class PelvisSetup extends Activity {
	
    private Typeface veneerTwo;

    //HEADER
    private Button globalHeaderBack;
    
    //FOOTER
	private GlobalFooterButtons footerButtons;

	private TextView pelvis_height;
	private TextView pelvis_obliquity;
	private TextView pelvis_rotation;
	private TextView pelvis_tilt;

	private TextView pelvis_height_cm;
	private TextView degree_obliquity;
	private TextView degree_rotation;
	private TextView degree_tilt;
	
	/**
	 * The four inputs whose text is loaded from and saved to the pelvis columns; the TextViews
	 * above are labels and units that only get the typeface.
	 */
	private EditText height;
	private EditText obliquity;
	private EditText rotation;
	private EditText tilt;
	
	/**
	 * Both are assigned in onCreate before any handler can run; setupSettings holds the row as
	 * read at startup and is not refreshed after saves.
	 */
	private SetupTableSQLiteHelper db;
	private HashMap<String, String> setupSettings;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_pelvis);

	    Mint.initAndStartSession(PelvisSetup.this, "YOUR_MINT_API_KEY");

	    veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");

        globalHeaderBack = (Button)findViewById(R.id.inner_back_button);
        globalHeaderBack.setTypeface(veneerTwo);
        
        TextView title = (TextView)findViewById(R.id.pelvis_setup);
        title.setTypeface(veneerTwo);
        
        footerButtons = new GlobalFooterButtons(this, setupSettings);
        
		pelvis_height = (TextView) findViewById(R.id.pelvis_height_text);
		pelvis_obliquity = (TextView) findViewById(R.id.pelvis_obliquity_text);
		pelvis_rotation = (TextView) findViewById(R.id.pelvis_rotation_text);
		pelvis_tilt = (TextView) findViewById(R.id.pelvis_tilt_text);
		
		pelvis_height_cm = (TextView) findViewById(R.id.pelvis_height_cm);
		degree_obliquity = (TextView) findViewById(R.id.degrees_obliquity);
		degree_rotation = (TextView) findViewById(R.id.degrees_rotation);
		degree_tilt = (TextView) findViewById(R.id.degrees_tilt);
		
		
		height = (EditText) findViewById(R.id.pelvis_height_value);
		obliquity = (EditText) findViewById(R.id.pelvis_obliquity_value);
		rotation = (EditText) findViewById(R.id.pelvis_rotation_value);
		tilt = (EditText) findViewById(R.id.pelvis_tilt_value);		
		
		pelvis_height.setTypeface(veneerTwo);
		pelvis_obliquity.setTypeface(veneerTwo);
		pelvis_rotation.setTypeface(veneerTwo);
		pelvis_tilt.setTypeface(veneerTwo);
		
		degree_obliquity.setTypeface(veneerTwo);
		degree_rotation.setTypeface(veneerTwo);
		degree_tilt.setTypeface(veneerTwo);
		
		height.setTypeface(veneerTwo);
		obliquity.setTypeface(veneerTwo);
		rotation.setTypeface(veneerTwo);
		tilt.setTypeface(veneerTwo);
		
		pelvis_height_cm.setTypeface(veneerTwo);
		
        db = new SetupTableSQLiteHelper(getApplicationContext());
        
        // Without row 1, getSetup would return an empty map and parsing pelvis_height below would
        // fail on the missing key.
        if(db.getRowCount() == 0) {
        	db.addDefaultRow();
        } 
        
        setupSettings = db.getSetup();

        // The stored text, such as "5.0" for the default height of 5, is parsed back to a float so
        // it can be rounded.
        float heightReal = Float.parseFloat(setupSettings.get("pelvis_height"));
        // Height is shown rounded to two decimals in float form: a stored "5.678" becomes "5.68",
        // and "5" becomes "5.0". The other three show the stored text unchanged.
        height.setText(String.valueOf((float)Math.round(heightReal * 100) / 100));
        
		// Shown as stored, so the default tilt of 5 appears as "5.0" and the default obliquity and
		// rotation as "0.0".
		tilt.setText(setupSettings.get("pelvis_tilt"));
		obliquity.setText(setupSettings.get("pelvis_obliquity"));
		rotation.setText(setupSettings.get("pelvis_rotation"));
		
	    // On losing focus an empty field becomes "0".
	    height.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus) {
		            if(height.getText().length() == 0) {
		            	height.setText(String.valueOf(0));
		            }          
		        }
		    }
		});

	    tilt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus) {
		            // The blank check runs before the cap, so the comparison reads "0" rather than
		            // an empty field; a typed 400 is reset to "360" when focus leaves, and the
		            // obliquity and rotation listeners work the same way.
		            if(tilt.getText().length() == 0) {
		            	tilt.setText(String.valueOf(0));
		            }
		            
		            if(number(tilt) > 360) {
		            	tilt.setText(String.valueOf(360));
		            }
		        }
		    }
		});

	    obliquity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus) {
		            if(obliquity.getText().length() == 0) {
		            	obliquity.setText(String.valueOf(0));
		            }
		            
		            if(number(obliquity) > 360) {
		            	obliquity.setText(String.valueOf(360));
		            }
		        }
		    }
		});

	    rotation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus) {
		            if(rotation.getText().length() == 0) {
		            	rotation.setText(String.valueOf(0));
		            }
		            
		            if(number(rotation) > 360) {
		            	rotation.setText(String.valueOf(360));
		            }
		        }
		    }
		});
	}
	
	public void pelvis_height_minus(View view){
        // Values of 1 or more drop by one, so 5.0 becomes "4.0"; anything smaller, such as 0.4,
        // becomes "0.0", so this button never goes below zero, like the other three minus
        // handlers.
        if(number(height)>= 1) {
        	height.setText(Float.toString(number(height)-1)); 
    	} else {
        	height.setText(Float.toString(0));
    	}
	}
	
	public void pelvis_tilt_minus(View view){
        if(number(tilt)>= 1) {
        	tilt.setText(Float.toString(number(tilt)-1)); 
    	} else {
        	tilt.setText(Float.toString(0));
    	}
	}

	public void pelvis_obliquity_minus(View view){
        if(number(obliquity)>= 1) {
        	obliquity.setText(Float.toString(number(obliquity)-1)); 
    	} else {
        	obliquity.setText(Float.toString(0));
    	}
	}

	public void pelvis_rotation_minus(View view){
        if(number(rotation)>= 1) {
        	rotation.setText(Float.toString(number(rotation)-1)); 
    	} else {
        	rotation.setText(Float.toString(0));
    	}
	}

	/**
	 * Height has no upper bound, unlike the three angles.
	 */
	public void pelvis_height_plus(View view){ 
    	height.setText(Float.toString(number(height)+1)); 
	}
	
	public void pelvis_tilt_plus(View view){ 
        // Only values below 360 are raised, but by a full step, so 359.5 becomes "360.5"; the
        // focus listener pulls such a value back to 360 only when the field loses focus.
        if(number(tilt) < 360 ) {
        	tilt.setText(Float.toString(number(tilt)+1));
        }
	}
	
	public void pelvis_obliquity_plus(View view){ 
        if(number(obliquity) < 360 ) {
        	obliquity.setText(Float.toString(number(obliquity)+1));
        }
	}

	public void pelvis_rotation_plus(View view){ 
        if(number(rotation) < 360 ) {
        	rotation.setText(Float.toString(number(rotation)+1));
        }
	}
    
    // detect the press on then back button that is present on all android devices
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saves and finishes before handing the key on to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
        		saveCurrentlyUsedSetup();
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void saveCurrentlyUsedSetup(){
    	// These names pair by index with currentSetupSettings below, so both arrays must list the
    	// four fields in the same order.
    	String[] setup = {"pelvis_height", "pelvis_tilt", "pelvis_obliquity", "pelvis_rotation"};
    	
        // Fields without a number are written as "0" so no blank text reaches the REAL columns.
        if(number(height) == 0) {
        	height.setText(String.valueOf(0));
        }

        if(number(tilt) == 0) {
        	tilt.setText(String.valueOf(0));
        }

        if(number(obliquity) == 0) {
        	obliquity.setText(String.valueOf(0));
        }
        
        if(number(rotation) == 0) {
        	rotation.setText(String.valueOf(0));
        }

    	String[] currentSetupSettings = {height.getText().toString(), tilt.getText().toString(), 
    			    						obliquity.getText().toString(), rotation.getText().toString()};

    	db.updateSingleSetup(setup, currentSetupSettings);

        // Every save starts RunningSetup, whichever handler called it, including the footer
        // handlers before they reach footerButtons.
        Intent backToSummary = new Intent(this, RunningSetup.class);
        startActivity(backToSummary);
    }
    

    //FOOTER BUTTON

    public void live_footer_button(View view){
    	// Saves, then calls footerButtons.live and closes this screen; live_run_footer_button
    	// follows the same order with run.
    	saveCurrentlyUsedSetup();
    	footerButtons.live();
    	finish();
    }
    
    public void live_run_footer_button(View view){
    	saveCurrentlyUsedSetup();
    	footerButtons.run();
    	finish();
    }
    
    /**
     * Unlike the other two footer handlers this one does not call finish, so this screen stays in
     * the back stack.
     */
    public void setup_footer_button(View view){
    	saveCurrentlyUsedSetup();
    	footerButtons.setup();
    }
        
    //HEADER BUTTON

    public void go_back_header_button(View view){
    	// Same steps as the hardware back key: save, then close.
    	saveCurrentlyUsedSetup();
        finish();
    }
}
