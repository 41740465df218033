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
import android.widget.Toast;

import com.nortaria.wivarunning.Live.GlobalFooterButtons;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.splunk.mint.Mint;

import java.util.HashMap;

import static com.nortaria.wivarunning.Utility.MyUtilities.number;

/**
 * Setup page for step count and distance. Editing either value recomputes the derived speed, pace
 * and stride values from the stored run time and writes them to the setup table.
 */
public  class StepDistanceSetup  extends Activity{

	private GlobalFooterButtons	    footerButtons;
    private SetupTableSQLiteHelper	db;
    private HashMap<String, String>	setupSettings;
	
	private TextView 	steps_footsteps_text;
	private TextView 	distance_km_text;
	private TextView 	steps;
	private TextView 	distance;
	
	private Button 		globalHeaderBack;
	private TextView 	footsteps_text;
	private TextView 	km_text;
	
	private float 		runSpeed;
	private float 		runTime;
	private float 		runPace;
	private float 		runDistance;
	
	/**
	 * Codes passed to checkCurrentCalculation. Only UNIT_DIST and UNIT_STEP have a branch here, so
	 * the other codes match no case and change nothing.
	 */
	final private int 	UNIT_SPEED		= 0;		// Variables to check 
	final private int 	UNIT_TIME		= 1;		// what is being changed on the setup
	final private int 	UNIT_PACE		= 2;		// pages.
	final private int 	UNIT_DIST		= 3;
	final private int 	UNIT_STEP		= 4;
	
	private Typeface	veneerTwo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_step_distance);	
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");

		globalHeaderBack = (Button) findViewById(R.id.inner_back_button);
		globalHeaderBack.setTypeface(veneerTwo);

		final TextView title = (TextView) findViewById(R.id.your_tracks_button_main);
		title.setTypeface(veneerTwo);
		
		
        footsteps_text 			= (TextView) findViewById(R.id.stepdistance_footsteps_text);
        km_text 				= (TextView) findViewById(R.id.stepdistance_km_text);
        steps_footsteps_text 	= (TextView) findViewById(R.id.stepdistance_steps_footsteps_text);
        distance_km_text 		= (TextView) findViewById(R.id.stepdistance_distance_km_text);
        steps 					= (EditText) findViewById(R.id.stepdistance_footsteps_value);
        distance 				= (EditText) findViewById(R.id.stepdistance_km_value);
        
        steps.setTypeface					( veneerTwo );
        distance.setTypeface				( veneerTwo );
        footsteps_text.setTypeface			( veneerTwo );
        km_text.setTypeface					( veneerTwo );
        steps_footsteps_text.setTypeface	( veneerTwo );
        distance_km_text.setTypeface		( veneerTwo );
        
        // Creating Database object and adding default values if empty.
        db = new SetupTableSQLiteHelper( getApplicationContext() );
        // A row must exist before getSetup reads it, so an empty table gets the default row first.
        if ( db.getRowCount() == 0 ) 
        	db.addDefaultRow();
        setupSettings = db.getSetup();

		// The fields show the stored strings unchanged.
		steps.setText		(setupSettings.get("stepdistance_steps") );
		distance.setText	(setupSettings.get("stepdistance_distance") );
    	
    	// Gets LIVE RUN RUNNING SETUP footer buttons and set them up.
    	footerButtons = new GlobalFooterButtons( this, setupSettings );
    	
    	// CHECK and CALCULATE if the distance is not on focus.
    	distance.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	// If field loses focus.
            	if ( !hasFocus ) {
            		// CHECK if field is empty or 0. 
            		if ( distance.getText().toString().equals("") || number(distance) == 0 )
            			Toast.makeText(StepDistanceSetup.this, "Please enter a valid number.", Toast.LENGTH_SHORT).show();
            		else
            			checkCurrentCalculation(UNIT_DIST);
            			
            	}
            }
    	});	
    	
    	// CHECK and CALCULATE if the steps is not on focus.
    	steps.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	// If field loses focus.
            	if ( !hasFocus ) {
            		// CHECK if field is empty or 0. 
            		if ( steps.getText().toString().equals("") || number(steps) == 0 )
            			Toast.makeText(StepDistanceSetup.this, "Please enter a valid number.", Toast.LENGTH_SHORT).show();
            		else
            			checkCurrentCalculation(UNIT_STEP);
            	}
            }
    	});
	}
	
	/**
	 * Reduces the Number of STEPS by 100.
	 * 
	 * @param view -- View object passed by the PressEvent.
	 */
	public void stepdistance_steps_minus(View view) {
		// Steps are lowered only while above 100, so the button never reaches zero or below. For
		// example, 150 becomes 50, but 100 stays 100.
		if ( number(steps) > 100 ) {
			// Float.toString always writes a decimal part, so after a press the field reads like
			// "1100.0".
			steps.setText(Float.toString( number(steps) - 100 ) );
			checkCurrentCalculation(UNIT_STEP);
		}
	}
	
	/**
	 * Reduces the Distantce by 1.
	 * 
	 * @param view -- View object passed by the PressEvent.
	 */
	public void stepdistance_distance_minus(View view) {
		// Distance is lowered only while above 1, so 1.5 becomes 0.5 but 1 stays. The
		// recalculation still runs when nothing changed.
		if ( number(distance) > 1 ) {
			distance.setText(Float.toString( number(distance) - 1 ) );
		}
		checkCurrentCalculation(UNIT_DIST);
	}
	
	/**
	 * Adds 100 STEPS.
	 * 
	 * @param view -- View object passed by the PressEvent.
	 */
	public void stepdistance_steps_plus(View view) {
		steps.setText(Float.toString( number(steps) + 100 ) );
		checkCurrentCalculation(UNIT_STEP);
	}
	
	/**
	 * Adds 1KM in Distance.
	 * 
	 * @param view -- View object passed by the PressEvent.
	 */
	public void stepdistance_distance_plus(View view) {
		distance.setText(Float.toString( number(distance) + 1 ) );
		checkCurrentCalculation(UNIT_DIST);
	}

	/**
	 * Private method used to save the current Setup settings on the Setup Table.
	 */
    private void saveCurrentlyUsedSetup( ) {
		// Keys and values are parallel arrays and must stay in the same order.
		String[] setup = new String [] { "stepdistance_steps", "stepdistance_distance" }; 
		// A field without a number is saved as "0", as on the other setup pages, so the stored
		// values still parse on the next load.
		if ( number(steps) == 0 ) 		steps.setText( String.valueOf(0) );
		if ( number(distance) == 0 ) 	distance.setText( String.valueOf(0) );
		String[] currentSetupSettings = new String [] { steps.getText().toString(), distance.getText().toString() };

		// A field that still has focus has not fired its focus-loss listener, so its derived
		// values are recalculated here before the save.
		if ( steps.isFocused() )
			checkCurrentCalculation(UNIT_STEP);
		else if ( distance.isFocused() )
			checkCurrentCalculation(UNIT_DIST);

		db.updateSingleSetup(setup, currentSetupSettings);
		// Every save returns to RunningSetup. Callers decide separately whether to finish this
		// page.
		Intent backToSummary = new Intent(StepDistanceSetup.this, RunningSetup.class); 
		startActivity( backToSummary );
	}
    
    /**
     * This method gets called when the Press Button is used. (Checks for back button) and performs saving the settings to the DB.
     * 
     * @param keyCode -- PressButton Key Code.
     * @param event -- PressButton Event.
     * @return -- BOOLEAN
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back saves and finishes, then still passes the key on to the default handling.
    	if (	keyCode == KeyEvent.KEYCODE_BACK 	) 				// on BACK Key PressED.
    	{
    		// SAVES THE SETUP to the DATABASE.
    		saveCurrentlyUsedSetup();
    		finish();
    	}
        return super.onKeyDown(keyCode, event);
    }
    
	public void live_footer_button(View view) {
		// SAVES THE SETUP to the DATABASE
		// GO back to LIVE PAGE
		saveCurrentlyUsedSetup();

		footerButtons.live();
		
		finish();
	}
	
	public void live_run_footer_button(View view) {
		// SAVES THE SETUP to the DATABASE
		saveCurrentlyUsedSetup();
		
		footerButtons.run();
		
		finish();
	}
	
	/**
	 * Unlike the other footer handlers, this one leaves the page unfinished after saving.
	 */
	public void setup_footer_button(View view) {
		// SAVES THE SETUP to the DATABASE
		saveCurrentlyUsedSetup();
		
		footerButtons.setup();	
	}
	
	public void go_back_header_button(View view) {
		// SAVES THE SETUP to the DATABASE
		saveCurrentlyUsedSetup();
		
		finish();
	}
	
	/**
	 * Distance is in km and run time in minutes. For 10 km, 60 min and 10000 steps: speed 10, pace
	 * "6", stride 100.0 cm, rate about 166.67 steps/min, contact 360.0 ms.
	 */
	public void checkCurrentCalculation( int unitOfChange ) {
		/*	Unit Of Change == [ 3: DISTANCE, 4: STEPS ]
		* unitOfChange -- ( type ) int  
		*/ 
		// While a field does not hold a number yet, such as "" or ".", nothing is calculated.
		float setDistance, setSteps;
		try {
			setDistance 		= Float.parseFloat( distance.getText().toString() );
			setSteps 			= Float.parseFloat( steps.getText().toString() );
		} catch ( NumberFormatException e ) {
			return;
		}
		
		// These are reparsed from the stored setup on every call, and the UNIT_DIST branch
		// overwrites speed and pace.
		runSpeed 				= Float.parseFloat( setupSettings.get("speedtime_speed") );
		runTime 				= Float.parseFloat( setupSettings.get("speedtime_time") );
		runPace 				= Float.parseFloat( setupSettings.get("speedtime_tempo") );
		
		// 1 km is 100000 cm, so 5 km gives 500000.
		float distToCm 			= setDistance * 100000;
		// Minutes to milliseconds, so 30 min gives 1800000.
		float timeInMS 			= ( runTime * 60 ) * 1000;
		String strSpeed;
		String pace;
		
		switch ( unitOfChange ) {
			case UNIT_DIST: { // DISTANCE CHANGED
				try {
					// SPEED
					runSpeed = setDistance / 	( runTime / 60 );
					// The cast drops the fraction, so 12.7 becomes 12.0.
					runSpeed = (int) runSpeed;	// truncate to a whole number
					// Removes the trailing ".0" that Float formatting leaves on whole numbers, so
					// 12.0 is stored as "12".
					strSpeed = ("" + runSpeed).replaceAll("\\.0$", "");  	
					setupSettings.put("speedtime_speed", strSpeed );
					
					// PACE
					runPace = 	runTime / setDistance;
                    pace = ("" + runPace).replaceAll("\\.0$", "");
					setupSettings.put("speedtime_tempo", pace);
					
					// STRIDE LENGHT [cm]
					float strideLen = distToCm / setSteps;
					// Stride length is in cm. For example, 5 km over 6250 steps gives 500000 /
					// 6250 = 80.0. Float division by zero yields Infinity rather than throwing, so
					// the catch below does not see it.
					setupSettings.put("stride_lenght", "" + strideLen );

					// Writes the same three values just put into setupSettings, so the map and the
					// table agree.
					db.updateSingleSetup(
	        			new String [] { "speedtime_speed", "speedtime_tempo", "stride_lenght" }, 
	        			new String [] { strSpeed , pace, "" + strideLen } );
			
			 	} catch( Exception e ) { }
			break;
			}
			// Only the stride values depend on steps. Speed and pace rely on distance and time
			// alone, so they are left as they are.
			case UNIT_STEP: { // STEPS CHANGED
				try {
					// STRIDE LENGHT [cm]
					float strideLen = distToCm / setSteps;

					// STRIDE RATE [STEPS/MIN]
					float evaluatedStrideRate = setSteps / runTime;
					
					// STRIDE TIME [ms]
					float contTime = timeInMS / setSteps; 
					
					// For 60 min and 10000 steps: contact 3600000 / 10000 = 360.0 ms and rate
					// 10000 / 60 ≈ 166.67 steps/min.
					setupSettings.put("stride_contact", "" + contTime );
					setupSettings.put("stride_lenght", "" + strideLen );
					setupSettings.put("stride_rate", ""   + evaluatedStrideRate );

					db.updateSingleSetup(
	    				new String [] { "stride_lenght", "stride_rate", "stride_contact" }, 
	        			new String [] { "" + strideLen , "" + evaluatedStrideRate, "" + contTime});
					
			 	} catch( Exception e ) { }
			break;
			}
		}
		
	}
	
	private void checkAllCalculations(){
		
	}
	
}
