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
 * Setup page for contact time (ms), stride length (cm) and stride rate (steps/min). The three
 * values are tied to the stored distance, steps and time.
 */
public  class StrideSetup extends Activity {
	
	private GlobalFooterButtons	    footerButtons;
    private SetupTableSQLiteHelper	db;
    private HashMap<String, String>	setupSettings;
	
	private TextView 	contact_time_text;
	private TextView 	lenght_text;
	private TextView 	rate_text;
	private TextView 	lenght_meter_text;
	private TextView 	contact_time_millisecond_text;
	private TextView 	rate_perminute_text;
	private TextView 	contactTime;
	private TextView 	strideLenght;
	private TextView 	strideRate;
	
	private Button 	    globalHeaderBack;

	/**
	 * Codes that choose the branch in checkCurrentCalculation.
	 */
	final private int 	UNIT_CONT	= 0;		// Variables to check 
	final private int 	UNIT_LEN	= 1;		// what is being changed on the setup
	final private int 	UNIT_RATE	= 2;		// pages.

	private Typeface	veneerTwo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_stride);	
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");

		globalHeaderBack = (Button) findViewById(R.id.inner_back_button);
		globalHeaderBack.setTypeface(veneerTwo);

		final TextView title = (TextView) findViewById(R.id.your_tracks_button_main);
		title.setTypeface(veneerTwo);
		
		
		contact_time_text				= (TextView) findViewById(R.id.stride_contact_time_text);
		lenght_text 					= (TextView) findViewById(R.id.stride_lenght_text);
        rate_text 						= (TextView) findViewById(R.id.stride_rate_text);
        contact_time_millisecond_text 	= (TextView) findViewById(R.id.stride_contact_time_millisecond_text);
        lenght_meter_text 				= (TextView) findViewById(R.id.stride_lenght_meter_text);
        rate_perminute_text 			= (TextView) findViewById(R.id.stride_rate_perminute_text);
        contactTime 					= (EditText) findViewById(R.id.stride_contact_time_millisecond_value);
        strideLenght 					= (EditText) findViewById(R.id.stride_meter_value);
        strideRate 						= (EditText) findViewById(R.id.stride_rate_value);
        
        contactTime.setTypeface					( veneerTwo );
        strideLenght.setTypeface				( veneerTwo );
        strideRate.setTypeface					( veneerTwo );
        contact_time_text.setTypeface			( veneerTwo );
        lenght_text.setTypeface					( veneerTwo );
        rate_text.setTypeface					( veneerTwo );
        contact_time_millisecond_text.setTypeface( veneerTwo );
        lenght_meter_text.setTypeface			( veneerTwo );
        rate_perminute_text.setTypeface			( veneerTwo );
        
        // Creating Database object and adding default values if empty.
        db = new SetupTableSQLiteHelper( getApplicationContext() );
        // A row must exist before getSetup reads it, so an empty table gets the default row first.
        if ( db.getRowCount() == 0 ) 
        	db.addDefaultRow();
        setupSettings = db.getSetup();

        contactTime.setText(	setupSettings.get("stride_contact") );
        strideLenght.setText(	setupSettings.get("stride_lenght") );
        strideRate.setText(		setupSettings.get("stride_rate") );

    	
    	// Gets LIVE RUN RUNNING SETUP footer buttons and set them up.
    	footerButtons = new GlobalFooterButtons( this, setupSettings );
    	
    	// CHECK if the strideLenght is valid when not on focus.
    	strideLenght.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	// If field loses focus.
            	if ( !hasFocus ) {
            		// CHECK if field is empty or 0. 
            		if ( strideLenght.getText().toString().equals("") || number(strideLenght) == 0 )
            			Toast.makeText(StrideSetup.this, "Please enter a valid number.", Toast.LENGTH_SHORT).show();
            	}
            }
    	});
    	
    	
    	// CHECK if the contactTime is valid when not on focus.
    	contactTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	// If field loses focus.
            	if ( !hasFocus ) {
            		// CHECK if field is empty or 0. 
            		if ( contactTime.getText().toString().equals("") || number(contactTime) == 0 )
            			Toast.makeText(StrideSetup.this, "Please enter a valid number.", Toast.LENGTH_SHORT).show();
            	}
            }
    	});
    	
    	
    	// CHECK if the strideRate is valid when not on focus.
    	strideRate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	// If field loses focus.
            	if ( !hasFocus ) {
            		// CHECK if field is empty or 0. 
            		if ( strideRate.getText().toString().equals("") || number(strideRate) == 0 )
            			Toast.makeText(StrideSetup.this, "Please enter a valid number.", Toast.LENGTH_SHORT).show();
            	}
            }
    	});
    	
	}
	
	/**
	 * Reduces the Number of CONTACT TIME by 1.
	 * 
	 * @param view -- View object passed by the PressEvent.
	 */
	public void stride_contact_time_minus(View view) {
		// Each minus button lowers its value only while it is above 1, so 1.5 becomes 0.5 and 1
		// stays. The plus buttons have no upper bound.
		if ( number(contactTime) > 1 ) {
			contactTime.setText( Float.toString( number(contactTime) - 1 ) );
		}
	}
	
	/**
	 * Reduces the Number of STRIDE LENGTH by 1.
	 * 
	 * @param view -- View object passed by the PressEvent.
	 */
	public void stride_lenght_minus(View view) {
		if ( number(strideLenght) > 1 ) {
			strideLenght.setText(Float.toString( number(strideLenght) - 1  ) );
		}
	}
	
	/**
	 * Reduces the Number of STRIDE RATE by 1.
	 * 
	 * @param view -- View object passed by the PressEvent.
	 */
	public void stride_rate_minus(View view) {
		if ( number(strideRate) > 1 ) {
			strideRate.setText(Float.toString( number(strideRate) - 1  ) );
		}
	}
	
	/**
	 * Adds 1 to the CONTACT TIME. 
	 * 
	 * @param view -- View object passed by the PressEvent.
	 */
	public void stride_contact_time_plus(View view) {
		contactTime.setText(Float.toString( number(contactTime) + 1 ) );
	}
	
	/**
	 * Adds 1 to the STRIDE LENGTH.
	 * 
	 * @param view -- View object passed by the PressEvent.
	 */
	public void stride_lenght_plus(View view) {
		strideLenght.setText(Float.toString	( number(strideLenght) + 1 ) );
	}
	
	/**
	 * Adds 1 to the STRIDE RATE.
	 * 
	 * @param view -- View object passed by the PressEvent.
	 */
	public void stride_rate_plus(View view) {
		strideRate.setText(Float.toString( number(strideRate) + 1 ) );
	}
	
	/**
	 * Private method used to save the current Setup settings on the Setup Table.
	 */
    private void saveCurrentlyUsedSetup( ) {
		String[] setup = new String [] { "stride_contact", "stride_lenght", "stride_rate" }; 
		
		// Empty fields are saved as "0", so the stored strings are never empty even though the
		// focus listeners reject zero.
		if ( number(contactTime) == 0 )  contactTime.setText( String.valueOf(0) );
		if ( number(strideLenght) == 0 ) strideLenght.setText( String.valueOf(0) );
		if ( number(strideRate) == 0 ) 	strideRate.setText( String.valueOf(0) );
		
		
		// Order must match the keys array above.
		String[] currentSetupSettings = new String [] { 
				contactTime.getText().toString(), 
				strideLenght.getText().toString(), 
				strideRate.getText().toString() 
		};

		db.updateSingleSetup(setup, currentSetupSettings);
		// Every save returns to RunningSetup. Callers decide separately whether to finish this
		// page.
		Intent backToSummary = new Intent(StrideSetup.this, RunningSetup.class); 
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
	 * Checks which unit has changed and makes the corresponding calculations of the other fields.
	 * ( Stride Lenght, Contact Time, Stride Rate [These three fields are related to each other]. 
	 * 
	 * @param unitOfChange -- ( type ) int
	 */
	private void 	checkCurrentCalculation( int unitOfChange ) {						
		/*Unit Of Change == [0: CONTACT_TIME, 1: STRIDE_LENGHT, 2: STRIDE_RATE]
		 
		* unitOfChange -- ( type ) int  
		*/
		float setDistance 	= Float.parseFloat( setupSettings.get("stepdistance_distance") );
		// Steps, distance and time come from the stored setup, not from fields on this page.
		float setSteps 		= Float.parseFloat( setupSettings.get("stepdistance_steps") );
		float setTime 		= Float.parseFloat( setupSettings.get("speedtime_time") );
		float contTime 		= number(contactTime);
		float lenght 		= number(strideLenght);
		float rate 			= number(strideRate);
		// km to cm, so 10 km gives 1000000.
		float centiDist 	= setDistance * 100000;
		
		switch ( unitOfChange ) {
			case UNIT_CONT: { 	// CONTACT TIME CHANGED
				try {
					// Contact time drives the other two. For 60 min and 360 ms: 3600000 / 360 =
					// 10000 steps, stride 1000000 / 10000 = 100.0 cm for 10 km, and rate 10000 /
					// 60 ≈ 166.67 steps/min.
					float timeInMS 		= ( setTime * 60 ) * 1000;
					float numSteps 		= timeInMS / contTime;
					float strideLen 	= centiDist	 / numSteps;
					rate 				= numSteps	 / setTime; 
					
					setupSettings.put("stride_rate", 	""	+ 	rate );
					setupSettings.put("stride_length", 	""	+ 	strideLen );
					setupSettings.put("stepdistance_steps", 	""	+  numSteps );

					db.updateSingleSetup(
			    			new String [] { "stepdistance_steps", "stride_lenght", "stride_rate", }, 
			    			new String [] { numSteps + "", strideLen + "", rate + ""} );
						
					strideLenght.setText("" + strideLen);
					strideRate.setText	("" 	+ rate);
		        	
			 	} catch( Exception e ) { }
			break;
			}
			case UNIT_LEN: { // STRIDE LENGHT CHANGED
				try { 
					// Stride length drives the step count. For 10 km and 80 cm: 1000000 / 80 =
					// 12500 steps, and contact for 60 min is 3600000 / 12500 = 288.0 ms.
					float numSteps 		= centiDist	 / lenght;

					// Contact Time [ms]
					float timeInMS 		= ( setTime * 60 ) * 1000;
					float contactTimeMs 		= timeInMS  / numSteps;
					
					setupSettings.put("stride_contact", 	"" + contTime );
					setupSettings.put("stepdistance_steps", 	""	+  numSteps );

					db.updateSingleSetup(
			    			new String [] { "stepdistance_steps",  "stride_contact"}, 
			    			new String [] { numSteps + "", contactTime + ""} );
		            
					// The field is refreshed only after the table write. An exception above skips
					// both.
					contactTime.setText("" + contactTimeMs);

				} catch( Exception e ) { }
	            break;
			} 
			case UNIT_RATE: { // RATE CHANGED
				try { 
					// Contact Time [ms]
					float numSteps 		= 	rate 		* setTime;
					float strideLen 	= 	centiDist	/ numSteps;
					float timeInMS 		= 	( setTime * 60 ) * 1000;
					float contactTimeMs 		= 	timeInMS	/ numSteps;
					
					setupSettings.put("stepdistance_steps", 	"" + numSteps );
					setupSettings.put("speedtime_lenght", 	""	+ 	strideLen );
					
					db.updateSingleSetup(
			    			new String [] { "stepdistance_steps", "stride_lenght", "stride_contact"}, 
			    			new String [] { numSteps + "", strideLen + "", contactTime + ""} );
					
					// Both dependent fields are refreshed from the values just computed, and the
					// rate field keeps the user's input.
					strideLenght.setText("" + strideLen);
            		contactTime.setText	( "" 	+ contactTimeMs);
		        	
			 	} catch( Exception e ) { }
				
			break;
			}
		}
	}
	
}
