/*
 * Builds the foot-sensor running summary screen. It inflates and styles the layout, then fills it
 * from one of two sources: a run that has just finished live, or a stored run reopened from the
 * story list. The "FromStory" intent flag chooses the source. Stored runs are read through
 * CurrentRunFiles in useRunResFile. Live runs take their figures from SummaryDataContainer,
 * LiveActivity's static fields, the intent extras and the setup table. Either path fills
 * processedData, graphPoints and setTarget and then calls updateData, which works out time,
 * distance, pace and speed, draws the score graph in a WebView and passes three parallel string
 * arrays to dataTable for the result table.
 */
package com.nortaria.wivarunning.Live.Summary.SummaryPages;

import ObteZa.SensorData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nortaria.wivarunning.Live.GlobalFooterButtons;
import com.nortaria.wivarunning.Live.LiveActivity;
import com.nortaria.wivarunning.Live.Summary.CurrentRunFiles;
import com.nortaria.wivarunning.Live.Summary.GraphComponents.SummaryFootGraph;
import com.nortaria.wivarunning.Live.SummaryDataContainer;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.splunk.mint.Mint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every field is set up in onCreateView. updateData and dataTable read the views, maps and arrays
 * it leaves behind, so they can only run after that setup.
 */
public class RunningSummaryFoot extends Fragment {
    private View v = null;
    private Bundle arguments;
    private TextView totalTimeText;
    private TextView totalTimeHeader;
    private TextView distanceHeader;
    private TextView averageTimeHeader;
    private TextView averageSpeedHeader;
    private TextView runningOverallData;
    private TextView averageSpeedText;
    private TextView dateText;
    private TextView typeText;
    private TextView environmentText;

    private TextView distanceKmText;
    private TextView runPaceText;
    private Typeface veneerTwo;
    private TextView footPercentage;
    private GlobalFooterButtons footerButtons;
    private LinearLayout linearLayout, graphLayout;
    WebView webView;
    private Button globalHeaderBack;
    private ListView statList;
    public static Handler h_run;
    /**
     * Shared static text holding the run's distance in meters as shown on screen. updateData
     * writes it and then parses it back for pace and speed, so it must stay plain numeric text.
     */
    public static String distanceNotNull;

    private HashMap<String, String> setupSettings;
    private SetupTableSQLiteHelper db;
    private String devicePosition;
    private SharedPreferences sharedPreferences;
    private String[] setTarget;

    private boolean fromStory;
    private Intent intent;
    private int environmentState;
    private ConcurrentHashMap<String, Float> processedData;
    private ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> graphDataContainer;
    /**
     * Static reference taken from SummaryDataContainer.dataContainer in onCreateView. On the live
     * path it is handed to processDataContainer to build processedData.
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataContainer;
    HashMap<String, Double> runResultMap = new HashMap<>();
    final String logPos = getClass().getSimpleName();
    /**
     * Five graph scores, in the order useRunResFile fills them: foot strike, foot support,
     * effectiveness, endurance, speed. The live path replaces the whole array with the intent's
     * FootGraphPoints.
     */
    private float[] graphPoints = new float[5];
    /**
     * Read from the SetupFromTrial extra. When true, updateData saves this run's measured values
     * as the new setup.
     */
    private boolean trialRun = false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // All inputs are gathered in one pass: views, fonts, date, leg type, environment and then
        // data. The data step comes last because updateData writes into the views looked up here.
        v = inflater.inflate(R.layout.summary_screen_foot, container, false );
        linearLayout = (LinearLayout)v.findViewById(R.id.clickable_graph_layout);
        Mint.initAndStartSession(v.getContext(), "YOUR_MINT_API_KEY");
        // Tapping the graph area opens a dialog with a larger rendering of the current
        // graphPoints. clickable_graph_layout further down builds the same dialog.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder graphAlert=new AlertDialog.Builder(getActivity());
                graphAlert.setTitle(getString(R.string.performance_graph));

                WebView webView = new WebView(getActivity());
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                SummaryFootGraph summaryFootGraph = new SummaryFootGraph(graphPoints);
                webView.getSettings().setJavaScriptEnabled(true);
                // The generated HTML uses the app's asset html folder as its base URL, so relative
                // references in the page resolve to files bundled with the app.
                webView.loadDataWithBaseURL("file:///android_asset/html/",summaryFootGraph.getGraph(true,"700",getActivity() ).toString(),"text/html", "UTF-8","");
                // On API 11 and later the background is an ARGB colour with alpha 1 out of 255,
                // which is almost fully transparent. Older versions use Color.TRANSPARENT.
                if (Build.VERSION.SDK_INT >= 11)
                    webView.setBackgroundColor(0x01000000);
                else webView.setBackgroundColor(Color.TRANSPARENT);
                summaryFootGraph.getGraph(true, getActivity()).toString();
                webView.setWebChromeClient(new WebChromeClient());
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setMinimumHeight(500);

                graphAlert.setView(webView);
                // The close button needs no code of its own, because AlertDialog buttons dismiss
                // the dialog after their handler runs.
                graphAlert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                graphAlert.show();
            }
        });

        // Every input comes from the host activity's intent rather than the fragment arguments:
        // Date, Type, Environment, Score, FootGraphPoints and both flags.
        intent= getActivity().getIntent();
        trialRun = intent.getBooleanExtra("SetupFromTrial", false);
        Log.d("TrialRun",""+ trialRun);

        dataContainer = SummaryDataContainer.dataContainer;

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // getSetup returns the saved setup as string pairs. The live path parses type_location and
        // type_environment with Integer.parseInt, so both must hold numeric text.
        db = new SetupTableSQLiteHelper(v.getContext().getApplicationContext());
        setupSettings = db.getSetup();

        veneerTwo= Typeface.createFromAsset(v.getContext().getAssets(),"fonts/VeneerTwo.otf");
        devicePosition = setupSettings.get("type_location");
        // Twelve entries, one per table row, in the same order as the parameter names built in
        // updateData. Index 0 is the column header, and indexes 1 and 4 never carry a target.
        setTarget = new String[12];

        // sensor model and ranges used by the protocol library
        SensorData.DeviceDescription = "LA032.04-16bit";
        // These are static fields on SensorData, so the values set here apply to every user of
        // that class in the process.
        SensorData.AccSensibility = 3;
        SensorData.GyroSensibility = 3;
        // This WebView holds the small inline graph. The dialogs create their own WebView each
        // time.
        webView = (WebView)v.findViewById(R.id.summary_graph_foot);

        totalTimeHeader = (TextView)v.findViewById(R.id.total_time_summary);
        distanceHeader  = (TextView)v.findViewById(R.id.distance_km_summary);
        averageTimeHeader = (TextView)v.findViewById(R.id.average_time_minkm_summary);
        averageSpeedHeader = (TextView)v.findViewById(R.id.average_speed_summary);
        runningOverallData = (TextView)v.findViewById(R.id.running_overall_data_header);
        dateText = (TextView)v.findViewById(R.id.date_running_summary);
        typeText = (TextView)v.findViewById(R.id.type_running_summary);
        environmentText = (TextView)v.findViewById(R.id.environment_running_summary);

        totalTimeText = (TextView) v.findViewById(R.id.total_time_data_summary);
        footPercentage = (TextView)v.findViewById(R.id.summary_foot_percentage);

        // Headers are dark blue and the four values are black at size 20. All of them use the
        // VeneerTwo font loaded from assets above.
        totalTimeHeader.setTextColor(getResources().getColor(R.color.dark_blue));
        distanceHeader.setTextColor(getResources().getColor(R.color.dark_blue));
        averageTimeHeader.setTextColor(getResources().getColor(R.color.dark_blue));
        averageSpeedHeader.setTextColor(getResources().getColor(R.color.dark_blue));
        totalTimeText = (TextView)v.findViewById(R.id.total_time_data_summary);
        distanceKmText = (TextView)v.findViewById(R.id.distance_km_data_summary);
        runPaceText = (TextView)v.findViewById(R.id.average_time_minkm_data_summary);
        averageSpeedText = (TextView)v.findViewById(R.id.average_speed_data_summary);
        totalTimeText.setTextColor(getResources().getColor(R.color.black));
        distanceKmText.setTextColor(getResources().getColor(R.color.black));
        runPaceText.setTextColor(getResources().getColor(R.color.black));
        averageSpeedText.setTextColor(getResources().getColor(R.color.black));
        totalTimeText.setTextSize(20);
        distanceKmText.setTextSize(20);
        runPaceText.setTextSize(20);
        averageSpeedText.setTextSize(20);
        totalTimeHeader.setTypeface(veneerTwo);
        distanceHeader.setTypeface(veneerTwo);
        averageSpeedHeader.setTypeface(veneerTwo);
        averageTimeHeader.setTypeface(veneerTwo);
        dateText.setTypeface(veneerTwo);
        typeText.setTypeface(veneerTwo);
        environmentText.setTypeface(veneerTwo);
        totalTimeText.setTypeface(veneerTwo);
        footPercentage.setTypeface(veneerTwo);
        distanceKmText.setTypeface(veneerTwo);
        runPaceText.setTypeface(veneerTwo);
        averageSpeedText.setTypeface(veneerTwo);

        // The Date extra is parsed with the pattern yyyy.MM.dd and shown as the locale's short
        // date. If it does not match, the raw string is shown. The same extra also names the
        // stored run file in useRunResFile.
        try {
            Date dateFormat;
            dateFormat = new SimpleDateFormat("yyyy.MM.dd").parse(intent.getStringExtra("Date"));
            DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, getResources().getConfiguration().locale);
            String formatedDate = df.format(dateFormat);
            dateText.setText(formatedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            dateText.setText(intent.getStringExtra("Date"));
        }
        footerButtons = new GlobalFooterButtons(getActivity());

        fromStory = intent.getBooleanExtra("FromStory", false);

            // Story runs take leg and environment from the Type and Environment extras. A Type of
            // 0 or any unlisted value leaves the type text empty and devicePosition unchanged.
            if (fromStory) {
                switch (intent.getIntExtra("Type", 0)) {
                    case 0:
                        break;
                    case 1:
                        // On this path devicePosition becomes a word, not a number. updateData
                        // reads Type from the intent when fromStory is set, so it never parses
                        // this string.
                        devicePosition = "Left";
                        typeText.setText(R.string.left_leg);
                        break;
                    case 2:
                        devicePosition = "Right";
                        typeText.setText(R.string.right_leg);
                        break;
                }
                switch (intent.getIntExtra("Environment", 0)) {
                    case 0:
                        environmentText.setText(R.string.indoor);
                        environmentState = 0;
                        break;
                    case 1:
                        environmentText.setText(R.string.outdoor);
                        environmentState = 1;
                        break;
                }
                // Target values and results for stored runs come only from the run file. The setup
                // table is not read for them.
                useRunResFile();
            } else {
                // The setup's type_location must be numeric. A value of 1 shows the left leg, and
                // every other value, including 0, shows the right leg.
                if (Integer.parseInt(devicePosition) == 1)
                    typeText.setText(R.string.left_leg);
                else if (Integer.parseInt(devicePosition) == 2)
                    typeText.setText(R.string.right_leg);
                else typeText.setText(R.string.right_leg);

                // Environment values other than 0 or 1 leave the text unset and environmentState
                // at its default 0. Distance and pace are then worked out the indoor way.
                if (Integer.parseInt(setupSettings.get("type_environment")) == 0) {
                    environmentText.setText(R.string.indoor);
                    environmentState = 0;
                } else if (Integer.parseInt(setupSettings.get("type_environment")) == 1) {
                    environmentText.setText(R.string.outdoor);
                    environmentState = 1;
                }
                // Live results are reduced from the shared raw container into one map of named
                // averages and percentages. updateData reads it by key.
                processedData = SummaryDataContainer.processDataContainer(dataContainer);
                graphPoints = intent.getFloatArrayExtra("FootGraphPoints");

                // Targets come from the saved setup. A missing key becomes the text "null" through
                // String.valueOf, and dataTable takes that as the signal to drop the whole target
                // column.
                setTarget[0] = getString(R.string.target);
                setTarget[1] = "";
                setTarget[2] = String.valueOf(setupSettings.get("stride_rate"));
                setTarget[3] = String.valueOf(setupSettings.get("stride_lenght"));
                setTarget[4] = "";
                setTarget[5] = String.valueOf(setupSettings.get("stride_contact"));
                setTarget[6] = String.valueOf(setupSettings.get("striking_heel"));
                setTarget[7] = String.valueOf(setupSettings.get("striking_midfoot"));
                setTarget[8] = String.valueOf(setupSettings.get("striking_forefoot"));
                setTarget[9] = String.valueOf(setupSettings.get("pronation_pronation"));
                setTarget[10] = String.valueOf(setupSettings.get("pronation_neutral"));
                setTarget[11] = String.valueOf(setupSettings.get("pronation_supination"));
                updateData();
            }
        return v;
    }
    /**
     * Creates the fragment with an argument bundle whose "msg" key holds an empty string.
     * onCreateView reads its inputs from the activity intent instead.
     */
    public static RunningSummaryFoot newInstance() {
        RunningSummaryFoot f = new RunningSummaryFoot();

        Bundle b = new Bundle();
        b.putString("msg", "");

        f.setArguments(b);

        return f;
    }

    /**
     * Integer codes with distinct values from 1 to 9, plus END_WRITE set apart at 19.
     */
    public final static int ERROR_MAX_MIN_ACC_X = 1;
    public final static int ERROR_MIN_ACC_Z = 2;
    public final static int ERROR_HEEL_STRIKE = 3;
    public final static int ERROR_TOE_OFF = 4;
    public final static int ERROR_STEPS_LIST =5;
    public final static int FILE_CREATED = 6;
    public final static int PROTOCOL_END_CORRECTLY = 7;
    public final static int PROTOCOL_ERROR = 8;
    public final static int DATA_PROCESSING_FINISHED = 9;
    public final static int END_WRITE = 19 ;
    public String paceFormatS;
    public String paceFormatF;
    public String paceTimeFormat;

    String  rSTep, lStep,lSwing, rSwing,  lStance,  rStance;


    /**
     * Loads a stored run named by the Date extra. CurrentRunFiles returns an array whose slot 0 is
     * the processed value map and slot 1 the per-series graph maps. This method copies out the
     * five graph scores and the stored targets, then fills the screen through updateData.
     */
    private void useRunResFile() {

        Object data[] = CurrentRunFiles.processCurrentRunFile(intent.getStringExtra("Date"));

        // With no data nothing is filled and updateData is not called, so the summary keeps the
        // texts from its layout.
        if (data != null) {
            processedData = (ConcurrentHashMap<String, Float>) data[0];
            graphDataContainer = (ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>>) data[1];
            // Each get is unboxed into a float, so the run file has to contain all five score
            // keys.
            graphPoints[0] = processedData.get("FootStrike");
            graphPoints[1] = processedData.get("FootSupport");
            graphPoints[2] = processedData.get("Effectiveness");
            graphPoints[3] = processedData.get("Endurance");
            graphPoints[4] = processedData.get("Speed");

            // Stored runs show the targets saved with that run. Stride duration, index 3, has no
            // stored target and is left blank.
            setTarget[0] = getString(R.string.target);
            setTarget[1] = "";
            setTarget[2] = String.valueOf(processedData.get("stride_rate"));
            setTarget[3] = "";
            setTarget[4] = "";
            setTarget[5] = String.valueOf(processedData.get("stride_contact"));
            setTarget[6] = String.valueOf(processedData.get("striking_heel"));
            setTarget[7] = String.valueOf(processedData.get("striking_midfoot"));
            setTarget[8] = String.valueOf(processedData.get("striking_forefoot"));
            setTarget[9] = String.valueOf(processedData.get("pronation_pronation"));
            setTarget[10] = String.valueOf(processedData.get("pronation_neutral"));
            setTarget[11] = String.valueOf(processedData.get("pronation_supination"));

            updateData();

        }
    }
    int devicePositionContainer;
    /**
     * Fills every summary value and the result table. It works only for leg positions 1 and 2 and
     * reads processedData, environmentState, fromStory and the static LiveActivity fields.
     */
    private void updateData(){
        devicePositionContainer = 0;
        // Live runs parse the numeric setup position. Story runs use the Type extra, whose default
        // of -1 matches no case, so nothing is filled.
        if(!fromStory) devicePositionContainer = Integer.parseInt(devicePosition);
        else devicePositionContainer = intent.getIntExtra("Type", -1);
        double minutesFromTime, averageSpeedKM;
        float distanceKM, hoursFromTime;

        switch (devicePositionContainer){
            case 0:
                break;
            case 1:
            case 2:{
                // Interval_Time is used as whole seconds for pace and average speed. The total
                // time shown comes from the millisecond run time below.
                int totalSecs= processedData.get("Interval_Time").intValue();
                int totalTime ;
                float timeTotal;

                String timesFormat;
                if (fromStory) {
                    totalTime = processedData.get("Total_time").intValue();
                    // Total_time is in milliseconds. For example, 3725000 becomes 3725 s, shown as
                    // 01:02:05 (3725/3600 = 1, 3725%3600/60 = 2, 3725%60 = 5).
                    timeTotal = (float)totalTime/1000;
                    timesFormat = String.format("%02d:%02d:%02d",
                            ((int) timeTotal) / 3600,
                            ((int) timeTotal) % 3600 / 60,
                            ((int) timeTotal) % 60);
                } else{
                    // Live runs read LiveActivity's static totalRunTime, a millisecond count held
                    // as text, and format it the same way.
                    timeTotal = Float.parseFloat(LiveActivity.totalRunTime)/1000;
                    timesFormat = String.format("%02d:%02d:%02d",
                            ((int) timeTotal) / 3600,
                            ((int) timeTotal) % 3600 / 60,
                            ((int) timeTotal) % 60);
                }
                // From here on totalTime holds whole seconds. The indoor distance below multiplies
                // by it.
                totalTime = (int) timeTotal;

                totalTimeText.setText(timesFormat);
                Log.d("tekstGotovVrijeme", timesFormat);

                webView.getSettings().setJavaScriptEnabled(true);

                SummaryFootGraph summaryFootGraph = new SummaryFootGraph(graphPoints);
                // This inline graph asks getGraph for the non-enlarged form (false) built from the
                // same graphPoints the dialog uses.
                webView.loadDataWithBaseURL("file:///android_asset/html/",summaryFootGraph.getGraph(false, getActivity() ).toString(),"text/html", "UTF-8","");
                if (Build.VERSION.SDK_INT >= 11)
                    webView.setBackgroundColor(0x01000000);
                else webView.setBackgroundColor(Color.TRANSPARENT);
                webView.getSettings().setDomStorageEnabled(true);
                // The score is filled on a best-effort basis, and any exception leaves its text as
                // it was. Story scores drop a trailing ".0", so a stored 87.0 shows as 87.
                try {
                    if (!fromStory) footPercentage.setText("" + intent.getIntExtra("Score", 0));
                    else footPercentage.setText(processedData.get("Global_Score").toString().replaceAll("\\.0$",""));
                }catch (Exception e){

                }
                if(!fromStory) {
                    if (environmentState == 1) {
                        // Outdoor distance is rounded to two decimals, and a whole value loses its
                        // ".0": 1234.0 shows as 1234. It is in meters, since it is divided by 1000
                        // further down to get kilometers.
                        distanceNotNull = String.valueOf(Math.round(processedData.get("Interval_Distance").floatValue() * 100.0F) / 100.);
                        distanceNotNull = distanceNotNull.replaceAll("\\.0$","");
                        distanceNotNull = distanceNotNull.replace(",0","");
                        distanceKmText.setText(distanceNotNull);
                    } else {
                        // Indoor distance is derived rather than measured. Dividing the speed in
                        // km/h by 3.6 gives m/s, and multiplying by seconds gives meters,
                        // truncated to an int. For example, 10 km/h for 1800 s gives 2.777 × 1800
                        // = 5000 m.
                        float distTmp = (float) (LiveActivity.indoorSpeed / 3.6) * totalTime;
                        distanceNotNull = String.valueOf((int) distTmp);
                        Log.d("distanceZAIndor", distanceNotNull);
                        Log.d("TotalTimesIndoor", "" + totalTime);
                        distanceKmText.setText(distanceNotNull);
                    }
                } else {
                    if(environmentState == 1) {
                        // Same rounding and ".0" removal as in the live outdoor case.
                        distanceNotNull = String.valueOf(Math.round(processedData.get("Interval_Distance").floatValue() * 100.0F) / 100.);
                        distanceNotNull = distanceNotNull.replaceAll("\\.0$","");
                        distanceNotNull = distanceNotNull.replace(",0","");
                        distanceKmText.setText(distanceNotNull);
                    }else{
                        // Indoor_speed from the run file is in km/h and has a trailing ".0" removed
                        // before parsing.
                        float distTmp = (float) (Float.valueOf(Float.parseFloat(processedData.get("Indoor_speed").toString().replaceAll("\\.0$",""))) / 3.6) * totalTime;
                        // The stored indoor speed drives the distance exactly as
                        // LiveActivity.indoorSpeed does on the live path.
                        distanceNotNull = String.valueOf((int) distTmp);
                        Log.d("distanceZAIndor", distanceNotNull);
                        Log.d("TotalTimesIndoor", "" + totalTime);
                        distanceKmText.setText(distanceNotNull);
                    }
                }
                // Pace is minutes per kilometer. For example, Interval_Time 1500 s is 25 minutes,
                // and with a distance of 5000 m (5 km) the pace is 25 / 5 = 5.0.
                minutesFromTime = (double)totalSecs / 60;

                // distanceNotNull is parsed back here, which is why every branch above leaves
                // plain numeric text in it.
                distanceKM =  Float.valueOf(distanceNotNull)/1000;
                double runPaceMin =  minutesFromTime/distanceKM;
                Log.d("minutesFromTime",""+minutesFromTime);
                Log.d("distanceKM",""+distanceKM);
                Log.d("runPaceMin",""+runPaceMin);

                if(!fromStory ){
                    if (environmentState == 1){
                        // A zero outdoor distance shows a pace of "0" instead of a division
                        // result.
                        if(distanceKM == 0) {
                            runPaceText.setText("0");
                        }
                        else {
                            // Pace is rounded to two decimals and split into whole minutes plus a
                            // fraction scaled to seconds. For 5.25, a = 5, b = 0.15 and bb = 15,
                            // shown as 5:15. A seconds part under 10 gets a leading zero, so 5.1
                            // shows as 5:06.
                            paceTimeFormat = String.valueOf(Math.round(runPaceMin*100.0)/100.);
                            float pace = Float.parseFloat(paceTimeFormat);
                            int a = (int) pace;
                            // fractional minutes turned into seconds
                            float b = (float) ((pace- a) *  0.6);
                            int bb = (int) (100 * b);
                            String bString = bb<10? "0"+ bb: "" +bb;
                            String paceString = String.valueOf(a) + ":"+bString;
                            runPaceText.setText(paceString);
                        }
                    } else{
                            // Indoor pace divides the full run time, not Interval_Time, by the
                            // derived distance, then uses the same minutes:seconds split. With 10
                            // km/h for 1800 s that is 30 minutes over 5 km, shown as 6:00.
                            timeTotal = Float.parseFloat(LiveActivity.totalRunTime);
                            totalTime = (int) (timeTotal/1000);
                            float runPaceIndoor = (float) totalTime / 60;
                            runPaceIndoor = runPaceIndoor / distanceKM;

                            int a = (int) (runPaceIndoor);
                            float b = (float) ((runPaceIndoor- a) *  0.6);
                            int bb = (int) (100 * b);

                            String bString = bb<10? "0"+ bb: "" +bb;
                            String paceString = String.valueOf(a) + ":"+bString;
                            runPaceText.setText(paceString);
                    }
                } else {
                    if(environmentState == 1) {
                        if (distanceKM == 0) {
                            runPaceText.setText("0");
                        }
                        else {
                            paceTimeFormat = String.valueOf(Math.round(runPaceMin*100.0)/100.);
                            float pace = Float.parseFloat(paceTimeFormat);
                            int a = (int) pace;
                            float b = (float) ((pace- a) *  0.6);
                            int bb = (int) (100 * b);
                            String bString = bb<10? "0"+ bb: "" +bb;
                            String paceString = String.valueOf(a) + ":"+bString;
                            runPaceText.setText(paceString);
                        }
                    } else {
                        // Story indoor pace uses the stored Total_time, converted from
                        // milliseconds to whole seconds before the same split.
                        totalTime = processedData.get("Total_time").intValue();
                        timeTotal = (float)totalTime/1000;
                        totalTime = (int) timeTotal;
                        float runPaceIndoor = (float) (totalTime)/ 60;

                        runPaceIndoor = runPaceIndoor / distanceKM;
                        int a = (int) (runPaceIndoor);
                        float b = (float) ((runPaceIndoor- a) *  0.6);
                        int bb = (int) (100*b);

                        String bString = bb<10? "0" +bb: bb+ "";
                        String paceString = String.valueOf(a) + ":"+bString;
                        runPaceText.setText(paceString);
                    }
                }
                // Average speed is kilometers per hour over Interval_Time. For 5 km in 1500 s
                // (0.4167 h) that is 12.0, shown with at most two decimals.
                hoursFromTime = (float)totalSecs/3600;
                averageSpeedKM = distanceKM/hoursFromTime;

                if(!fromStory) {
                    if (environmentState == 1) {
                        averageSpeedText.setText(String.valueOf(Math.round(averageSpeedKM * 100.0) / 100.));
                    } else {
                        // Indoor runs show the set speed rather than a computed one. Story runs
                        // use the stored Indoor_speed with a trailing ".0" removed.
                        averageSpeedText.setText(String.valueOf(LiveActivity.indoorSpeed));
                    }
                } else {
                    if(environmentState == 1) {
                        averageSpeedText.setText(String.valueOf(Math.round(averageSpeedKM*100.0)/100.));
                    }else{
                        averageSpeedText.setText(processedData.get("Indoor_speed").toString().replaceAll("\\.0$",""));
                    }
                }

                    // The names, setTarget and the results are parallel arrays. Index i of each
                    // becomes table row i, and index 0 is the header row.
                    String[] listArrayTextFoot = new String[12];
                    String[] listArrayDetailsFoot = new String[12];

                    listArrayTextFoot[0] = getString(R.string.parameter);
                    listArrayTextFoot[1] = getString(R.string.step_number);
                    listArrayTextFoot[2] = getString(R.string.new_run_stride_rate);
                    listArrayTextFoot[3] = getString(R.string.new_run_stride_duration);
                    listArrayTextFoot[4] = getString(R.string.new_run_flight_time);
                    listArrayTextFoot[5] = getString(R.string.new_run_contact_time);
                    listArrayTextFoot[6] = getString(R.string.heel_strike_percent);
                    listArrayTextFoot[7] = getString(R.string.mid_foot_strike_percent);
                    listArrayTextFoot[8] = getString(R.string.toe_strike_percent);
                    listArrayTextFoot[9] = getString(R.string.pronation_percentage);
                    listArrayTextFoot[10] = getString(R.string.neutral_percentage);
                    listArrayTextFoot[11] = getString(R.string.supination_percentage);

                    listArrayDetailsFoot[0] = getString(R.string.result);
                    listArrayDetailsFoot[1] = ""+String.valueOf(processedData.get("Step_Number"));
                    // Stride rate and the six percentages divide by the double 100. and so keep
                    // two decimals: 172.346 becomes 172.35.
                    listArrayDetailsFoot[2] = ""+Math.round(processedData.get("Stride_Rate_Min_avg") * 100.0F) / 100.;
                    // These three millisecond averages divide the rounded int by the int 100, so
                    // the fraction is dropped: 245.67 rounds to 24567 and shows as 245.
                    listArrayDetailsFoot[3] = "" + Math.round(processedData.get("Stride_Duration_MilliSec_avg") * 100.0F) / 100;
                    listArrayDetailsFoot[4] = "" + Math.round(processedData.get("Fly_Time_MilliSec_avg") * 100.0F) / 100;
                    listArrayDetailsFoot[5] = "" + Math.round(processedData.get("Contact_Time_MilliSec_avg") * 100.0F) / 100;
                    listArrayDetailsFoot[6] = Math.round(processedData.get("HeelStriker_Percentage") * 100.0F) / 100. + "%";
                    listArrayDetailsFoot[7] = Math.round(processedData.get("MidFootStriker_Percentage") * 100.0F) / 100. + "%";
                    listArrayDetailsFoot[8] = Math.round(processedData.get("ToeStriker_Percentage") * 100.0F) / 100. + "%";
                    listArrayDetailsFoot[9] = Math.round(processedData.get("Pronation_Percentage") * 100.0F) / 100. + "%";
                    listArrayDetailsFoot[10] = Math.round(processedData.get("Neutral_Percentage") * 100.0F) / 100. + "%";
                    listArrayDetailsFoot[11] = Math.round(processedData.get("Supination_Percentage") * 100.0F) / 100. + "%";
                    // Trial runs overwrite the saved setup with this run's figures, pairing
                    // setup[i] with currentSetupSettings[i]. The order here differs from the table
                    // order, so both arrays must change together.
                    if (trialRun) {
                        String[] setup = new String[9];
                        setup[0] = "striking_heel";
                        setup[1] = "striking_midfoot";
                        setup[2] = "striking_forefoot";
                        setup[3] = "stride_contact";
                        setup[4] = "stride_lenght";
                        setup[5] = "stride_rate";
                        setup[6] = "pronation_pronation";
                        setup[7] = "pronation_neutral";
                        setup[8] = "pronation_supination";

                        String[] currentSetupSettings = new String[9];
                        currentSetupSettings[0] = "" + Math.round(processedData.get("HeelStriker_Percentage").floatValue() * 100.0F) / 100.;
                        currentSetupSettings[1] = "" + Math.round(processedData.get("MidFootStriker_Percentage").floatValue() * 100.0F) / 100.;
                        currentSetupSettings[2] = "" + Math.round(processedData.get("ToeStriker_Percentage").floatValue() * 100.0F) / 100.;
                        currentSetupSettings[3] = "" + Math.round(processedData.get("Contact_Time_MilliSec_avg").floatValue() * 100.0F) / 100;
                        // The stride_lenght key receives the whole-millisecond stride duration. On
                        // the live path that same key supplies the target at table index 3.
                        currentSetupSettings[4] = "" + Math.round(processedData.get("Stride_Duration_MilliSec_avg").floatValue() * 100.0F) / 100;
                        currentSetupSettings[5] = "" + Math.round(processedData.get("Stride_Rate_Min_avg").floatValue() * 100.0F) / 100.;
                        // Pronation values are already percentages (0-100) and are stored with two
                        // decimals, as the table row above shows them: 45.678 becomes 45.68.
                        currentSetupSettings[6] = "" + Math.round(processedData.get("Pronation_Percentage").floatValue() * 100.0F) / 100.;
                        currentSetupSettings[7] = "" + Math.round(processedData.get("Neutral_Percentage").floatValue() * 100.0F) / 100.;
                        currentSetupSettings[8] = "" + Math.round(processedData.get("Supination_Percentage").floatValue() * 100.0F) / 100.;
                        db.updateSingleSetup(setup, currentSetupSettings);
                    }
                    // The table is built only for positions 1 and 2, after every value above is
                    // set.
                    dataTable(listArrayTextFoot,setTarget,listArrayDetailsFoot);
                    break;
                }
            // Only positions 1 and 2 fill the summary. Positions 0, 3 and any other value leave
            // the screen as laid out.
            case 3:
                break;
        }
    }

    /**
     * Appends one row per parameter to the ResultTable in the inflated view. Rows are added, not
     * replaced, so every call makes the table longer. parameter and Result must be at least as
     * long as Target's indexes are used.
     */
    public void dataTable(final String[] parameter,final String[] Target,final String[] Result){

        final TableLayout table = (TableLayout) v.findViewById(R.id.ResultTable);
        table.setShrinkAllColumns(true);
        table.setStretchAllColumns(true);

        // All three columns may stretch and shrink, so the cells share the row width instead of
        // sizing to their text.
        table.setColumnStretchable(0, true);
        table.setColumnStretchable(1, true);
        table.setColumnStretchable(2, true);

        boolean oldFile = false;

        // Any target equal to the text "null" means the run lacks a full set of targets. The whole
        // target column is then left out of every row, so each row has two cells instead of three.
        for(int i = 0; i<Target.length;i++)
        {
            if(Target[i].equals("null")) {
                oldFile = true;
                break;
            }
        }

        for(int i=0; i<parameter.length; i++) {
            // Row 0 is the header: larger, dark blue text in all cells. Every other row uses
            // smaller black text.
            if(i==0)
            {
                TextView parameters = new TextView(getActivity());
                parameters.setText(parameter[i]);
                parameters.setTypeface(veneerTwo);
                parameters.setGravity(Gravity.START);
                // Width 0 lets the stretchable columns decide the cell width.
                parameters.setWidth(0);
                parameters.setTextSize(20);
                parameters.setPadding(10,30,0,30);
                parameters.setTextColor(getResources().getColor(R.color.dark_blue));



                // The target cell is attached to the row only when oldFile is false, which keeps
                // the column count the same in every row.
                TextView target = new TextView(getActivity());
                if(!oldFile){
                    target.setText(Target[i]);
                    target.setTypeface(veneerTwo);
                    target.setGravity(Gravity.END);
                    target.setWidth(0);
                    target.setTextSize(20);
                    target.setPadding(20,30,0,30);
                    target.setTextColor(getResources().getColor(R.color.dark_blue));
                }
                TextView result = new TextView(getActivity());
                result.setText(Result[i]);
                result.setTypeface(veneerTwo);
                result.setGravity(Gravity.END);
                result.setWidth(0);
                result.setTextSize(20);
                result.setPadding(20,30,10,30);
                result.setTextColor(getResources().getColor(R.color.dark_blue));

                TableRow row = new TableRow(getActivity());
                row.addView(parameters);
                if(!oldFile)
                    row.addView(target);
                row.addView(result);
                table.addView(row);
            }
            else
            {

                // Data rows keep the default width and a text size of 15, but use the same padding
                // as the header so the columns line up.
                TextView parameters = new TextView(getActivity());
                parameters.setText(parameter[i]);
                parameters.setGravity(Gravity.START);
                parameters.setTypeface(veneerTwo);
                parameters.setPadding(10,30,0,30);
                parameters.setTextSize(15);
                parameters.setTextColor(getResources().getColor(R.color.black));


                TextView target = new TextView(getActivity());
                if(!oldFile){
                    target.setText(Target[i]);
                    target.setGravity(Gravity.END);
                    target.setTypeface(veneerTwo);
                    target.setPadding(20,30,0,30);
                    target.setTextColor(getResources().getColor(R.color.black));
                }
                TextView result = new TextView(getActivity());
                result.setText(Result[i]);
                result.setGravity(Gravity.END);
                result.setTypeface(veneerTwo);
                result.setPadding(20,30,10,30);
                result.setTextColor(getResources().getColor(R.color.black));


                // Each row is built in the order parameter, target and result, matching the header
                // row above.
                TableRow row = new TableRow(getActivity());
                row.addView(parameters);
                if(!oldFile)
                    row.addView(target);
                row.addView(result);
                table.addView(row);
            }
        }

    }


    public void map_icon_click(View view)
    {
    }

    /**
     * Builds the same enlarged-graph dialog as the click listener set in onCreateView, from the
     * current graphPoints. The view passed in is not read.
     */
    public void clickable_graph_layout(View view){
        AlertDialog.Builder graphAlert=new AlertDialog.Builder(getActivity());
        graphAlert.setTitle(getString(R.string.performance_graph));

        WebView webView = new WebView(getActivity());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        SummaryFootGraph summaryFootGraph = new SummaryFootGraph(graphPoints);
        webView.getSettings().setJavaScriptEnabled(true);
        // The enlarged page loads against the same asset base URL as the inline graph.
        webView.loadDataWithBaseURL("file:///android_asset/html/",summaryFootGraph.getGraph(true,"700",getActivity()).toString(),"text/html", "UTF-8","");
        if (Build.VERSION.SDK_INT >= 11)
            webView.setBackgroundColor(0x01000000);
        else webView.setBackgroundColor(Color.TRANSPARENT);
        summaryFootGraph.getGraph(true, getActivity()).toString();
        webView.setWebChromeClient(new WebChromeClient());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // setMinimumHeight takes pixels, so the dialog's WebView is at least 500 px tall.
        webView.setMinimumHeight(500);

        graphAlert.setView(webView);
        graphAlert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        graphAlert.show();
    }

}
