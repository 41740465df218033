/*
 * Displays two recorded runs side by side. The intent supplies a date, score and environment flag
 * for each run, prefixed "1" for the left run and "2" for the right. onCreate binds and styles the
 * views, fills the date and environment labels, and then calls useRunResFile. useRunResFile loads
 * each run's processed values into the two map fields, and updateData reads those maps together
 * with the intent. From them it fills the scores, times and speeds, and loads HTML graphs into two
 * per-run WebViews and six per-metric comparison WebViews. updateData must run only after both
 * maps are filled, because every value it reads is unboxed from them.
 */
package com.nortaria.wivarunning.MainActivities.YourStory.Compare;

import ObteZa.SensorData;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaria.wivarunning.Live.GlobalFooterButtons;
import com.nortaria.wivarunning.Live.Summary.CurrentRunFiles;
import com.nortaria.wivarunning.Live.Summary.GraphComponents.ListGraphs.CompareBackGraph;
import com.nortaria.wivarunning.Live.Summary.GraphComponents.ListGraphs.SummaryBackGraphForCompare;
import com.nortaria.wivarunning.Live.SummaryDataContainer;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.splunk.mint.Mint;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each run's values arrive as String-keyed Float maps. Left-side fields belong to the run whose
 * extras start with "1", right-side fields to the run whose extras start with "2".
 */
public class CompareBack extends Activity {
	private GlobalFooterButtons footerButtons;
	private Button globalHeaderBack;
	private static ConcurrentHashMap<String,ConcurrentHashMap<Integer, Float>> dataContainer;
	private ConcurrentHashMap<String, Float> processedDataLeft;
	private ConcurrentHashMap<String, Float> processedDataRight;
	private WebView[] graphs;
	private WebView webViewLeft;
	private WebView webViewRight;
	private TextView dateLeft;
	private TextView totalTimeLeft;
	private TextView totalTimeRight;
	private TextView dateRight;
	private TextView environmentTextLeft;
	private TextView environmentTextRight;
	private TextView scoreLeft;
	private TextView scoreRight;
	private TextView pelvisDisplacementLabel;
	private TextView pelvisTiltLabel;
	private TextView pelvisObliquityLabel;
	private TextView pelvisRotationLabel;
	private TextView distanceLabel;
	private TextView averageSpeedLabel;
	private TextView text7;
	private SetupTableSQLiteHelper db;
	private HashMap<String, String> setupSettings;
	private Intent intent;
	private ListView listLeft;
	private ListView listRight;
	private boolean failedReading;
	private TextView headerText;
	private TextView programText;
	private int environmentState;	
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		intent = getIntent();
		// Takes the process-wide static map held by SummaryDataContainer into this class's static
		// field; no copy is made.
		dataContainer=SummaryDataContainer.dataContainer;
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		db = new SetupTableSQLiteHelper(this.getApplicationContext());
		setupSettings = db.getSetup();

		Typeface veneerTwo = Typeface.createFromAsset(this.getAssets(),
				"fonts/VeneerTwo.otf");
		// These assignments change static fields on SensorData, so the new values stay in effect
		// for any other code in the process after this screen opens.
		SensorData.DeviceDescription = "LA032.04-adaptation";
		SensorData.AccSensibility = 1;
		SensorData.GyroSensibility = 1;

		setContentView(R.layout.your_story_compare_back);
		
		// finds the different compare graphs
		graphs = new WebView[] {
				(WebView) findViewById(R.id.compare_back_run_webgraph),
				(WebView) findViewById(R.id.compare_back_run_webgraph1),
				(WebView) findViewById(R.id.compare_back_run_webgraph2),
				(WebView) findViewById(R.id.compare_back_run_webgraph3),
				(WebView) findViewById(R.id.compare_back_run_webgraph4),
				(WebView) findViewById(R.id.compare_back_run_webgraph5)
			};

		// initialize the left and right views
		webViewLeft = (WebView) findViewById(R.id.compare_graph_left);
		webViewRight = (WebView) findViewById(R.id.compare_graph_right);
		dateLeft = (TextView) findViewById(R.id.compare_date_left);
		dateRight = (TextView) findViewById(R.id.compare_date_right);
		scoreLeft = (TextView) findViewById(R.id.compare_score_left);
		scoreRight = (TextView) findViewById(R.id.compare_score_right);
		headerText = (TextView) findViewById(R.id.running_compare_header_text);
		environmentTextLeft = (TextView) findViewById(R.id.compare_environment_left);
		environmentTextRight = (TextView) findViewById(R.id.compare_environment_right);
		totalTimeLeft = (TextView) findViewById(R.id.total_time_left);
		totalTimeRight = (TextView) findViewById(R.id.total_time_right);
		pelvisDisplacementLabel = (TextView) findViewById(R.id.text1);
		pelvisTiltLabel = (TextView) findViewById(R.id.text2);
		pelvisObliquityLabel = (TextView) findViewById(R.id.text3);
		pelvisRotationLabel = (TextView) findViewById(R.id.text4);
		distanceLabel = (TextView) findViewById(R.id.text5);
		averageSpeedLabel = (TextView) findViewById(R.id.text6);

		//set text for each view
		pelvisDisplacementLabel.setText(R.string.pelvis_displacement_m);
		pelvisTiltLabel.setText(R.string.pelvis_tilt_text);
		pelvisObliquityLabel.setText(R.string.pelvis_obliquity_text);
		pelvisRotationLabel.setText(R.string.pelvis_rotation_text);
		distanceLabel.setText(R.string.distance_graph);
		averageSpeedLabel.setText(R.string.average_speed_liveactivity);

		// set fonts

		pelvisDisplacementLabel.setTypeface(veneerTwo);
		pelvisTiltLabel.setTypeface(veneerTwo);
		pelvisObliquityLabel.setTypeface(veneerTwo);
		pelvisRotationLabel.setTypeface(veneerTwo);
		distanceLabel.setTypeface(veneerTwo);
		averageSpeedLabel.setTypeface(veneerTwo);
		dateLeft.setTypeface(veneerTwo);
		dateRight.setTypeface(veneerTwo);
		scoreLeft.setTypeface(veneerTwo);
		scoreRight.setTypeface(veneerTwo);
		headerText.setTypeface(veneerTwo);
		environmentTextRight.setTypeface(veneerTwo);
		environmentTextLeft.setTypeface(veneerTwo);
		totalTimeLeft.setTypeface(veneerTwo);
		totalTimeRight.setTypeface(veneerTwo);

		// initialize the listeners
		footerButtons = new GlobalFooterButtons(this);
		// String concatenation turns a missing date extra into the text "Resume null" rather than
		// throwing.
		dateLeft.setText("Resume "+intent.getStringExtra("1Date"));
		dateRight.setText("Resume "+intent.getStringExtra("2Date"));
		Log.d("gugu",dateLeft.getText().toString());
		// set environment display
	
		if (intent.getIntExtra("1Environment", 0)==1) {
			environmentTextLeft.setText("Outdoor");
		} else {
			environmentTextLeft.setText("Indoor");
		}

		if (intent.getIntExtra("2Environment", 0)==1) {
			environmentTextRight.setText("Outdoor");
		} else {
			environmentTextRight.setText("Indoor");
		}
		
		globalHeaderBack = (Button) findViewById(R.id.inner_back_button);
		globalHeaderBack.setTypeface(veneerTwo);
		
			// useRunResFile already calls updateData once, so updateData runs twice here. Each
			// pass rewrites the same texts and reloads every WebView from the same maps.
			useRunResFile();
			updateData();
		
		
	}
	
	@SuppressWarnings("unchecked")
	private void useRunResFile(){
		// The date extra selects the run file, and only element 0 of the returned array is used.
		// The cast is unchecked for the generic types, so a map holding non-Float values would
		// only fail later, when updateData unboxes them.
		processedDataLeft = (ConcurrentHashMap<String, Float>) CurrentRunFiles.processCurrentRunFile(intent.getStringExtra("1Date"))[0];
		processedDataRight = (ConcurrentHashMap<String, Float>) CurrentRunFiles.processCurrentRunFile(intent.getStringExtra("2Date"))[0];
		updateData();
		return;
	}
	
	private void updateData(){
		// A missing score extra gives null, which the TextView shows as empty text.
		scoreLeft.setText(intent.getStringExtra("1Score"));
		scoreRight.setText(intent.getStringExtra("2Score"));
		
		// Every value in updateData uses the same two-decimal rounding, for example 12.3456
		// becomes 1234.56, rounds to 1235, and divides back to 12.35. Each key read must be
		// present, because unboxing a missing Float throws NullPointerException.
		double leftStanceSx = Math.round(processedDataLeft.get("PercentageL5_Stance_sx") * 100) / 100.0;
		double leftStanceDx = Math.round(processedDataLeft.get("PercentageL5_Stance_dx") * 100) / 100.0;
		double leftSx = Math.round(processedDataLeft.get("PercentageL5_sx") * 100) / 100.0;
		double leftDx = Math.round(processedDataLeft.get("PercentageL5_dx") * 100) / 100.0;
		//Left run
		double LeftPercentageSwingLeft = Math.round(processedDataLeft.get("PercentageL5_Swing_sx") * 100) / 100.0;
		double LeftPercentageSwingRight = Math.round(processedDataLeft.get("PercentageL5_Swing_dx") * 100) / 100.0;
		//Right run
		double rightStanceSx = Math.round(processedDataRight.get("PercentageL5_Stance_sx") * 100) / 100.0;
		double rightStanceDx = Math.round(processedDataRight.get("PercentageL5_Stance_dx") * 100) / 100.0;
		double rightSx = Math.round(processedDataRight.get("PercentageL5_sx") * 100) / 100.0;
		double rightDx = Math.round(processedDataRight.get("PercentageL5_dx") * 100) / 100.0;
		//Right run
		double RightPercentageSwingLeft = Math.round(processedDataRight.get("PercentageL5_Swing_sx") * 100) / 100.0;
		double RightPercentageSwingRight = Math.round(processedDataRight.get("PercentageL5_Swing_dx") * 100) / 100.0;

		//LEFT GRAPH VALUES	
		double LdxPercent = Math.round(processedDataLeft.get("PercentageL5_dx") * 100) / 100.0;

		float temp = (float)LdxPercent;
		String LeftTemp = String.valueOf(LdxPercent);
		double LeftPercTemp = (100-temp);
		String LeftPercTemp2 = "" + LeftPercTemp;	
		String LeftRSwing = String.valueOf(LeftPercentageSwingRight);
		// Stance is derived as the complement of swing, so a right swing of 38.5 gives the string
		// "61.5". Both values are passed to the graph as strings.
		String LeftrStance = "" + (100 - LeftPercentageSwingRight);
		String LeftlSwing = String.valueOf(LeftPercentageSwingLeft);
		String LeftlStance = "" + (100 - LeftPercentageSwingLeft);

		// labels of the gait graph points
		HashMap<String, String> pointNames = new HashMap<String, String>();
		pointNames.put("Right_stance", getString(R.string.r_stance));
		pointNames.put("Eight_step", getString(R.string.right_step));
		pointNames.put("Right_swing", getString(R.string.r_swing));
		pointNames.put("Left_swing", getString(R.string.l_swing));
		pointNames.put("Left_step", getString(R.string.left_step));
		pointNames.put("Left_stance", getString(R.string.l_stance));


		webViewLeft.getSettings().setJavaScriptEnabled(true);

		// The four stance and swing strings go to the graph builder in right-then-left order, and
		// its HTML is loaded with the asset html folder as base URL so relative references in the
		// markup resolve to files under assets/html/.
		SummaryBackGraphForCompare graph=new SummaryBackGraphForCompare("50",LeftrStance, LeftRSwing, LeftlStance, LeftlSwing);
		webViewLeft.loadDataWithBaseURL("file:///android_asset/html/",
				graph.getGraph(), "text/html", "UTF-8", "");
		// From API 11 the background is black with alpha 1, nearly invisible; below that it is
		// fully transparent.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			 webViewLeft.setBackgroundColor(0x01000000);
			 } else {
			 webViewLeft.setBackgroundColor(0x00000000);
			 }
		
		//RIGHT GRAPH
		double RdxPercent = Math.round(processedDataRight.get("PercentageL5_dx") * 100) / 100.0;
		float Rtemp = (float) RdxPercent;
		String RightTemp = String.valueOf(RdxPercent);
		double RightPercTemp = (100 - Rtemp);
		String RightPercTemp2 = "" + RightPercTemp;

		String RightRSwing = String.valueOf(RightPercentageSwingRight);
		String RightrStance = "" + (100 - RightPercentageSwingRight);
		String RightlSwing = String.valueOf(RightPercentageSwingLeft);
		String RightlStance = "" + (100 - RightPercentageSwingLeft);


		webViewRight.getSettings().setJavaScriptEnabled(true);
		
		SummaryBackGraphForCompare graphR=new SummaryBackGraphForCompare("50",RightrStance, RightRSwing, RightlStance, RightlSwing);
		
		webViewRight.loadDataWithBaseURL("file:///android_asset/html/",
				graphR.getGraph(), "text/html", "UTF-8", "");
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			 webViewRight.setBackgroundColor(0x01000000);
			 } else {
			 webViewRight.setBackgroundColor(0x00000000);
			 }

		// The three arrays are parallel: index i holds the label, left value and right value of
		// one metric. The loop below pairs index i with graphs[i], so all four must keep six
		// entries in the same order.
		String[] listArrayText = new String[6];
		String[] listArrayDetailsLeft = new String[6];
		String[] listArrayDetailsRight = new String[6];

		listArrayText[0] = getString(R.string.pelvis_displacement_m);
		listArrayText[1] = getString(R.string.pelvis_tilt_text);
		listArrayText[2] = getString(R.string.pelvis_obliquity_text);
		listArrayText[3] = getString(R.string.pelvis_rotation_text);
		listArrayText[4] = getString(R.string.distance_graph);
		listArrayText[5] = getString(R.string.average_speed_liveactivity);

		// LEFT RUN VALUES GO HERE
		listArrayDetailsLeft[0] = Math.round(processedDataLeft.get("Pelvis_Displacement_avg") * 100) / 100.0+"";
		listArrayDetailsLeft[1] = Math.round(processedDataLeft.get("Range_Array_avg_Gait_Cycle_Angle_GyroY") * 100) / 100.0+"";
		listArrayDetailsLeft[2] = Math.round(processedDataLeft.get("Range_Array_avg_Gait_Cycle_Angle_GyroZ") * 100) / 100.0+"";
		listArrayDetailsLeft[3] = Math.round(processedDataLeft.get("Range_Array_avg_Gait_Cycle_Angle_GyroX") * 100) / 100.0+"";
		// Distance is rounded to a whole number, giving text such as "5012", which the outdoor
		// branch parses back with Double.valueOf.
		listArrayDetailsLeft[4] = Math.round(processedDataLeft.get("Interval_Distance"))+"";
		listArrayDetailsLeft[5] = Math.round(processedDataLeft.get("Average_Speed") * 100) / 100.0+"";

		// outdoor runs: average speed in km/h from interval time and interval distance
		if(intent.getIntExtra("1Environment", 0)==1){
			int totalSecsC = processedDataLeft.get("Interval_Time").intValue();
			
			double decHours= totalSecsC/3600.000;
			double distKM=Double.valueOf(listArrayDetailsLeft[4])/1000.00;
			double speed=distKM/decHours;
			listArrayDetailsLeft[5]=speed+"";
			listArrayDetailsLeft[5]=Math.round(Double.valueOf(listArrayDetailsLeft[5]) * 100) / 100.0+"";
		} 
		// intValue drops any fraction of a second before formatting. For example, 3725 s gives 1
		// hour, 2 minutes and 5 seconds, shown as "01:02:05".
		int totalSecs = processedDataLeft.get("Interval_Time").intValue(); 
		String totalTime = String.format("%02d:%02d:%02d", totalSecs / 3600, totalSecs % 3600 / 60, totalSecs % 60);
		totalTimeLeft.setText(totalTime);
		// Reads back the time just set and prefixes it with the localized label and a colon, so
		// the view ends up as "<label>:01:02:05".
		totalTimeLeft.setText(getResources().getString(R.string.total_time_liveactivity) + ":" + totalTimeLeft.getText());


		// RIGHT RUN VALUES GO HERE
		listArrayDetailsRight[0] = Math.round(processedDataRight.get("Pelvis_Displacement_avg") * 100) / 100.0+"";
		listArrayDetailsRight[1] = Math.round(processedDataRight.get("Range_Array_avg_Gait_Cycle_Angle_GyroY") * 100) / 100.0+"";
		listArrayDetailsRight[2] = Math.round(processedDataRight.get("Range_Array_avg_Gait_Cycle_Angle_GyroZ") * 100) / 100.0+"";
		listArrayDetailsRight[3] =Math.round(processedDataRight.get("Range_Array_avg_Gait_Cycle_Angle_GyroX") * 100) / 100.0+"";
		listArrayDetailsRight[4] = Math.round(processedDataRight.get("Interval_Distance"))+"";
		listArrayDetailsRight[5] =  Math.round(processedDataRight.get("Average_Speed") * 100) / 100.0+"";

		// Same outdoor speed recomputation as the left run, driven by the second environment extra
		// and the right map.
		if(intent.getIntExtra("2Environment", 0)==1) {

			int totalSecs2 = processedDataRight.get("Interval_Time").intValue();
			double decHours= totalSecs2/3600.000;
			double distKM=Double.valueOf(listArrayDetailsRight[4])/1000.00;
			double speed=distKM/decHours;
			listArrayDetailsRight[5]=speed+"";
			listArrayDetailsRight[5]=Math.round(Double.valueOf(listArrayDetailsRight[5]) * 100) / 100.0+"";
		
		} 
		Log.d("Speed",listArrayDetailsRight[5]);
		// Same truncation and hh:mm:ss formatting as the left total time; hours are not capped, so
		// runs over 99 hours print more than two hour digits.
		int totalSecs2 = processedDataRight.get("Interval_Time").intValue(); 
		String totalTime2 = String.format("%02d:%02d:%02d", totalSecs2 / 3600, totalSecs2 % 3600 / 60, totalSecs2 % 60);
		totalTimeRight.setText(totalTime2);

		totalTimeRight.setText(getResources().getString(R.string.total_time_liveactivity) + ":" + totalTimeRight.getText());

		// populate the graphs
		for (int i = 0; i < graphs.length; i++) {

			graphs[i].getSettings().setJavaScriptEnabled(true);

			// The HTML is loaded before the settings below are applied; those settings then take
			// effect on the view that is already loading.
			graphs[i].loadDataWithBaseURL(
					"file:///android_asset/html/",
					new CompareBackGraph(listArrayDetailsLeft[i],listArrayDetailsRight[i]," ").getGraph(),
							"text/html", "UTF-8", "");
							
							if (android.os.Build.VERSION.SDK_INT >= 11) {
								 graphs[i].setBackgroundColor(0x01000000);
								 } else {
								 graphs[i].setBackgroundColor(0x00000000);
								 }
							Log.d("Graphsi:", graphs.length+"");
							graphs[i].getSettings().setDomStorageEnabled(true);
							graphs[i].setWebChromeClient(new WebChromeClient());
							graphs[i].setVerticalScrollBarEnabled(false);

							graphs[i].setHorizontalScrollBarEnabled(false);
							graphs[i].getSettings().setLoadWithOverviewMode(true);
							graphs[i].getSettings().setUseWideViewPort(true);
							graphs[i].setScrollContainer(false);
						
							graphs[i].getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
							// consume touches so the graphs cannot be scrolled
							graphs[i].setOnTouchListener(new View.OnTouchListener() {

								// Returning true consumes every touch event, so the WebView never
								// receives it and cannot scroll or zoom.
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									return true;
								}
							});
		}

	}

	// footer buttons listener//

		public void live_footer_button(View view) {
		
		}

		public void live_run_footer_button(View view) {
			
			// Hands the run-footer click to the shared GlobalFooterButtons created in onCreate.
			footerButtons.run();
		}

		public void setup_footer_button(View view) {
			
			// Hands the setup-footer click to the same GlobalFooterButtons instance.
			footerButtons.setup();
		}

			// header buttons listener//

		public void go_back_header_button(View view) {
			// Closing this activity drops both runs' loaded data along with it.
			finish();
			return;
		}

	
}
