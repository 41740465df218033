/*
 * Shows two previously recorded runs side by side, one in a left column and one in a right column,
 * using the foot metrics of each. onCreate binds the views, reads each run's date, environment
 * flag and score from the launching Intent, and then calls useRunResFile. useRunResFile loads each
 * run's processed data through CurrentRunFiles and fills two five-value score arrays. updateData
 * turns those maps into two summary graphs, two total-time labels and thirteen per-metric
 * comparison graphs, so it must run only after useRunResFile has set both maps. Tapping either
 * summary panel opens a larger copy of that side's graph in a dialog.
 */
package com.nortaria.wivarunning.MainActivities.YourStory.Compare;

import ObteZa.SensorData;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaria.wivarunning.Live.GlobalFooterButtons;
import com.nortaria.wivarunning.Live.Summary.CurrentRunFiles;
import com.nortaria.wivarunning.Live.Summary.GraphComponents.ListGraphs.CompareFootGraph;
import com.nortaria.wivarunning.Live.Summary.GraphComponents.SummaryFootGraph;
import com.nortaria.wivarunning.Live.SummaryDataContainer;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.splunk.mint.Mint;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows summary from the foot section of two different runs that have been compared by the user
 */
public class CompareFoot extends Activity {

    /**
     * Kept so that useRunResFile and updateData can read the extras keyed "1…" for the left run
     * and "2…" for the right run after onCreate has finished.
     */
    private Intent intent;
    private String devicePosition;
    private boolean fromStory;
    private int environmentState;

    private static ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataContainer;

    /**
     * Metric-name to value map for the left run, taken from the processed run file. It is null
     * until useRunResFile runs, and updateData reads it key by key.
     */
    private ConcurrentHashMap<String, Float> processedDataLeft;
    private ConcurrentHashMap<String, Float> processedDataRight;

    private TextView stepNumberLabel, strideRateLabel, strideDurationLabel, flightTimeLabel, contactTimeLabel, heelStrikeLabel, midFootStrikeLabel, toeStrikeLabel, pronationLabel, neutralLabel, supinationLabel, distanceLabel, averageSpeedLabel;
    /**
     * Thirteen comparison WebViews; graphs[i] shows entry i of both detail arrays built in
     * updateData.
     */
    private WebView[] graphs;

    private ListView listLeft;
    private ListView listRight;

    private WebView webViewLeft;
    private WebView webViewRight;
    private LinearLayout linearLayoutLeft;
    private LinearLayout linearLayoutRight;

    /**
     * Five summary scores in a fixed order: 0 FootStrike, 1 FootSupport, 2 Effectiveness, 3
     * Endurance, 4 Speed. The inline graph and the click dialog both read the same array.
     */
    private float[] graphPointsLeft = new float[5];
    private float[] graphPointsRight = new float[5];

    private TextView dateLeft, dateRight, scoreLeft, scoreRight, headerText, environmentTextLeft, environmentTextRight, totalTimeLeft, totalTimeRight;
    final String logPos=getClass().getSimpleName();

    private GlobalFooterButtons footerButtons;
    private Button globalHeaderBack;

    private SetupTableSQLiteHelper db;
    private SharedPreferences sharedPreferences;
    private HashMap<String, String> setupSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

        intent = getIntent();

        dataContainer = SummaryDataContainer.dataContainer;

        this.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The helper is used here only to read the setup row into setupSettings.
        db = new SetupTableSQLiteHelper(getApplicationContext());

        setupSettings = db.getSetup();

        // One typeface is loaded from the assets and applied to every label and header below.
        Typeface veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");

        // HashMap.get returns null if the setup row has no "type_location" entry.
        devicePosition = setupSettings.get("type_location");

        // These are static fields on SensorData, so this assignment changes the values that any
        // other code reading SensorData in the process will see.
        SensorData.DeviceDescription = "LA032.04-16bit";
        SensorData.AccSensibility = 3;
        SensorData.GyroSensibility = 3;

        // The layout must be inflated before the findViewById calls below, or they return null.
        setContentView(R.layout.your_story_compare_foot);
        // The order of this array is the index contract with updateData: entries 0–10 are the
        // step, stride, contact and foot-type metrics, 11 is distance and 12 is average speed.
        graphs = new WebView[] {(WebView) findViewById(R.id.compare_foot_run_webgraph),
                (WebView) findViewById(R.id.compare_foot_run_webgraph1),
                (WebView) findViewById(R.id.compare_foot_run_webgraph2),
                (WebView) findViewById(R.id.compare_foot_run_webgraph3),
                (WebView) findViewById(R.id.compare_foot_run_webgraph4),
                (WebView) findViewById(R.id.compare_foot_run_webgraph5),
                (WebView) findViewById(R.id.compare_foot_run_webgraph6),
                (WebView) findViewById(R.id.compare_foot_run_webgraph7),
                (WebView) findViewById(R.id.compare_foot_run_webgraph8),
                (WebView) findViewById(R.id.compare_foot_run_webgraph9),
                (WebView) findViewById(R.id.compare_foot_run_webgraph10),
                (WebView) findViewById(R.id.compare_foot_run_distance),
                (WebView) findViewById(R.id.compare_foot_run_speed),
        };

        webViewLeft = (WebView) findViewById(R.id.compare_graph_left);
        webViewRight = (WebView) findViewById(R.id.compare_graph_right);
        linearLayoutLeft = (LinearLayout) findViewById(R.id.net_graph_left);
        linearLayoutRight = (LinearLayout) findViewById(R.id.net_graph_right);

        stepNumberLabel = (TextView) findViewById(R.id.text1);
        strideRateLabel = (TextView) findViewById(R.id.text2);
        strideDurationLabel = (TextView) findViewById(R.id.text3);
        flightTimeLabel = (TextView) findViewById(R.id.text4);
        contactTimeLabel = (TextView) findViewById(R.id.text5);
        heelStrikeLabel = (TextView) findViewById(R.id.text6);
        midFootStrikeLabel = (TextView) findViewById(R.id.text7);
        toeStrikeLabel = (TextView) findViewById(R.id.text8);
        pronationLabel = (TextView) findViewById(R.id.text9);
        neutralLabel = (TextView) findViewById(R.id.text10);
        supinationLabel = (TextView) findViewById(R.id.text11);

        distanceLabel = (TextView) findViewById(R.id.text12);
        averageSpeedLabel = (TextView) findViewById(R.id.text13);


        stepNumberLabel.setText(R.string.step_number);
        strideRateLabel.setText(R.string.new_run_stride_rate);
        strideDurationLabel.setText(R.string.new_run_stride_duration);
        flightTimeLabel.setText(R.string.new_run_flight_time);
        contactTimeLabel.setText(R.string.new_run_contact_time);
        heelStrikeLabel.setText(R.string.heel_strike_percent);
        midFootStrikeLabel.setText(R.string.mid_foot_strike_percent);
        toeStrikeLabel.setText(R.string.toe_strike_percent);
        pronationLabel.setText(R.string.pronation_percentage);
        neutralLabel.setText(R.string.neutral_percentage);
        supinationLabel.setText(R.string.supination_percentage);

        distanceLabel.setText(R.string.distance_graph);
        averageSpeedLabel.setText(R.string.average_speed_liveactivity);


        stepNumberLabel.setTypeface(veneerTwo);
        strideRateLabel.setTypeface(veneerTwo);
        strideDurationLabel.setTypeface(veneerTwo);
        flightTimeLabel.setTypeface(veneerTwo);
        contactTimeLabel.setTypeface(veneerTwo);
        heelStrikeLabel.setTypeface(veneerTwo);
        midFootStrikeLabel.setTypeface(veneerTwo);
        toeStrikeLabel.setTypeface(veneerTwo);
        pronationLabel.setTypeface(veneerTwo);
        neutralLabel.setTypeface(veneerTwo);
        supinationLabel.setTypeface(veneerTwo);

        distanceLabel.setTypeface(veneerTwo);
        averageSpeedLabel.setTypeface(veneerTwo);

        // A tap on the left panel builds a fresh dialog each time. It reads graphPointsLeft when
        // the tap happens, so it shows whatever useRunResFile stored there.
        linearLayoutLeft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                AlertDialog.Builder graphShow = new AlertDialog.Builder(CompareFoot.this);
                graphShow.setTitle(getString(R.string.performance_graph));

                WebView webView = new WebView(CompareFoot.this);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

                // Uses the three-argument getGraph form with "700", unlike the two-argument form
                // used for the inline panels in updateData.
                SummaryFootGraph summaryFootGraph = new SummaryFootGraph(graphPointsLeft);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadDataWithBaseURL("file:///android_asset/html/",
                        summaryFootGraph.getGraph(true, "700", CompareFoot.this), "text/html", "UTF-8", "");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    webView.setBackgroundColor(0x01000000);  //almost transparent, for honeycomb devices and above
                }else {
                    webView.setBackgroundColor(0x00000000);  //this is hexadecimal transparent
                }
                webView.setWebChromeClient(new WebChromeClient());

                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setMinimumHeight(500);

                graphShow.setView(webView);
                // The listener is empty because an AlertDialog dismisses itself when its negative
                // button is pressed.
                graphShow.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                graphShow.show();
            }
        });

        // Mirrors the left handler but uses graphPointsRight, so any change to one dialog has to
        // be copied to the other.
        linearLayoutRight.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                AlertDialog.Builder graphShow = new AlertDialog.Builder(CompareFoot.this);
                graphShow.setTitle(getString(R.string.performance_graph));

                WebView webView = new WebView(CompareFoot.this);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

                SummaryFootGraph summaryFootGraph = new SummaryFootGraph(graphPointsRight);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadDataWithBaseURL("file:///android_asset/html/",
                        summaryFootGraph.getGraph(true, "700", CompareFoot.this), "text/html", "UTF-8", "");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    webView.setBackgroundColor(0x01000000);  //almost transparent, for honeycomb devices and above
                }else {
                    webView.setBackgroundColor(0x00000000);  //this is hexadecimal transparent
                }
                webView.setWebChromeClient(new WebChromeClient());

                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setMinimumHeight(500);

                graphShow.setView(webView);
                graphShow.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                graphShow.show();
            }
        });

        dateLeft = (TextView) findViewById(R.id.compare_date_left);
        dateRight = (TextView) findViewById(R.id.compare_date_right);
        scoreLeft = (TextView) findViewById(R.id.compare_score_left);
        scoreRight = (TextView) findViewById(R.id.compare_score_right);
        headerText = (TextView) findViewById(R.id.running_compare_header_text);
        environmentTextLeft = (TextView) findViewById(R.id.compare_environment_left);
        environmentTextRight = (TextView) findViewById(R.id.compare_environment_right);

        totalTimeLeft = (TextView) findViewById(R.id.total_time_left);
        totalTimeRight = (TextView) findViewById(R.id.total_time_right);


        dateLeft.setTypeface(veneerTwo);
        dateRight.setTypeface(veneerTwo);
        scoreLeft.setTypeface(veneerTwo);
        scoreRight.setTypeface(veneerTwo);
        headerText.setTypeface(veneerTwo);
        environmentTextRight.setTypeface(veneerTwo);
        environmentTextLeft.setTypeface(veneerTwo);

        totalTimeLeft.setTypeface(veneerTwo);
        totalTimeRight.setTypeface(veneerTwo);


        footerButtons = new GlobalFooterButtons(this);

        // The same "1Date" extra is the key that useRunResFile passes to CurrentRunFiles to load
        // this run.
        dateLeft.setText("Resume "+intent.getStringExtra("1Date"));

        dateRight.setText("Resume "+intent.getStringExtra("2Date"));

        // A missing extra defaults to 0, so a run with no environment flag is labelled Indoor.
        if(intent.getIntExtra("1Environment",0) ==1){
            //run outdoors, 1 means true, 0 means false,
            environmentTextLeft.setText("Outdoor");
        }else{
            //run indoors
            environmentTextLeft.setText("Indoor");
        }

        if(intent.getIntExtra("2Environment",0) ==1){
            //run outdoors
            environmentTextRight.setText("Outdoor");
        }else{
            //run indoors
            environmentTextRight.setText("Indoor");
        }

        globalHeaderBack = (Button) findViewById(R.id.inner_back_button);
        globalHeaderBack.setTypeface(veneerTwo);

        // useRunResFile has to come first, because updateData unboxes values from
        // processedDataLeft and processedDataRight, and both stay null until useRunResFile sets
        // them.
        useRunResFile();
        updateData();
    }

    /**
     * Loads both runs' processed maps and copies their five summary scores into the graph-point
     * arrays.
     */
    private void useRunResFile() {

        // Only element 0 of the returned array is used, and it is cast unchecked to a
        // String-to-Float map.
        processedDataLeft = (ConcurrentHashMap<String, Float>) CurrentRunFiles.processCurrentRunFile(intent.getStringExtra("1Date"))[0];

        // Each key has to be present, because get returns null for a missing key and unboxing null
        // into the float array throws a NullPointerException.
        graphPointsLeft[0] = processedDataLeft.get("FootStrike");
        graphPointsLeft[1] = processedDataLeft.get("FootSupport");
        graphPointsLeft[2] = processedDataLeft.get("Effectiveness");
        graphPointsLeft[3] = processedDataLeft.get("Endurance");
        graphPointsLeft[4] = processedDataLeft.get("Speed");

        processedDataRight = (ConcurrentHashMap<String, Float>) CurrentRunFiles.processCurrentRunFile(intent.getStringExtra("2Date"))[0];

        graphPointsRight[0] = processedDataRight.get("FootStrike");
        graphPointsRight[1] = processedDataRight.get("FootSupport");
        graphPointsRight[2] = processedDataRight.get("Effectiveness");
        graphPointsRight[3] = processedDataRight.get("Endurance");
        graphPointsRight[4] = processedDataRight.get("Speed");

        updateData();
    }

    /**
     * Renders the summary graphs, the score labels, the total times and the thirteen per-metric
     * comparisons from the two processed maps.
     */
    private void updateData() {


        webViewLeft.getSettings().setJavaScriptEnabled(true);
        webViewRight.getSettings().setJavaScriptEnabled(true);

        SummaryFootGraph summaryFootGraphLeft = new SummaryFootGraph(graphPointsLeft);
        SummaryFootGraph summaryFootGraphRight = new SummaryFootGraph(graphPointsRight);
        // The two-argument getGraph form renders the compact in-page version of the summary graph.
        webViewLeft.loadDataWithBaseURL("file:///android_asset/html/", summaryFootGraphLeft.getGraph(false, this), "text/html", "UTF-8","");
        webViewRight.loadDataWithBaseURL("file:///android_asset/html/", summaryFootGraphRight.getGraph(false, this), "text/html", "UTF-8","");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            webViewLeft.setBackgroundColor(0x01000000);  //almost transparent, for honeycomb devices and above
            webViewRight.setBackgroundColor(0x01000000);  //almost transparent, for honeycomb devices and above
        }else {
            webViewLeft.setBackgroundColor(0x00000000);  //this is hexadecimal transparent
            webViewRight.setBackgroundColor(0x00000000);  //this is hexadecimal transparent
        }
        // DOM storage is turned on for the left summary view only.
        webViewLeft.getSettings().setDomStorageEnabled(true);

        // The scores are shown exactly as the caller sent them in the Intent, with no formatting.
        scoreLeft.setText(intent.getStringExtra("1Score"));
        scoreRight.setText(intent.getStringExtra("2Score"));

        String[] listArrayTextFoot = new String[13];
        String[] listArrayDetailsFootLeft = new String[13];
        String[] listArrayDetailsFootRight = new String[13];

        listArrayTextFoot[0] = getString(R.string.step_number);
        listArrayTextFoot[1] = getString(R.string.new_run_stride_rate);
        listArrayTextFoot[2] = getString(R.string.new_run_stride_duration);
        listArrayTextFoot[3] = getString(R.string.new_run_flight_time);
        listArrayTextFoot[4] = getString(R.string.new_run_contact_time);
        listArrayTextFoot[5] = getString(R.string.heel_strike_percent);
        listArrayTextFoot[6] = getString(R.string.mid_foot_strike_percent);
        listArrayTextFoot[7] = getString(R.string.toe_strike_percent);
        listArrayTextFoot[8] = getString(R.string.pronation_percentage);
        listArrayTextFoot[9] = getString(R.string.neutral_percentage);
        listArrayTextFoot[10] = getString(R.string.supination_percentage);

        listArrayTextFoot[11] = getString(R.string.distance_graph);
        listArrayTextFoot[12] = getString(R.string.average_speed_liveactivity);



        // String.valueOf on a Float keeps the decimal part, so a step count of 1234 is shown as
        // "1234.0".
        listArrayDetailsFootLeft[0] = String.valueOf(processedDataLeft.get("Step_Number"));
        // Rounds to two decimals: 3.14159 becomes 314.159, rounds to 314, is cast to double and
        // becomes 3.14. The cast is needed so the division by 100 keeps the fraction.
        listArrayDetailsFootLeft[1] = "" + ((double) Math.round(processedDataLeft.get("Stride_Rate_Min_avg") * 100)) / 100;
        // The int cast turns /100 into integer division, so the result is a whole number: 512.678
        // becomes 51267.8, rounds to 51268, then drops to 512.
        listArrayDetailsFootLeft[2] = "" + ((int) Math.round(processedDataLeft.get("Stride_Duration_MilliSec_avg") * 100)) / 100;
        listArrayDetailsFootLeft[3] = "" + ((int) Math.round(processedDataLeft.get("Fly_Time_MilliSec_avg") * 100)) / 100;
        listArrayDetailsFootLeft[4] = "" + ((int) Math.round(processedDataLeft.get("Contact_Time_MilliSec_avg") * 100)) / 100;
        listArrayDetailsFootLeft[5] = "" + ((double) Math.round(processedDataLeft.get("HeelStriker_Percentage") * 100)) / 100;
        listArrayDetailsFootLeft[6] = "" + ((double) Math.round(processedDataLeft.get("MidFootStriker_Percentage") * 100)) / 100;
        listArrayDetailsFootLeft[7] = "" + ((double) Math.round(processedDataLeft.get("ToeStriker_Percentage") * 100)) / 100;
        listArrayDetailsFootLeft[8] = "" + ((double) Math.round(processedDataLeft.get("Pronation_Percentage") * 100)) / 100;
        listArrayDetailsFootLeft[9] = "" + ((double) Math.round(processedDataLeft.get("Neutral_Percentage") * 100)) / 100;
        listArrayDetailsFootLeft[10] = "" + ((double) Math.round(processedDataLeft.get("Supination_Percentage") * 100)) / 100;

        // Rounded to a whole number; the outdoor branch below parses this string back and divides
        // it by 1000 to get the km/h figure.
        listArrayDetailsFootLeft[11] = "" + Math.round(processedDataLeft.get("Interval_Distance"));
        // This is the stored average speed; for outdoor runs the branch below replaces it with a
        // value worked out from distance and time.
        listArrayDetailsFootLeft[12] = "" + ((double) Math.round(processedDataLeft.get("Average_Speed") * 100)) / 100;


        if (intent.getIntExtra("1Environment", 0) == 1) {
            //run outdoors, 1 means true, 0 means false,
            int secs = processedDataLeft.get("Interval_Time").intValue();
            // The literal 3600. is a double, which avoids integer division: 1800 seconds becomes
            // 0.5 hours rather than 0.
            double decHours = secs/3600.;

            //unit in km/h
            double avgSpeed=(Double.valueOf(listArrayDetailsFootLeft[11])/1000)/decHours;
            listArrayDetailsFootLeft[12] = "" + avgSpeed;
            // The raw quotient from the previous line is parsed back and rounded to two decimals,
            // so 10.462 becomes 1046.2, rounds to 1046, and ends as 10.46.
            listArrayDetailsFootLeft[12] = "" + (double) Math.round(Double.valueOf(listArrayDetailsFootLeft[12]) * 100) / 100;



        }

        //Calculate total running time
        int totalSecs = processedDataLeft.get("Interval_Time").intValue();
        //Convert from seconds to hours, minutes and seconds
        String totalTime=String.format("%02d:%02d:%02d", totalSecs / 3600, (totalSecs % 3600) / 60, (totalSecs % 60));
        // Example: 3725 seconds is 3725 / 3600 = 1 hour, 125 / 60 = 2 minutes and 3725 % 60 = 5
        // seconds, which formats as "01:02:05". The next line reads this text back and puts the
        // localized label before it.
        totalTimeLeft.setText(totalTime);
        //show units
        totalTimeLeft.setText(getResources().getString(R.string.total_time_liveactivity)+":"+totalTimeLeft.getText());



        // The right run follows the same rounding rules as the left run, index by index, so the
        // values in each comparison graph line up.
        listArrayDetailsFootRight[0] = String.valueOf(processedDataRight.get("Step_Number"));
        listArrayDetailsFootRight[1] = "" + ((double) Math.round(processedDataRight.get("Stride_Rate_Min_avg") * 100)) / 100;
        listArrayDetailsFootRight[2] = "" + ((int) Math.round(processedDataRight.get("Stride_Duration_MilliSec_avg") * 100)) / 100;
        listArrayDetailsFootRight[3] = "" + ((int) Math.round(processedDataRight.get("Fly_Time_MilliSec_avg") * 100)) / 100;
        listArrayDetailsFootRight[4] = "" + ((int) Math.round(processedDataRight.get("Contact_Time_MilliSec_avg") * 100)) / 100;
        listArrayDetailsFootRight[5] = "" + ((double) Math.round(processedDataRight.get("HeelStriker_Percentage") * 100)) / 100;
        listArrayDetailsFootRight[6] = "" + ((double) Math.round(processedDataRight.get("MidFootStriker_Percentage") * 100)) / 100;
        listArrayDetailsFootRight[7] = "" + ((double) Math.round(processedDataRight.get("ToeStriker_Percentage") * 100)) / 100;
        listArrayDetailsFootRight[8] = "" + ((double) Math.round(processedDataRight.get("Pronation_Percentage") * 100)) / 100;
        listArrayDetailsFootRight[9] = "" + ((double) Math.round(processedDataRight.get("Neutral_Percentage") * 100)) / 100;
        listArrayDetailsFootRight[10] = "" + ((double) Math.round(processedDataRight.get("Supination_Percentage") * 100)) / 100;

        listArrayDetailsFootRight[11] = "" + Math.round(processedDataRight.get("Interval_Distance"));
        listArrayDetailsFootRight[12] = "" + ((double) Math.round(processedDataRight.get("Average_Speed") * 100)) / 100;

        // Uses the right run's own environment extra, so the two sides can differ, with one side
        // showing its stored speed and the other its computed speed.
        if (intent.getIntExtra("2Environment", 0) == 1) {
            //run outdoors, 1 means true, 0 means false,
            int secs = processedDataRight.get("Interval_Time").intValue();
            double decHours = secs/3600.;

            //unit in km/h
            double avgSpeed=(Double.valueOf(listArrayDetailsFootRight[11])/1000)/decHours;
            listArrayDetailsFootRight[12] = "" + avgSpeed;
            listArrayDetailsFootRight[12] = "" + (double) Math.round(Double.valueOf(listArrayDetailsFootRight[12]) * 100) / 100;


        }
        //[12] is the speed
        Log.d("SpeedFoot",listArrayDetailsFootRight[12]);

        //Calculate total running time
        int totalSecsR = processedDataRight.get("Interval_Time").intValue();
        //Convert from seconds to hours, minutes and seconds
        String totalTimeR=String.format("%02d:%02d:%02d", totalSecsR / 3600, (totalSecsR % 3600) / 60, (totalSecsR % 60));
        // The text is written twice, and the second call builds its string from the first one by
        // reading it back with getText.
        totalTimeRight.setText(totalTimeR);
        totalTimeRight.setText(getResources().getString(R.string.total_time_liveactivity)+":"+totalTimeRight.getText());



        // Both detail arrays have thirteen entries, so graphs must not grow past thirteen unless
        // those arrays grow with it.
        for(int i=0; i< graphs.length; i++) {
            graphs[i].getSettings().setJavaScriptEnabled(true);
            // Each CompareFootGraph gets the left and right value strings for one metric plus a
            // single-space third argument, and its HTML is loaded against the asset html folder as
            // the base URL.
            graphs[i].loadDataWithBaseURL("file:///android_asset/html/", new CompareFootGraph(listArrayDetailsFootLeft[i], listArrayDetailsFootRight[i], " ").getGraph(), "text/html", "UTF-8", "");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                graphs[i].setBackgroundColor(0x01000000);  //almost transparent, for honeycomb devices and above
            } else {
                graphs[i].setBackgroundColor(0x00000000);  //this is hexadecimal transparent
            }
            graphs[i].getSettings().setDomStorageEnabled(true);
            graphs[i].setWebChromeClient(new WebChromeClient());
            graphs[i].setVerticalScrollBarEnabled(false);
            graphs[i].setHorizontalScrollBarEnabled(false);
            graphs[i].getSettings().setLoadWithOverviewMode(true);
            graphs[i].getSettings().setUseWideViewPort(true);
            graphs[i].setScrollContainer(false);
            graphs[i].getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // Returning true uses up every touch, so these graphs cannot be scrolled or zoomed and
            // do not respond to taps.
            graphs[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    //footer buttons
    public void live_footer_button(View v){
    }

    /**
     * The public void method(View) signature is the form that an android:onClick layout attribute
     * needs; this one passes the tap on to the shared footer helper.
     */
    public void live_run_footer_button(View v){
        footerButtons.run();
    }

    /**
     * Passes the tap on to the setup action of the shared footer helper.
     */
    public void setup_footer_button(View v){
        footerButtons.setup();
    }

    /**
     * Closes this screen and returns to the previous activity on the back stack.
     */
    public void go_back_header_button(View v){
        finish();
    }

}
