package com.nortaria.wivarunning.SetupPages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
 * Setup screen that keeps speed (km/h), time (minutes), pace (min/km) and distance (km)
 * consistent. Editing one of them recomputes the others through checkCurrentCalculation.
 */
public class SpeedTimeSetup extends Activity {

	/* FONT */
	private Typeface veneerTwo;

	/* HEADER */
	private Button globalHeaderBack;

	/* MAIN */
	private float runSpeed, runTime, runPace, runDistance, runSpeedFromDist;
	private HashMap<String, String> setupSettings;
	private TextView minutes_km_text, speed_text, minutes_text, minutes_tempo_text, time_minutes_text, tempo_minutes_perkm_text, km_text, distance_km_text;
	private TextView speed, time, tempo, distance;

	/* DB */
	private SetupTableSQLiteHelper db;

	/* FOOTER */
	private GlobalFooterButtons footerButtons;

	/* OTHER */
	/**
	 * Codes passed to checkCurrentCalculation, naming the field that changed.
	 */
	private final int UNIT_SPEED = 0;
	private final int UNIT_TIME = 1;
	private final int UNIT_PACE = 2;
	private final int UNIT_DIST = 3;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_speed_time);
		
		// Splunk Mint Integration
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

		/* Setup Fonts */
		veneerTwo = Typeface.createFromAsset(getAssets(),"fonts/VeneerTwo.otf");
		
		/* HEADER */
		// Setup header buttons
		globalHeaderBack = (Button) findViewById(R.id.inner_back_button);
		globalHeaderBack.setTypeface(veneerTwo);

		// Set header TextView to desired font
		TextView title = (TextView) findViewById(R.id.your_tracks_button_main);
		title.setTypeface(veneerTwo);
		
		/* Find texts for this layout and assign custom fonts */
		minutes_km_text = (TextView)findViewById(R.id.speedtime_minutes_km_text);
		speed_text = (TextView)findViewById(R.id.speedtime_speed_text);
		minutes_text = (TextView)findViewById(R.id.speedtime_minutes_text);
		minutes_tempo_text = (TextView)findViewById(R.id.speedtime_minutes_tempo_text);
		time_minutes_text = (TextView)findViewById(R.id.speedtime_time_minutes_text);
		tempo_minutes_perkm_text = (TextView)findViewById(R.id.speedtime_tempo_minutes_perkm_text);
		speed = (EditText) findViewById(R.id.speedtime_speed_value);
		time = (EditText) findViewById(R.id.speedtime_minutes_value);
		tempo = (EditText) findViewById(R.id.speedtime_minutes_km_value);
		speed.setTypeface(veneerTwo);
		time.setTypeface(veneerTwo);
		tempo.setTypeface(veneerTwo);
		minutes_km_text.setTypeface(veneerTwo);
		speed_text.setTypeface(veneerTwo);
		minutes_text.setTypeface(veneerTwo);
		minutes_tempo_text.setTypeface(veneerTwo);
		time_minutes_text.setTypeface(veneerTwo);
		tempo_minutes_perkm_text.setTypeface(veneerTwo);


		// Setup the DB
		db = new SetupTableSQLiteHelper(getApplicationContext());
		// Only add default row if database is empty
		if (db.getRowCount() == 0)
			db.addDefaultRow();
		// Retrieve current settings
		setupSettings = db.getSetup();
		// Split those values we need
		runSpeed = Float.parseFloat(setupSettings.get("speedtime_speed"));
		// Each key must exist in the setup row and hold a number, because Float.parseFloat throws
		// on a null or non-numeric value. The default row added above supplies them on first run.
		runTime = Float.parseFloat(setupSettings.get("speedtime_time"));
		runPace = Float.parseFloat(setupSettings.get("speedtime_tempo"));
		runDistance = Float.parseFloat(setupSettings.get("stepdistance_distance"));
		// Set values in screen
		speed.setText(""+runSpeed);
		time.setText(""+runTime);
		tempo.setText(""+runPace);

		/* FOOTER */
		footerButtons = new GlobalFooterButtons(this, setupSettings);
		// End Footer

		// Checks for blank entries in setup values
		speed.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String errorMsg = "Please enter a valid number.";
					// An empty field becomes "0", which the check below rejects with a toast. The
					// zero stays in the field and no recalculation runs.
					if (speed.getText().length()==0) {speed.setText(String.valueOf(0));}

					boolean speedNotEmpty = true;
					if (!speed.getText().toString().equals("")) {
						if (number(speed) != 0) {
							speedNotEmpty = true;
						} else {
							speedNotEmpty = false;
						}
					} else {
						speedNotEmpty = false;
					}

					if (speedNotEmpty) {
						checkCurrentCalculation(UNIT_SPEED);
					} else {
						Toast.makeText(SpeedTimeSetup.this, errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		time.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String errorMsg = "Please enter a valid number.";
					if (time.getText().length()==0) {time.setText(String.valueOf(0));}

					boolean timeNotEmpty = true;
					if (!time.getText().toString().equals("")) {
						if (number(time) != 0) {
							timeNotEmpty = true;
						} else {
							timeNotEmpty = false;
						}
					} else {
						timeNotEmpty = false;
					}

					if (timeNotEmpty) {
						checkCurrentCalculation(UNIT_TIME);
					} else {
						Toast.makeText(SpeedTimeSetup.this, errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		tempo.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String errorMsg = "Please enter a valid number.";
					if (tempo.getText().length()==0) {tempo.setText(String.valueOf(0));}

					boolean tempoNotEmpty = true;
					if (!tempo.getText().toString().equals("")) {
						if (number(tempo) != 0) {
							tempoNotEmpty = true;
						} else {
							tempoNotEmpty = false;
						}
					} else {
						tempoNotEmpty = false;
					}

					if (tempoNotEmpty) {
						checkCurrentCalculation(UNIT_PACE);
					} else {
						Toast.makeText(SpeedTimeSetup.this, errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		/* Distance setup section */
		// Find texts for this layout
		distance_km_text = (TextView)findViewById(R.id.stepdistance_distance_km_text);
		km_text = (TextView) findViewById(R.id.stepdistance_km_text);
		distance = (EditText)findViewById(R.id.stepdistance_km_value);
		// Set the distance in km
		distance.setText(setupSettings.get("stepdistance_distance"));
		// Assign new font to the texts
		distance.setTypeface(veneerTwo);
		km_text.setTypeface(veneerTwo);
		distance_km_text.setTypeface(veneerTwo);

		distance.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String errorMsg = "Please enter a valid number.";
					if (distance.getText().length()==0) {distance.setText(String.valueOf(0));}

					boolean distanceNotEmpty = true;
					if (!distance.getText().toString().equals("")) {
						if (number(distance) != 0) {
							distanceNotEmpty = true;
						} else {
							distanceNotEmpty = false;
						}
					} else {
						distanceNotEmpty = false;
					}

					if (distanceNotEmpty) {
						checkCurrentCalculation(UNIT_DIST);
					} else {
						Toast.makeText(SpeedTimeSetup.this, errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});


		//Action listener for update screen values after changing the distance
		distance.addTextChangedListener(new TextWatcher() {


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				String errorMsg = "Please enter a valid number.";
				boolean distanceNotEmpty = true;
				// Unlike the focus listener, this leaves an empty field empty and only shows the
				// toast. It fires on every keystroke, so each edit recalculates and writes speed
				// and pace to the database.
				if (!distance.getText().toString().equals("")) {
					if (number(distance) != 0) {
						distanceNotEmpty = true;
					}
					else {
						distanceNotEmpty = false;
					}
				}
				else {
					distanceNotEmpty = false;
				}

				if (distanceNotEmpty)
				{
					checkCurrentCalculation(UNIT_DIST);
				}
				else
				{
					Toast.makeText(SpeedTimeSetup.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		/* End Distance setup section */
	}

	/* Methods for Setting up Uniy Speed/time/pace values*/
	public void speedtime_speed_minus(View v) {
		// Decrease by 1 only while above 1
		if (number(speed) > 1) {
			// Decreasing only above 1 keeps a positive value above 0, so 1.5 becomes 0.5 while 1.0
			// stays.
			speed.setText(Float.toString(number(speed) - 1));
		}
		checkCurrentCalculation(UNIT_SPEED);
	}

	public void speedtime_time_minus(View v) {
		// Decrease by 1 only while above 1
		if (number(time) > 1) {
			time.setText(Float.toString(number(time) - 1));
		}
		checkCurrentCalculation(UNIT_TIME);
	}

	public void speedtime_tempo_minus(View v) {
		// Decrease by 1 only while above 1
		if (number(tempo) > 1) {
			tempo.setText(Float.toString(number(tempo) - 1));
		}
		checkCurrentCalculation(UNIT_PACE);
	}

	public void speedtime_speed_plus(View v) {
		// Increase by 1
		speed.setText(Float.toString(number(speed)+1));
		checkCurrentCalculation(UNIT_SPEED);
	}

	public void speedtime_time_plus(View v) {
		// Increase by 1 mins
		time.setText(Float.toString(number(time)+1));
		checkCurrentCalculation(UNIT_TIME);
	}

	public void speedtime_tempo_plus(View v) {
		// Increase by 1 mins
		tempo.setText(Float.toString(number(tempo)+1));
		checkCurrentCalculation(UNIT_PACE);
	}
	/* End Methods for setting up Uniy Speed/time/pace values*/

	/* Methods for Setting up Distance values*/
	public void stepdistance_distance_minus(View v) {
		// Decrease by 1 km only while above 1 km
		if (number(distance) > 1) {
			// setText fires the distance TextWatcher, so the distance calculation runs here and
			// again from the call below.
			distance.setText(Float.toString(number(distance) - 1));
		}
		checkCurrentCalculation(UNIT_DIST);
	}

	public void stepdistance_distance_plus(View v) {
		// Increase by 1 km
		distance.setText(Float.toString(number(distance)+1));
		checkCurrentCalculation(UNIT_DIST);
	}
	/* End Methods for setting up Distance values*/


	// Saves the setup and closes the screen when back is pressed
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			saveCurrentlyUsedSetup();

			finish();
		}

		return super.onKeyDown(keyCode, event);
	}


	// Function that gets currently set values in the popup and saves these
	private void saveCurrentlyUsedSetup () {
		String [] setup = {"speedtime_speed","speedtime_time","speedtime_tempo","stepdistance_distance"};

		// The focus listeners run only when focus leaves, so the field still being edited has to
		// be recalculated before its value is read.
		if (speed.isFocused()) {
			checkCurrentCalculation(UNIT_SPEED);
		} else if (time.isFocused()) {
			checkCurrentCalculation(UNIT_TIME);
		} else if (tempo.isFocused()) {
			checkCurrentCalculation(UNIT_PACE);
		} else if (distance.isFocused()) {
			checkCurrentCalculation(UNIT_DIST);
		}

		// Blanks and unfinished entries such as "." are saved as "0" so every stored value still
		// parses on the next load.
		if (number(speed)==0) {speed.setText(String.valueOf(0));}
		if (number(tempo)==0) {tempo.setText(String.valueOf(0));}
		if (number(time)==0) {time.setText(String.valueOf(0));}
		if (number(distance)==0) {distance.setText(String.valueOf(0));}

		String [] currentSetupSettings = {speed.getText().toString(), time.getText().toString(),tempo.getText().toString(), distance.getText().toString()};

		// The keys and values are paired by index, so both arrays must stay in the same order.
		db.updateSingleSetup(setup,currentSetupSettings);
		Intent backToSummary = new Intent(this, RunningSetup.class);
		// This always opens RunningSetup, even when a footer button then navigates somewhere else.
		startActivity(backToSummary);
	}


	/* FOOTER BUTTONS */
	public void live_footer_button (View v) {
		saveCurrentlyUsedSetup();
		footerButtons.live(); // Go back to live screen
		finish();
	}

	public void live_run_footer_button (View v) {
		saveCurrentlyUsedSetup();
		footerButtons.run(); // Go to run screen
		finish();
	}

	public void setup_footer_button (View v) {
		saveCurrentlyUsedSetup();
		footerButtons.setup();
	}
	/* END FOOTER BUTTONS */

	/* HEADER BUTTONS */
	public void go_back_header_button (View v) {
		saveCurrentlyUsedSetup();
		finish();
	}
	/* END HEADER BUTTONS */




	/* HELPER METHODS*/
	public void checkCurrentCalculation (int unitOfChange) {
		// Retrieve current values from the text boxes (set by user) and the settings. While a
		// field does not hold a number yet, such as "" or ".", nothing is calculated.
		float setSpeed, setPace, setTime, setDistance;
		try {
			setSpeed = Float.parseFloat(speed.getText().toString());
			setPace = Float.parseFloat(tempo.getText().toString());
			setTime = Float.parseFloat(time.getText().toString());
			setDistance = Float.parseFloat(distance.getText().toString());
		} catch (NumberFormatException e) {
			return;
		}
		float setSteps = Float.parseFloat(setupSettings.get("stepdistance_steps"));
		// Used to store stride contact time and rate in the settings
		float timeInMs;
		float contactTimeMs;
		float strideRate;
		float pace;
		// Used for updating stride length values when changing distance
		float setDist;
		float newSpeed;
		float runTime;
		float distToCm;
		float strideLen;
		// Float division by zero gives Infinity or NaN rather than throwing, so the catches do not
		// stop such values from reaching the fields.
		switch (unitOfChange) {
			case UNIT_SPEED:
				try {
					// Example: 5 km at 10 km/h gives 60*5/10 = 30 min and a pace of 30/5 = 6
					// min/km.
					float tempTime = 60*setDistance/setSpeed;
					// Set the time
					this.time.setText(tempTime+"");
					// Calculate and set the pace from the new time
					pace = tempTime/setDistance;
					this.tempo.setText(pace+"");

					// The int cast applies to tempTime before the multiply, so only whole minutes
					// count: 27.5 min gives 27*60*1000 = 1,620,000 ms.
					timeInMs = (int)tempTime*60*1000; // Convert time to milliseconds
					contactTimeMs = timeInMs/setSteps; // Calculate contact time (in ms)
					// setTime is the time read at the start, before this case rewrote the time
					// field, and the cast truncates it: 30.0 min and 4000 steps give 4000/30 ≈
					// 133.3.
					strideRate = setSteps/(int)setTime; // Calculate stride rate
					setupSettings.put("stride_rate",strideRate+""); // Store results in settings
					setupSettings.put("stride_contact",contactTimeMs+""); // Store results in settings
				} catch (Exception e) {
					//do nothing
				}
				break;
			case UNIT_TIME:
				try {
					// Dividing minutes by 60 gives hours: 5 km in 30 min is 5/0.5 = 10 km/h.
					setSpeed = setDistance/(setTime/60);
					// Set speed
					speed.setText(setSpeed+"");
					// Calculate and set pace
					pace = setTime/setDistance;
					tempo.setText(pace+"");

					timeInMs = setTime*60*1000; // Convert time to milliseconds
					// Example: 30 min is 1,800,000 ms, and over 4000 steps that is 450 ms.
					contactTimeMs = timeInMs/setSteps; // Calculate contact time (in ms)
					strideRate = setSteps/setTime; // Calculate stride rate
					setupSettings.put("stride_rate",strideRate+""); // Store results in settings
					// Stride values go only into the in-memory setupSettings map.
					// saveCurrentlyUsedSetup writes just its four listed keys.
					setupSettings.put("stride_contact",contactTimeMs+""); // Store results in settings
				} catch (Exception e) {
					//do nothing
				}
				break;
			case UNIT_PACE:
				try {
					// Example: 6 min/km over 5 km gives 30 min, then 5/(30/60) = 10 km/h.
					setTime = setPace*setDistance;
					// Set time
					time.setText(setTime+"");

					// Retrieve value and calculate and set speed
					setSpeed = setDistance/(setTime/60);
					speed.setText(setSpeed+"");

					timeInMs = setTime*60*1000; // Convert time to milliseconds
					contactTimeMs = timeInMs/setSteps; // Calculate contact time (in ms)
					strideRate = setSteps/setTime; // Calculate stride rate
					setupSettings.put("stride_rate",strideRate+""); // Store results in settings
					setupSettings.put("stride_contact",contactTimeMs+""); // Store results in settings
				} catch (Exception e) {
					//do nothing
				}
				break;
			case UNIT_DIST:
				try {
					setDist = Float.parseFloat(distance.getText().toString());
					newSpeed = Float.parseFloat(speed.getText().toString());
					runTime = Float.parseFloat(time.getText().toString());

					// Convert km to cm
					distToCm = setDist*1000*100;
					// Speed is derived from the current time, which stays fixed when distance
					// changes: 5 km in 30 min gives 10 km/h.
					runSpeedFromDist = setDist / (runTime / 60.f );

					newSpeed = runSpeedFromDist;
					// Set speed
					speed.setText(runSpeedFromDist+"");

					// Calculate and set pace
					runPace = runTime/setDist;

					tempo.setText(""+runPace+"");

					// Example: 5 km is 500,000 cm, and over 4000 steps that gives 125 cm per
					// stride.
					strideLen = distToCm/setSteps;
					setupSettings.put("stride_lenght",strideLen+"");

					// Must also update speed/pace in database
					String [] setup = {"speedtime_speed","speedtime_tempo"};
					String [] currentSetupSettings = {newSpeed+"",runPace+""};
					// Only this case writes to the database directly, and it stores speed and pace
					// but not the distance itself.
					db.updateSingleSetup(setup,currentSetupSettings);
				} catch (Exception e) {
					//do nothing
				}
				break;
		}
	}

	/* END HELPER METHODS*/
}
