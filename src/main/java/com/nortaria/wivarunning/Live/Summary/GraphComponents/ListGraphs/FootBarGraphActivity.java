/*
 * Shows one run's leg speed for each interval as a chart in a WebView. onCreate reads the run date
 * and the GraphData map from the intent. When the screen is opened from a story, it also takes the
 * leg and environment from the intent; otherwise it takes them from the stored setup table. It
 * then turns the Interval_Time, Interval_Distance and Average_Speed maps into three index-aligned
 * arrays: speeds rounded to two decimals, cumulative interval end times in seconds, and those
 * times as hh:mm:ss labels. The labels and speeds go to FootBarGraph, and its output is loaded
 * into the WebView as HTML.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents.ListGraphs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.nortaria.wivarunning.Live.GlobalFooterButtons;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class FootBarGraphActivity extends Activity {

	private SetupTableSQLiteHelper db;
	private HashMap<String, String> setupSettings;
	private GlobalFooterButtons footerButtons;
	private Button globalHeaderBack;
	private TextView dateText;
	private TextView type;
	private TextView environment;
	private TextView headerText;
	private HashMap<String, HashMap<Integer, Float>> graphDataContainer;
	private WebView webViewFoot;
	private int environmentState;
	private String devicePosition;
	private boolean fromStory;
	/**
	 * Filled in onCreate; index i of speedData, intervalTimes and readableTime always describes
	 * the same interval.
	 */
	double[] speedData ;
	int[] intervalTimes;
	String[] readableTime ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foot_bar_graph);
		
		final Intent intent = getIntent();
		
		db = new SetupTableSQLiteHelper(getApplicationContext());
		setupSettings = db.getSetup();

		Typeface veneerTwo = Typeface.createFromAsset(getAssets(),
				"fonts/VeneerTwo.otf");
		devicePosition = setupSettings.get("type_location");
		
		globalHeaderBack=(Button) findViewById(R.id.inner_back_button);
		globalHeaderBack.setTypeface(veneerTwo);
		
		footerButtons = new GlobalFooterButtons(FootBarGraphActivity.this);

		dateText = (TextView) findViewById(R.id.date_running_live);
		type = (TextView) findViewById(R.id.type_running_live);
		environment = (TextView) findViewById(R.id.environment_running_live);
		headerText=(TextView) findViewById(R.id.foot_bar_header_text);
		webViewFoot=(WebView) findViewById(R.id.compare_foot_run_webgraph);
		
		dateText.setTypeface(veneerTwo);
		headerText.setTypeface(veneerTwo);
		type.setTypeface(veneerTwo);
		environment.setTypeface(veneerTwo);
			
		// Each inner map is keyed by interval index 0, 1, 2 and so on. The loops below look up
		// every index up to the Average_Speed count, so a missing index returns null and throws a
		// NullPointerException on unboxing.
		graphDataContainer=(HashMap<String, HashMap<Integer, Float>>) intent.getSerializableExtra("GraphData");
		Log.d("ovoJe:", graphDataContainer.toString());
		
		try{
			// Expects the Date extra as year, month and day separated by dots; an unparsable value
			// is shown unchanged by the catch.
			Date date = new SimpleDateFormat("yyyy.MM.dd").parse(intent.getStringExtra("Date"));
			DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, getResources().getConfiguration().locale);
			String formatedDate=dateFormat.format(date);
			dateText.setText(formatedDate);
		}catch(ParseException e){
			e.printStackTrace();
			dateText.setText(intent.getStringExtra("Date"));
		}

		fromStory = intent.getBooleanExtra("FromStory",false);
		if(fromStory){
			// Type 1 and 2 pick the leg; any other value leaves the type label untouched.
			switch(intent.getIntExtra("Type",0)){				
			case 1:
				devicePosition = "Left";
				type.setText(R.string.left_leg);
				break;
			case 2:
				devicePosition = "Right";
				type.setText(R.string.right_leg);
				break;
			}
			

			// Values other than 0 and 1 leave the label untouched and environmentState at its
			// default of 0.
			switch(intent.getIntExtra("Environment",0)){				
			case 0:
				environment.setText(R.string.indoor);
				environmentState = 0;
				break;
			case 1:
				environment.setText(R.string.outdoor);
				environmentState = 1;
				break;
			}			
		}else{

			// type_location must be numeric text or parseInt throws; 1 shows the left leg and
			// every other number shows the right leg.
			if(Integer.parseInt(devicePosition) == 1){
				type.setText(R.string.left_leg);
			}else if(Integer.parseInt(devicePosition) == 2){
				type.setText(R.string.right_leg);
			}else{
				type.setText(R.string.right_leg);
			}

			if(Integer.parseInt(setupSettings.get("type_environment")) == 0){
				environment.setText(R.string.indoor);
				environmentState = 0;
			}else if(Integer.parseInt(setupSettings.get("type_environment")) == 1){
				environment.setText(R.string.outdoor);
				environmentState = 1;
			}
		}
		speedData = new double[graphDataContainer.get("Average_Speed").size()];
		 intervalTimes = new int[  graphDataContainer.get("Interval_Time").size()];
		 readableTime = new String[graphDataContainer.get("Interval_Time").size()];
		int i = 0;
		// The speed source is chosen by the Environment extra in both the story and setup cases: 1
		// derives speed from distance and time, and anything else, including the default 0, takes
		// the stored Average_Speed values.
		if(intent.getIntExtra("Environment",0) == 1){
			for(i = 0;i<speedData.length;i++){
				int secs = graphDataContainer.get("Interval_Time").get(i).intValue();
				// Speed is (distance / 1000) / (seconds / 3600); for example, 500 and 120 give 0.5
				// / 0.0333 = 15.0. A zero interval time makes the double division yield Infinity
				// or NaN rather than throw.
				double dSecs = (double) secs/3600.0;
				double dist = graphDataContainer.get("Interval_Distance").get(i)/1000.0f;
					double avgSpeed = (double) dist/dSecs;
				if(fromStory){
					speedData[i] = avgSpeed;
				// Rounds to two decimals: 12.345 becomes 1234.5, rounds to 1235, and divides back
				// to 12.35.
				speedData[i] = Math.round(speedData[i] * 100);
				speedData[i] = speedData[i] / 100.0;
				}else{
					speedData[i] = avgSpeed;
					speedData[i] = Math.round(speedData[i] * 100);
					speedData[i] = speedData[i] / 100.0;
				}
				if(i==0){
					intervalTimes[i] = roundTime(graphDataContainer.get("Interval_Time").get(i).intValue());
				}				
				else{
					// Times accumulate, so each entry is the end time of its interval: durations
					// 59 and 30 become 60 (after roundTime) and 90.
					intervalTimes[i] = roundTime(graphDataContainer.get("Interval_Time").get(i).intValue()) + intervalTimes[i-1];
				}
				readableTime[i] = toReadable(intervalTimes[i]);
				Log.d("avgspeed",""+speedData[i]);
				Log.d("readable ",""+readableTime[i]);
			}
		}
		else {
			for(i = 0;i<speedData.length;i++){
				speedData[i] = graphDataContainer.get("Average_Speed").get(i);
				Log.d("avg indoor",""+speedData[i]);
				// Same two-decimal rounding as the outdoor branch, applied to the stored speed.
				speedData[i] = Math.round(speedData[i] * 100);
				speedData[i] = speedData[i] / 100.0;
				if(i==0){
					intervalTimes[i] = roundTime(graphDataContainer.get("Interval_Time").get(i).intValue());
				}				
				else{
					intervalTimes[i] = roundTime(graphDataContainer.get("Interval_Time").get(i).intValue()) + intervalTimes[i-1];
				}
				readableTime[i] = toReadable(intervalTimes[i]);
			}
		}

		
		// JavaScript is enabled before loading so that scripts in the generated page can run.
		webViewFoot.getSettings().setJavaScriptEnabled(true);
		FootBarGraph footBarGraph = new FootBarGraph(readableTime,speedData, this);
		// The base URL lets relative asset paths in the page resolve under the app's assets/html
		// folder.
		webViewFoot.loadDataWithBaseURL("file:///android_asset/html/", footBarGraph.createGraph().toString(),"text/html", "UTF-8", "");
		// On API 11 and later the background is set to black with alpha 1 instead of
		// Color.TRANSPARENT.
		if(Build.VERSION.SDK_INT >= 11){
			webViewFoot.setBackgroundColor(0x01000000);
		} else {
			webViewFoot.setBackgroundColor(Color.TRANSPARENT);
		}
		webViewFoot.getSettings().setDomStorageEnabled(false);
		webViewFoot.setVerticalScrollBarEnabled(false);
		webViewFoot.setHorizontalScrollBarEnabled(false);
		webViewFoot.setScrollContainer(false);
		webViewFoot.setWebChromeClient(new WebChromeClient());
	}

	public void live_footer_button(View view){	
	}

	public void live_run_footer_button(View view){
		footerButtons.run();
	}


	public void setup_footer_button(View view){
		footerButtons.setup();
	}


	public void go_back_header_button(View view) {
		// Closes this screen and returns to the activity beneath it.
		finish();
	}	 
	int roundTime(int time){
		
		// Adds one second only when the next value ends in a zero: 9 becomes 10, 59 becomes 60,
		// 12 and 100 stay as they are.
		if(String.valueOf(time+1).endsWith("0"))
			return time+1;
		else return time;
	}
	 /**
	  * Splits seconds into hours, minutes and seconds, each padded to two digits: 3725 gives
	  * 01:02:05. Hours are not capped at 24.
	  */
	 String toReadable(int time){		
		  return String.format("%02d:%02d:%02d", time/3600, 
		  time%3600/60, time%60);		 
	}
}
