/*
 * Builds the back summary screen of a run, which shows total time, distance, pace, average speed,
 * a score and left/right stance, step and swing percentages, plus a web graph and a results table.
 * Two data sources feed it. When the intent flag FromStory is true, metrics come from the saved
 * run file for the intent's Date. Otherwise they come from the shared SummaryDataContainer and
 * from static values on LiveActivity. onCreateView binds and styles the widgets and writes the
 * label text, then fills the processed metric map and the target array before it calls updateData.
 * updateData derives every displayed value from that map and finishes by calling dataTable to
 * append the result rows.
 */
package com.nortaria.wivarunning.Live.Summary.SummaryPages;

import ObteZa.SensorData;

import android.content.Intent;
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
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nortaria.wivarunning.Live.LiveActivity;
import com.nortaria.wivarunning.Live.Summary.CurrentRunFiles;
import com.nortaria.wivarunning.Live.Summary.GraphComponents.SummaryBackGraph;
import com.nortaria.wivarunning.Live.SummaryDataContainer;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.splunk.mint.Mint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A support-library fragment whose whole UI is built in onCreateView, so every field below is set
 * there or in the methods it calls.
 */
public class RunningSummaryBack extends Fragment {

    //fragment
    private View v = null;
    //intent
    private Intent intent;
    //db
    private SetupTableSQLiteHelper db;
    //widgets
    private TextView totalTimeHeader, distanceHeader, averageTimeHeader, averageSpeedHeader, dateText, typeText, environmentText, totalTimeText, distanceKmText, runPaceText, averageSpeedText;
    /**
     * The six gait labels get their caption text in onCreateView, and updateData then appends a
     * newline and a percentage to that caption.
     */
    private TextView upperLeftText, rightText, leftText, upperRightText, lowerLeftText, lowerRightText, sumFromLive;
    /**
     * Shows the HTML graph that SummaryBackGraph produces, loaded in updateData.
     */
    private WebView webView;
    /**
     * Neither list view is looked up or used in the shown code.
     */
    private ListView statList, statListt;
    //fonts
    private Typeface veneerTwo;
    //string
    private String[] setTarget;
    /**
     * Only paceTimeFormat is written here, as the pace in decimal minutes rounded to two places,
     * and only on the outdoor branches.
     */
    public String paceFormatS, paceFormatF, paceTimeFormat;
    private HashMap<String, String> setupSettings;
    /**
     * Static and pointed at SummaryDataContainer.dataContainer in onCreateView, so every instance
     * shares the same live sensor data.
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataContainer;
    /**
     * 0 means indoor and 1 means outdoor. It stays 0 when the source value is neither, which sends
     * every later branch down the indoor path.
     */
    private int environmentState;
    /**
     * Flat map from metric name to value, and the single source for nearly every number updateData
     * shows. It stays null if the run file cannot be processed.
     */
    private ConcurrentHashMap<String, Float> processedData;
    /**
     * Holds the second element of the array returned for a saved run file and is filled only on
     * the FromStory path.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> graphDataContainer;
    HashMap<String, Double> runResultMap = new HashMap<>();
    final String logPos = getClass().getSimpleName();
    /**
     * Public and static, so it keeps the distance text of the last summary built. Outdoor runs
     * store it as a rounded decimal and indoor runs as whole metres.
     */
    public static String distanceNotNull;
    /**
     * fromStory picks the saved-file source over live data. trialRun makes updateData write the
     * measured pelvis values back into the setup table.
     */
    private boolean fromStory, trialRun;
    private String rSTep, lStep, rStance, lStance, rSwing, lSwing;
    //handler run
    public static Handler h_run;
    /**
     * Integer message codes exposed for other classes. Nothing in this file reads them.
     */
    public static final int ERROR_MAX_MIN_ACC_X = 1;
    public static final int ERROR_MIN_ACC_Z = 2;
    public static final int ERROR_HEEL_STRIKE = 3;
    public static final int ERROR_TOE_OFF = 4;
    public static final int ERROR_STEPS_LIST = 5;
    public static final int FILE_CREATED = 6;
    public static final int PROTOCOL_END_CORRECTLY = 7;
    public static final int PROTOCOL_ERROR = 8;
    public static final int DATA_PROCESSING_FINISHED = 9;
    public static final int END_WRITE = 19;

    /**
     * Inflates the layout, loads the stored setup and the font, sets the SensorData values, binds
     * and styles the widgets, then sets the date, the labels and the environment. It ends on one
     * of two data paths, useRunResFile for a saved run or the data-container path, and both of
     * them end in updateData. The labels must be set before that call because updateData appends
     * to them.
     */
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflating view
        v = inflater.inflate(R.layout.summary_screen_back_base_frag, container, false);

        //setting target array
        setTarget = new String[18];

        //mint start
        Mint.initAndStartSession(v.getContext(), "YOUR_MINT_API_KEY");

        //initializing intent
        intent = getActivity().getIntent();
        // initializing data container
        dataContainer = SummaryDataContainer.dataContainer;

        //hiding keyboard
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // initializing db and getting setup from db
        db = new SetupTableSQLiteHelper(v.getContext().getApplicationContext());
        // The setup row from SQLite. The live path reads type_environment, pelvis_height and
        // stride_rate from it, and parseInt below throws if type_environment is missing or not
        // numeric.
        setupSettings = db.getSetup();

        // font initializing
        veneerTwo = Typeface.createFromAsset(v.getContext().getAssets(), "fonts/VeneerTwo.otf");

        // These are static fields, so the values apply to every user of SensorData in the process,
        // not just this screen. They are set before either processing path runs.
        SensorData.DeviceDescription = "LA032.04-adaptation";
        SensorData.AccSensibility = 1;
        SensorData.GyroSensibility = 1;



        //linking with widgets
        webView = (WebView) v.findViewById(R.id.central_graph_in_summary);

        totalTimeHeader = (TextView) v.findViewById(R.id.total_time_summary);
        distanceHeader = (TextView) v.findViewById(R.id.distance_km_summary);
        averageTimeHeader = (TextView) v.findViewById(R.id.average_time_minkm_summary);
        averageSpeedHeader = (TextView) v.findViewById(R.id.average_speed_summary);
        dateText = (TextView) v.findViewById(R.id.date_running_summary);
        typeText = (TextView) v.findViewById(R.id.type_running_summary);
        environmentText = (TextView) v.findViewById(R.id.environment_running_summary);

        totalTimeHeader.setTextColor(getResources().getColor(R.color.dark_blue));
        distanceHeader.setTextColor(getResources().getColor(R.color.dark_blue));
        averageSpeedHeader.setTextColor(getResources().getColor(R.color.dark_blue));
        averageTimeHeader.setTextColor(getResources().getColor(R.color.dark_blue));

        totalTimeText = (TextView) v.findViewById(R.id.total_time_data_summary);
        distanceKmText = (TextView) v.findViewById(R.id.distance_km_data_summary);
        runPaceText = (TextView) v.findViewById(R.id.run_pace_minkm_data_summary);
        averageSpeedText = (TextView) v.findViewById(R.id.average_speed_data_summary);
        totalTimeText.setTextColor(getResources().getColor(R.color.black));
        distanceKmText.setTextColor(getResources().getColor(R.color.black));
        runPaceText.setTextColor(getResources().getColor(R.color.black));
        averageSpeedText.setTextColor(getResources().getColor(R.color.black));

        upperLeftText = (TextView) v.findViewById(R.id.upper_left_statistic_overall_data);
        upperRightText = (TextView) v.findViewById(R.id.upper_right_statistic_overall_data);
        leftText = (TextView) v.findViewById(R.id.left_statictic_overall_data);
        rightText = (TextView) v.findViewById(R.id.right_statistic_overall_data);
        lowerLeftText = (TextView) v.findViewById(R.id.lower_left_statictic_overall_data);
        lowerRightText = (TextView) v.findViewById(R.id.lower_right_statistic_overall_data);
        sumFromLive = (TextView) v.findViewById(R.id.center_score_value_sum);

        // Giving focus to the date/type/environment row keeps focus off other widgets when the
        // screen opens.
        LinearLayout focusLinearLayout = (LinearLayout) v.findViewById(R.id.date_type_environment);
        focusLinearLayout.requestFocusFromTouch();

        //setting fonts
        totalTimeHeader.setTypeface(veneerTwo);
        distanceHeader.setTypeface(veneerTwo);
        averageSpeedHeader.setTypeface(veneerTwo);
        averageTimeHeader.setTypeface(veneerTwo);
        dateText.setTypeface(veneerTwo);
        typeText.setTypeface(veneerTwo);
        environmentText.setTypeface(veneerTwo);

        upperLeftText.setTypeface(veneerTwo);
        upperRightText.setTypeface(veneerTwo);
        leftText.setTypeface(veneerTwo);
        rightText.setTypeface(veneerTwo);
        lowerLeftText.setTypeface(veneerTwo);
        lowerRightText.setTypeface(veneerTwo);

        totalTimeText.setTypeface(veneerTwo);
        distanceKmText.setTypeface(veneerTwo);
        runPaceText.setTypeface(veneerTwo);
        averageSpeedText.setTypeface(veneerTwo);
        sumFromLive.setTypeface(veneerTwo);

        //getting intent date
        String dateFromIntent = intent.getStringExtra("Date");
        // The intent date is parsed with the pattern yyyy.MM.dd and shown in the device locale's
        // short date format. If parsing fails, or the extra is null, the raw extra is shown as it
        // is.
        try {
            Date formatFromDate = new SimpleDateFormat("yyyy.MM.dd").parse(dateFromIntent);
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, getResources().getConfiguration().locale);
            String formatedDate = dateFormat.format(formatFromDate);
            dateText.setText(formatedDate);
        } catch (Exception e) {
            e.printStackTrace();
            dateText.setText(dateFromIntent);
        }


        // Captions only. updateData later adds "\n" plus the value and a percent sign to each one.
        upperLeftText.setText(getString(R.string.l_stance));
        upperRightText.setText(getString(R.string.r_stance));
        leftText.setText(getString(R.string.left_step));
        rightText.setText(getString(R.string.right_step));
        lowerLeftText.setText(getString(R.string.l_swing));
        lowerRightText.setText(getString(R.string.r_swing));

        typeText.setText(R.string.back);

        // Defaults to false, so a missing extra selects the live-data path.
        fromStory = intent.getBooleanExtra("FromStory", false);

        // getBooleanExtra returns the default false when the extra is absent, and any exception
        // leaves trialRun at its field default, which is also false.
        try {
            trialRun = intent.getBooleanExtra("SetupFromTrial", false);
        } catch (Exception e) {
        }



        //getting environment
        if (fromStory) {
            // Values other than 0 and 1 set no environment text and leave environmentState at 0.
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

            // Loads the processed metrics from the run file and calls updateData itself, so this
            // branch has no updateData call of its own.
            useRunResFile();

        } else {
            // Both branches parse the same setting. A value other than 0 or 1 leaves the text
            // empty and environmentState at 0.
            if (Integer.parseInt(setupSettings.get("type_environment")) == 0) {
                environmentText.setText(R.string.indoor);
                environmentState = 0;

            } else if (Integer.parseInt(setupSettings.get("type_environment")) == 1) {
                environmentText.setText(R.string.outdoor);
                environmentState = 1;
            }

            //process data in data container
            processedData = SummaryDataContainer.processDataContainer(dataContainer);



            //addding target
            setTarget[0] = getString(R.string.target);
            // setTarget runs parallel to the 18 table rows. Only index 0 (the column header),
            // index 2 (pelvis height) and index 16 (stride rate) carry targets. A missing setup
            // value becomes the text "null", and dataTable then drops the target column.
            setTarget[1] = "";
            setTarget[2] = String.valueOf(setupSettings.get("pelvis_height"));
            setTarget[3] = "";
            setTarget[4] = "";
            setTarget[5] = "";
            setTarget[6] = "";
            setTarget[7] = "";
            setTarget[8] = "";
            setTarget[9] = "";
            setTarget[10] = "";
            setTarget[11] = "";
            setTarget[12] = "";
            setTarget[13] = "";
            setTarget[14] = "";
            setTarget[15] = "";
            setTarget[16] = String.valueOf(setupSettings.get("stride_rate"));
            setTarget[17] = "";
            // processedData must be set before this call, because every value updateData shows is
            // read from it.
            updateData();
        }
        return v;
    }

    /**
     * Factory that attaches a small argument bundle. All real setup still happens in onCreateView.
     */
    public static RunningSummaryBack newInstance() {
        RunningSummaryBack f = new RunningSummaryBack();
        Bundle b = new Bundle();
        b.putString("msg", "FirstFragment, Instance 1");
        f.setArguments(b);

        return f;
    }

    /**
     * Processes the run file named by the intent's Date into processed metrics (element 0) and
     * graph data (element 1), then builds the targets from that file and shows the summary.
     */
    private void useRunResFile() {
        Object[] processedAndGraphData = CurrentRunFiles.processCurrentRunFile(intent.getStringExtra("Date"));
        // On a null result processedData stays null. The first get inside the try then throws, and
        // the catch closes the activity.
        if (processedAndGraphData != null) {
            processedData = (ConcurrentHashMap<String, Float>) processedAndGraphData[0];
            graphDataContainer = (ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>>) processedAndGraphData[1];
        }

        // This try also wraps updateData, so any exception while building the summary from a saved
        // file closes the activity instead of crashing it. On the live path, exceptions from
        // updateData are not caught.
        try {
            setTarget[0] = getString(R.string.target);
            setTarget[1] = "";
            // The targets here come from the run file itself. A key the file lacks yields the text
            // "null", which makes dataTable omit the target column.
            setTarget[2] = String.valueOf(processedData.get("pelvis_height"));
            setTarget[3] = "";
            setTarget[4] = "";
            setTarget[5] = "";
            setTarget[6] = "";
            setTarget[7] = "";
            setTarget[8] = "";
            setTarget[9] = "";
            setTarget[10] = "";
            setTarget[11] = "";
            setTarget[12] = "";
            setTarget[13] = "";
            setTarget[14] = "";
            setTarget[15] = "";
            setTarget[16] = String.valueOf(processedData.get("stride_rate"));
            setTarget[17] = "";
            updateData();
        } catch (Exception e) {

            // Closes the hosting activity when the saved run cannot be shown.
            getActivity().finish();
        }
    }


    /**
     * Reads processedData, the fromStory flag, environmentState and LiveActivity's static values,
     * then writes every summary widget. It may also write the setup table, and it appends the
     * table rows. It appends to existing text and rows, so it is meant to run once per created
     * view.
     */
    private void updateData() {

        //parsing data from processed data
        int totalSecs = processedData.get("Interval_Time").intValue();
        // The raw run time is in milliseconds. It is divided by 1000 and truncated to whole
        // seconds in totalTimes, which feeds the clock text and the indoor distance and pace.
        float secsTotal;
        float timeTotal;
        int totalTimes;

        // A saved run takes its duration from the file's Total_time. A live run takes it from
        // LiveActivity.totalRunTime, which must be a numeric string or parseFloat throws.
        if (fromStory) {
            secsTotal = processedData.get("Total_time").intValue();
            timeTotal = secsTotal/1000;
            totalTimes = (int)timeTotal;
            Log.d("TimeTime", ""+secsTotal);

        } else {
            // For example, "3725400" gives 3725400.0, then 3725.4 after the division, then 3725
            // after truncation.
            secsTotal = Float.parseFloat(LiveActivity.totalRunTime);
            Log.d("secsTotal", ""+secsTotal);

            timeTotal = secsTotal/1000;
            totalTimes = (int)timeTotal;
            Log.d("totalTimes", ""+totalTimes);


        }

        // The seconds become hh:mm:ss. For example, 3725 gives 3725/3600 = 1 hour, 3725%3600/60 =
        // 2 minutes and 3725%60 = 5 seconds, shown as 01:02:05.
        String totalRunTime = String.format("%02d:%02d:%02d", totalTimes  / 3600, totalTimes  % 3600 / 60, (totalTimes  % 60));

        Log.d("totalRunTime", totalRunTime);

        totalTimeText.setText(totalRunTime);

        //getting percentages for statistics
        double percentageStanceLeft, percentageStanceRight, percentageSwingLeft, percentageSwingRight;

        // Start at 0 so these four values, used below for the graph, still have a value if a
        // lookup in the following try throws.
        percentageStanceLeft = 0;
        percentageStanceRight = 0;
        percentageSwingLeft = 0;
        percentageSwingRight = 0;


        // Each value is rounded to two decimals. A missing key makes unboxing throw, and the catch
        // leaves the zero defaults in place.
        try {
            percentageStanceLeft = (Math.round(processedData.get("PercentageL5_Stance_sx") * 100) / (100.0));
            percentageStanceRight = (Math.round(processedData.get("PercentageL5_Stance_dx") * 100) / (100.0));
            double percentageStepLeft = (Math.round(processedData.get("PercentageL5_sx") * 100) / (100.0));
            double percentageStepRight = (Math.round(processedData.get("PercentageL5_dx") * 100) / (100.0));
            percentageSwingLeft = (Math.round(processedData.get("PercentageL5_Swing_sx") * 100) / (100.0));
            percentageSwingRight = (Math.round(processedData.get("PercentageL5_Swing_dx") * 100) / (100.0));


        } catch (Exception e) {

        }


        HashMap<String, String> pointNames = new HashMap<>();
        pointNames.put("Right_stance", getString(R.string.r_stance));
        pointNames.put("Right_step", getString(R.string.right_step));
        pointNames.put("Right_swing", getString(R.string.r_swing));
        pointNames.put("Left_swing", getString(R.string.l_swing));
        pointNames.put("Left_step", getString(R.string.left_step));
        pointNames.put("Left_stance", getString(R.string.l_stance));


        String upperRightString, rightTextString, lowerRightString, lowerLeftString, leftTextString, upperLeftString;

        // The text is cut to five characters at most. For example, 123.45 is shown as 123.4, while
        // 12.5 is kept as is.
        upperRightString = "" + (Math.round(processedData.get("PercentageL5_Stance_dx") * 100) / (100.0));

        if (upperRightString.length() > 4)
            upperRightString = upperRightString.substring(0, 5);

        rightTextString = "" + (Math.round(processedData.get("PercentageL5_dx") * 100) / (100.0));

        if (rightTextString.length() > 4)
            rightTextString = rightTextString.substring(0, 5);

        lowerRightString = "" + (Math.round(processedData.get("PercentageL5_Swing_dx") * 100) / (100.0));

        if (lowerRightString.length() > 4)
            lowerRightString = lowerRightString.substring(0, 5);

        lowerLeftString = "" + (Math.round(processedData.get("PercentageL5_Swing_sx") * 100) / (100.0));

        if (lowerLeftString.length() > 4)
            lowerLeftString = lowerLeftString.substring(0, 5);

        leftTextString = "" + (100.0 - (Math.round(processedData.get("PercentageL5_dx") * 100) / (100.0)));

        if (leftTextString.length() > 4)
            leftTextString = leftTextString.substring(0, 5);


        upperLeftString = "" + (Math.round(processedData.get("PercentageL5_Stance_sx") * 100) / (100.0));

        if (upperLeftString.length() > 4)
            upperLeftString = upperLeftString.substring(0, 5);


        // Each widget keeps its caption from onCreateView and gains the value on a second line,
        // for example a caption followed by "\n48.5%".
        upperLeftText.setText(upperLeftText.getText() + "\n" + upperLeftString + "%");
        upperRightText.setText(upperRightText.getText() + "\n" + upperRightString + "%");
        rightText.setText(rightText.getText() + "\n" + rightTextString + "%");
        leftText.setText(leftText.getText() + "\n" + leftTextString + "%");
        lowerLeftText.setText(lowerLeftText.getText() + "\n" + lowerLeftString + "%");
        lowerRightText.setText(lowerRightText.getText() + "\n" + lowerRightString + "%");

        // A live run shows the integer Score extra, defaulting to 0. A saved run shows
        // Global_Score with a trailing ".0" removed, so 87.0 is shown as 87. Any failure leaves
        // the text unchanged.
        try {
            if (!fromStory) {
                sumFromLive.setText("" + intent.getIntExtra("Score", 0));
            } else {
                sumFromLive.setText(processedData.get("Global_Score").toString().replaceAll("\\.0$", ""));
            }
        } catch (Exception e) {
        }

        String time = totalTimeText.getText().toString();
        String[] parts = time.split(":");

            // Outdoor runs show Interval_Distance rounded to two decimals. Indoor runs derive
            // whole metres from the speed and the seconds. The live path takes the speed from
            // LiveActivity and the saved path takes it from the file.
            if (!fromStory) {
                if (environmentState==1) {
                    distanceNotNull = String.valueOf(Math.round(processedData.get("Interval_Distance") * 100) / (100.0));
                    // This trims whole numbers, so 5000.0 is shown as 5000, while 5000.25 keeps
                    // its decimals.
                    if (distanceNotNull.endsWith(".0"))
                        distanceNotNull = distanceNotNull.substring(0, distanceNotNull.length() - 2);
                    distanceNotNull = distanceNotNull.replace(",0", "");
                    distanceKmText.setText(distanceNotNull);
                } else {
                    Float speedIndoor = LiveActivity.indoorSpeed;

                    // indoor distance in metres from the set speed (km/h) and the run time (s)
                    float distTmp =  (float)(speedIndoor/3.6)*totalTimes;

                    // The cast truncates toward zero. For example, 10 km/h for 1800 s gives
                    // 2.777... × 1800 = 5000, shown as "5000".
                    distanceNotNull = String.valueOf((int) distTmp);
                    Log.d("distanceZAIndor", distanceNotNull);
                    Log.d("TotalTimesIndoor", ""+totalTimes);
                    distanceKmText.setText(distanceNotNull);
                }

            }
            else {
                if(environmentState==1) {
                    distanceNotNull = String.valueOf(Math.round(processedData.get("Interval_Distance") * 100) / (100.0));
                    if (distanceNotNull.endsWith(".0"))
                        distanceNotNull = distanceNotNull.substring(0, distanceNotNull.length() - 2);
                    distanceNotNull = distanceNotNull.replace(",0", "");
                    distanceKmText.setText(distanceNotNull);
                }
                else {
                    // Indoor_speed is read as text without a trailing ".0" and parsed back to a
                    // float. For example, "10.0" becomes "10", which parses to 10.0.
                    Float speedIndoor = Float.parseFloat(processedData.get("Indoor_speed").toString().replaceAll("\\.0$", ""));

                    float distTmp =  (float)(speedIndoor/3.6)*totalTimes;

                    distanceNotNull = String.valueOf((int) distTmp);
                    Log.d("distanceZAIndor", distanceNotNull);
                    Log.d("TotalTimesIndoor", ""+totalTimes);
                    distanceKmText.setText(distanceNotNull);

                }
            }

        // The distance text is parsed back and divided by 1000 to get kilometres. It must be
        // numeric here, so it relies on one of the four branches above having set it.
        float distanceKM = Float.valueOf(distanceNotNull)/1000f;
        // Outdoor pace in decimal minutes per km, taken from Interval_Time in seconds. For
        // example, 1650 s over 5 km gives 27.5 / 5 = 5.5.
        double runPaceMin = (totalSecs / 60.0) / distanceKM;

        if (!fromStory) {

            if (environmentState==1) {

                // With no distance, pace is shown as "0" instead of dividing by zero.
                if (distanceKM == 0) {
                    runPaceText.setText("0");
                } else {
                    paceTimeFormat = String.valueOf((Math.round(runPaceMin * 100)) / (100.0));

                    // convert decimal minutes to min:sec
                    float pace = Float.parseFloat(paceTimeFormat);
                    // The fractional minutes are scaled by 0.6 to give seconds/100. For example,
                    // 5.5 gives a = 5, b = 0.3 and bb = 30, so the text is "5:30".
                    int a = (int) pace;
                    float b = (float) ((pace - a) * 0.6);
                    int bb = (int) (b * 100);

                    String bString;
                    // Single-digit seconds get a leading zero, so 5 minutes 5 seconds is shown as
                    // "5:05" and not "5:5".
                    if (bb < 10) {
                        bString = "0" + bb;
                    } else {
                        bString = "" + bb;
                    }
                    String paceString = String.valueOf(a) + ":" + bString;


                    runPaceText.setText(paceString);

                }
            } else {

                // Recomputed from the same source as above, so it equals the seconds in the clock
                // text.
                timeTotal = Float.parseFloat(LiveActivity.totalRunTime)/1000;
                totalTimes = (int)timeTotal;

                // Indoor pace uses the run-time seconds, not Interval_Time. For example, 1800 s
                // over 5.0 km gives 30 / 5 = 6.0, which becomes a = 6 and bb = 0, shown as "6:00".
                float runPaceIndoor = (totalTimes/ 60.0f)/distanceKM;
                int a = (int)runPaceIndoor;
                float b = (float)((runPaceIndoor - a)* 0.6);
                int bb = (int)(b*100);

                String bString;
                if (bb < 10) {
                    bString = "0" + bb;
                } else {
                    bString = "" + bb;
                }

                String paceString = String.valueOf(a) + ":" + bString;

                runPaceText.setText(paceString);

            }

        } else {

            if (environmentState==1) {

                if (distanceKM == 0) {
                    runPaceText.setText("0");
                } else {
                    paceTimeFormat = String.valueOf((Math.round(runPaceMin * 100)) / (100.0));

                    float pace = Float.parseFloat(paceTimeFormat);
                    int a = (int) pace;
                    float b = (float) ((pace - a) * 0.6);
                    int bb = (int) (b * 100);

                    String bString;
                    if (bb < 10) {
                        bString = "0" + bb;
                    } else {
                        bString = "" + bb;
                    }
                    String paceString = String.valueOf(a) + ":" + bString;

                    runPaceText.setText(paceString);

                }

            }
            else{

                // For a saved indoor run the seconds come again from Total_time, matching the
                // clock text shown.
                secsTotal = processedData.get("Total_time").intValue();
                timeTotal = secsTotal/1000;
                totalTimes = (int)timeTotal;

                float runPaceIndoor = (totalTimes/ 60.0f)/distanceKM;
                int a = (int)runPaceIndoor;
                float b = (float)((runPaceIndoor - a)* 0.6);
                int bb = (int)(b*100);

                String bString;
                if (bb < 10) {
                    bString = "0" + bb;
                } else {
                    bString = "" + bb;
                }

                String paceString = String.valueOf(a) + ":" + bString;

                runPaceText.setText(paceString);

            }
        }

        Log.d("DIstanceIzSummaryBack", ""+distanceKM);
        // Interval_Time in seconds converted to hours. For example, 1800 s gives 0.5 h, and 5 km
        // over that gives an average speed of 10.0.
        float hoursFromTime = (totalSecs / 3600f);

        double averageSpeedKM = distanceKM / hoursFromTime;

        if (!fromStory) {
            if (environmentState==1) {
                averageSpeedText.setText(String.valueOf(Math.round(averageSpeedKM * 100) / (100.0)));
            }
            else {
                // Indoor runs show the set treadmill speed and not the computed ratio.
                averageSpeedText.setText(String.valueOf(LiveActivity.indoorSpeed));
            }
        }
        else {

            if (environmentState==1) {
                averageSpeedText.setText(String.valueOf(Math.round(averageSpeedKM * 100) / (100.0)));
            }
            else{
                // Indoor_speed from the file with a trailing ".0" removed, so 10.0 is shown as
                // "10".
                averageSpeedText.setText(processedData.get("Indoor_speed").toString().replaceAll("\\.0$", ""));
            }
        }


        // The step, stance and swing percentages are kept as text in fields. The stance and swing
        // ones reuse the values that the try above may have left at 0.
        rSTep = String.valueOf(Math.round(processedData.get("PercentageL5_dx") * 100) / (100.0));
        lStep = String.valueOf(Math.round(processedData.get("PercentageL5_sx") * 100) / (100.0));

        rStance = String.valueOf(percentageStanceRight);
        lStance = String.valueOf(percentageStanceLeft);
        rSwing = String.valueOf(percentageSwingRight);
        lSwing = String.valueOf(percentageSwingLeft);

        // Both arrays are parallel to setTarget, so index i in each forms table row i, and row 0
        // holds the column headers.
        String[] listArrayText = new String[18];
        String[] listArrayDetails = new String[18];

        listArrayText[0] = getString(R.string.parameter);
        listArrayText[1] = getString(R.string.double_swing_percent);
        listArrayText[2] = getString(R.string.pelvis_displacement_m);
        listArrayText[3] = getString(R.string.r_stride_ms);
        listArrayText[4] = getString(R.string.l_stride_ms);
        listArrayText[5] = getString(R.string.stride_ms);
        listArrayText[6] = getString(R.string.r_step_ms);
        listArrayText[7] = getString(R.string.l_step_ms);
        listArrayText[8] = getString(R.string.step_ms);
        listArrayText[9] = getString(R.string.r_stance_ms);
        listArrayText[10] = getString(R.string.l_stance_ms);
        listArrayText[11] = getString(R.string.stance_ms);
        listArrayText[12] = getString(R.string.r_swing_ms);
        listArrayText[13] = getString(R.string.l_swing_ms);
        listArrayText[14] = getString(R.string.swing_ms);
        listArrayText[15] = getString(R.string.double_swing_ms);
        listArrayText[16] = getString(R.string.cadency_stride_per_minute);
        listArrayText[17] = getString(R.string.step_number);

        listArrayDetails[0] = getString(R.string.result);
        // Rounded to two decimals: 12.345 becomes 1235 / 100.0 = 12.35. Cadence and step number
        // below divide by the int 100, so they drop the decimals: 12.345 becomes 12.
        listArrayDetails[1] = String.valueOf((Math.round(processedData.get("PercentageL5_Double_Swing") * 100) / (100.0)));
        listArrayDetails[2] = String.valueOf((Math.round(processedData.get("Pelvis_Displacement_avg") * 100) / (100.0)));
        // These averages are multiplied by 1000 and rounded to whole numbers, so 0.734 is shown as
        // 734. This matches the _ms labels, which suggests the stored values are seconds.
        listArrayDetails[3] = String.valueOf(Math.round(processedData.get("Stride_Right_avg") * 1000));
        listArrayDetails[4] = String.valueOf(Math.round(processedData.get("Stride_Left_avg") * 1000));
        listArrayDetails[5] = String.valueOf(Math.round(processedData.get("Stride_TOT_sec_avg") * 1000));
        listArrayDetails[6] = String.valueOf(Math.round(processedData.get("Step_Right_avg") * 1000));
        listArrayDetails[7] = String.valueOf(Math.round(processedData.get("Step_Left_avg") * 1000));
        listArrayDetails[8] = String.valueOf(Math.round(processedData.get("Step_TOT_sec_avg") * 1000));
        listArrayDetails[9] = String.valueOf(Math.round(processedData.get("Stance_Right_avg") * 1000));
        listArrayDetails[10] = String.valueOf(Math.round(processedData.get("Stance_Left_avg") * 1000));
        listArrayDetails[11] = String.valueOf(Math.round(processedData.get("Stance_TOT_sec_avg") * 1000));
        listArrayDetails[12] = String.valueOf(Math.round(processedData.get("Swing_Right_avg") * 1000));
        listArrayDetails[13] = String.valueOf(Math.round(processedData.get("Swing_Left_avg") * 1000));
        listArrayDetails[14] = String.valueOf(Math.round(processedData.get("Swing_TOT_sec_avg") * 1000));
        listArrayDetails[15] = String.valueOf(Math.round(processedData.get("Double_Swing_avg") * 1000));
        listArrayDetails[16] = String.valueOf(Math.round(processedData.get("Cadency_avg") * 100) / (100));
        listArrayDetails[17] = String.valueOf(Math.round(processedData.get("Step_Number") * 100) / (100));


        // After a trial run the measured pelvis values become the new stored setup. The name array
        // and the value array are matched by index.
        if (trialRun) {
            String[] setup = new String[4];
            setup[0] = "pelvis_height";
            setup[1] = "pelvis_tilt";
            setup[2] = "pelvis_obliquity";
            setup[3] = "pelvis_rotation";


            String[] currentSetupSettings = new String[4];
            currentSetupSettings[0] = "" + Math.round(processedData.get("Pelvis_Displacement_avg") * 100) / (100.0);
            currentSetupSettings[1] = "" + Math.round(processedData.get("Range_Array_avg_Gait_Cycle_Angle_GyroY") * 100) / (100.0);
            currentSetupSettings[2] = "" + Math.round(processedData.get("Range_Array_avg_Gait_Cycle_Angle_GyroZ") * 100) / (100.0);
            currentSetupSettings[3] = "" + Math.round(processedData.get("Range_Array_avg_Gait_Cycle_Angle_GyroX") * 100) / (100.0);


            // Writes the four named setup columns with the values at the same index.
            db.updateSingleSetup(setup, currentSetupSettings);

        }

        // The table is built last, once all three arrays are complete.
        dataTable(listArrayText, setTarget, listArrayDetails);

        //Creating graphs and loading them to webview
        webView.getSettings().setJavaScriptEnabled(true);
        SummaryBackGraph graph = new SummaryBackGraph("50", rStance, rSwing, lStance, lSwing);
        // The base URL points relative references in the generated HTML at the app's bundled
        // assets/html folder.
        webView.loadDataWithBaseURL("file:///android_asset/html/", graph.getGraph(), "text/html", "UTF-8", "");

        // API 11 and later get an almost fully transparent background colour, and older versions
        // get a fully transparent one.
        if (Build.VERSION.SDK_INT >= 11)
            webView.setBackgroundColor(0x01000000);
        else
            webView.setBackgroundColor(0x00000000);

        webView.getSettings().setDomStorageEnabled(true);

    }


    /**
     * Appends one TableRow per parameter entry, with a parameter, target and result cell. Row 0 is
     * styled as a larger dark-blue header. The three arrays must have the same length, because
     * Target and Result are indexed by the parameter position. Rows are only added, never cleared,
     * so a second call duplicates the table.
     */
    public void dataTable(String[] parameter, String[] Target, String[] Result) {
        // Every column can both shrink and stretch, so the columns share the width evenly whatever
        // the text lengths are.
        TableLayout table = (TableLayout) v.findViewById(R.id.ResultTable);
        table.setShrinkAllColumns(true);
        table.setStretchAllColumns(true);
        table.setColumnStretchable(0, true);
        table.setColumnStretchable(1, true);
        table.setColumnStretchable(2, true);

        // a "null" target means the run file has no target values, so the target column is skipped
        boolean oldFile = false;

        // One "null" target is enough to drop the whole target column from every row, so all rows
        // keep the same number of cells. A Java null element would throw here instead.
        for (int i=0; i< Target.length; i++) {
            if (Target[i].equals("null")) {
                oldFile=true;
                break;
            }
        }

        for (int i = 0; i < parameter.length; i++) {

            // Header row: text size 20 in dark blue, with a zero start width so the stretchable
            // columns decide the width.
            if (i == 0) {

                TextView parameters = new TextView(getActivity());
                parameters.setText(parameter[i]);
                parameters.setTypeface(veneerTwo);
                parameters.setGravity(Gravity.START);
                parameters.setWidth(0);
                parameters.setTextSize(20);
                parameters.setPadding(10, 30, 0, 30);
                parameters.setTextColor(getResources().getColor(R.color.dark_blue));

                TextView target = new TextView(getActivity());
                // With the target column dropped, the target view is created but never styled or
                // added to the row.
                if (!oldFile) {
                    target.setText(Target[i]);
                    target.setTypeface(veneerTwo);

                    target.setGravity(Gravity.END);
                    target.setWidth(0);
                    target.setTextSize(20);
                    target.setPadding(20, 30, 0, 30);
                    target.setTextColor(getResources().getColor(R.color.dark_blue));
                }

                TextView result = new TextView(getActivity());
                result.setText(Result[i]);
                result.setTypeface(veneerTwo);
                result.setGravity(Gravity.END);
                result.setWidth(0);
                result.setTextSize(20);
                result.setPadding(20, 30, 10, 30);
                result.setTextColor(getResources().getColor(R.color.dark_blue));

                final TableRow row = new TableRow(getActivity());
                row.addView(parameters);
                if (!oldFile) {
                    row.addView(target);
                }
                row.addView(result);
                table.addView(row);

            } else {

                // Data rows keep the default text size and use black. Only the parameter cell is
                // set to 15.
                TextView parameters = new TextView(getActivity());
                parameters.setText(parameter[i]);
                parameters.setGravity(Gravity.START);
                parameters.setTypeface(veneerTwo);
                parameters.setPadding(10, 30, 0, 30);
                parameters.setTextSize(15);
                parameters.setTextColor(getResources().getColor(R.color.black));

                TextView target = new TextView(getActivity());

                if (!oldFile) {
                    target.setText(Target[i]);
                    target.setGravity(Gravity.END);
                    target.setTypeface(veneerTwo);
                    target.setPadding(20, 30, 0, 30);
                    target.setTextColor(getResources().getColor(R.color.black));
                }

                TextView result = new TextView(getActivity());
                result.setText(Result[i]);
                result.setGravity(Gravity.END);
                result.setTypeface(veneerTwo);
                result.setPadding(20, 30, 10, 30);
                result.setTextColor(getResources().getColor(R.color.black));

                final TableRow row = new TableRow(getActivity());
                row.addView(parameters);

                if (!oldFile) {
                    row.addView(target);
                }
                row.addView(result);
                table.addView(row);
            }
        }
    }

    /**
     * When this page becomes visible to the user, it records index 0 in
     * FragmentBase.activeFragment. The super call comes first so the fragment's own visibility
     * state is updated before that.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

            if (isVisibleToUser) {
                FragmentBase.activeFragment = 0;
            }
    }
}
