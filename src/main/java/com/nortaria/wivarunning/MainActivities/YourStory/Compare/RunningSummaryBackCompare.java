/*
 * Fills a two-column run comparison page from extras on the host activity's intent: 1Date/2Date
 * name the two runs, 1Score/2Score give their scores and Environment picks the program text.
 * onCreateView finds the views, sets fonts and labels, then calls useRunResFile, which loads both
 * runs through CurrentRunFiles and passes control to updateData. updateData rounds the stored
 * values, draws a swing/stance graph into each WebView through SummaryBackGraph and fills two
 * 17-row detail lists, with labels on the right list only. Any exception during loading or filling
 * is caught in one place and ends with a corrupt-file toast.
 */
package com.nortaria.wivarunning.MainActivities.YourStory.Compare;

import ObteZa.SensorData;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaria.wivarunning.Live.Summary.CurrentRunFiles;
import com.nortaria.wivarunning.Live.Summary.GraphComponents.SummaryBackGraph;
import com.nortaria.wivarunning.Live.Summary.SummaryPages.SummaryDetailsList;
import com.nortaria.wivarunning.Live.SummaryDataContainer;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.nortaria.wivarunning.Utility.MyUtilities;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class RunningSummaryBackCompare extends Fragment {
    final String logPos = getClass().getSimpleName();
    private View v = null;
    private Intent intent;
    /**
     * Static, so the reference taken from SummaryDataContainer is shared by every instance of this
     * fragment and is reassigned on each onCreateView.
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataContainer;
    private SetupTableSQLiteHelper db;
    private HashMap<String, String> setupSettings;
    private int environmentState;
    private TextView dateLeft, dateRight;
    private TextView scoreLeft, scoreRight;
    private TextView headerText, programText;
    /**
     * Set only when useRunResFile catches an exception.
     */
    private boolean failedReading;
    private ConcurrentHashMap<String, Float> processedDataLeft;
    private ConcurrentHashMap<String, Float> processedDataRight;
    private boolean fromStory;
    private ListView listLeft, listRight;
    private WebView webViewLeft, webViewRight;

    /**
     * Creates the fragment with a single msg argument; FragmentBaseCompare's pager calls this for
     * its only page.
     */
    public static RunningSummaryBackCompare newInstance() {
        RunningSummaryBackCompare fragment = new RunningSummaryBackCompare();
        Bundle args = new Bundle();

        args.putString("msg", "FirstFragment, Instance 1");

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.your_story_compare_back, container, false);

        // This is the activity's intent, so the extras come from whatever started
        // FragmentBaseCompare.
        intent = getActivity().getIntent();

        dataContainer = SummaryDataContainer.dataContainer;

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        db = new SetupTableSQLiteHelper(v.getContext().getApplicationContext());

        // Setup settings are read from the database again on every view creation.
        setupSettings = db.getSetup();

        Typeface veneerTwo = Typeface.createFromAsset(v.getContext().getAssets(), "fonts/VeneerTwo.otf");

        // These are static fields of SensorData, so the values hold process-wide for any later
        // code that reads SensorData.
        SensorData.DeviceDescription = "LA032.04-adaptation";
        SensorData.AccSensibility = 1;
        SensorData.GyroSensibility = 1;

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.date_type_environment);

        webViewLeft = (WebView) v.findViewById(R.id.compare_graph_left);
        webViewRight = (WebView) v.findViewById(R.id.compare_graph_right);

        dateLeft = (TextView) v.findViewById(R.id.compare_date_left);
        dateRight = (TextView) v.findViewById(R.id.compare_date_right);
        scoreLeft = (TextView) v.findViewById(R.id.compare_score_left);
        scoreRight = (TextView) v.findViewById(R.id.compare_score_right);
        programText = (TextView) v.findViewById(R.id.compare_program_text);
        listLeft = (ListView) v.findViewById(R.id.compare_list_left);
        listRight = (ListView) v.findViewById(R.id.compare_list_right);

        dateLeft.setTypeface(veneerTwo);
        dateRight.setTypeface(veneerTwo);
        scoreLeft.setTypeface(veneerTwo);
        scoreRight.setTypeface(veneerTwo);
        programText.setTypeface(veneerTwo);

        // A missing 1Date or 2Date extra shows as "Resume null", because string concatenation
        // renders null that way.
        dateLeft.setText("Resume " + intent.getStringExtra("1Date"));
        dateRight.setText("Resume " + intent.getStringExtra("2Date"));

        StringBuilder sb = new StringBuilder();

        // Environment defaults to 0 (indoor). Any value other than 0 or 1 leaves the program text
        // empty and environmentState unchanged.
        switch (intent.getIntExtra("Environment", 0)) {
            case 0:
                sb.append("Program: indoor, device on back");
                environmentState = 0;
                break;

            case 1:
                sb.append("Program: outdoor, device on back");
                environmentState = 1;
                break;
        }
        programText.setText(sb);

        // Called last, after every view is found, because updateData writes into those views.
        useRunResFile();

        return v;
    }

    private void useRunResFile() {
        // Each run is loaded by its date extra alone, and only index 0, the summary map, is kept.
        // updateData sits inside the try, so a missing key is reported with the same toast: its
        // get() returns null and the arithmetic unboxing throws. Views filled before the throw
        // keep their new content.
        try {
            processedDataLeft = (ConcurrentHashMap<String, Float>) CurrentRunFiles.processCurrentRunFile(intent.getStringExtra("1Date"))[0];
            processedDataRight = (ConcurrentHashMap<String, Float>) CurrentRunFiles.processCurrentRunFile(intent.getStringExtra("2Date"))[0];
            updateData();
        } catch (Exception e) {
            failedReading = true;
            Toast.makeText(getActivity(), getString(R.string.sorry_corrupt_file), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateData() {
        scoreLeft.setText(intent.getStringExtra("1Score"));
        scoreRight.setText(intent.getStringExtra("2Score"));

        // Two-decimal rounding: the Float is scaled by 100, Math.round gives an int, and dividing
        // by 100.0 restores the scale, e.g. 52.346 → 5234.6 → 5235 → 52.35.
        double leftStanceSxPercent = Math.round(processedDataLeft.get("PercentageL5_Stance_sx") * 100) / 100.0;
        double leftStanceDxPercent = Math.round(processedDataLeft.get("PercentageL5_Stance_dx") * 100) / 100.0;
        double leftSxPercent = Math.round(processedDataLeft.get("PercentageL5_sx") * 100) / 100.0;
        double leftDxPercent = Math.round(processedDataLeft.get("PercentageL5_dx") * 100) / 100.0;
        double LeftPercentageSwingLeft = Math.round(processedDataLeft.get("PercentageL5_Swing_sx") * 100) / 100.0;
        double LeftPercentageSwingRight = Math.round(processedDataLeft.get("PercentageL5_Swing_dx") * 100) / 100.0;

        double rightStanceSxPercent = Math.round(processedDataRight.get("PercentageL5_Stance_sx") * 100) / 100.0;
        double rightStanceDxPercent = Math.round(processedDataRight.get("PercentageL5_Stance_dx") * 100) / 100.0;
        double rightSxPercent = Math.round(processedDataRight.get("PercentageL5_sx") * 100) / 100.0;
        double rightDxPercent = Math.round(processedDataRight.get("PercentageL5_dx") * 100) / 100.0;
        double RightPercentageSwingLeft = Math.round(processedDataRight.get("PercentageL5_Swing_sx") * 100) / 100.0;
        double RightPercentageSwingRight = Math.round(processedDataRight.get("PercentageL5_Swing_dx") * 100) / 100.0;

        String LeftlS = String.valueOf(Math.round(processedDataLeft.get("PercentageL5_dx") * 100) / 100.0);
        // The complement of the rounded PercentageL5_dx value, e.g. 47.5 gives "52.5".
        String LeftrS = String.valueOf(100 - Math.round(processedDataLeft.get("PercentageL5_dx") * 100) / 100.0);


        String LeftRSwing = String.valueOf(LeftPercentageSwingRight);
        // Each stance string is 100 minus the matching rounded swing percentage, e.g. a right
        // swing of 38.25 gives "61.75".
        String LeftrStance = "" + (100.0 - LeftPercentageSwingRight);
        String LeftlSwing = String.valueOf(LeftPercentageSwingLeft);
        String LeftlStance = "" + (100.0 - LeftPercentageSwingLeft);

        // Maps graph point keys to localized label strings.
        HashMap<String, String> pointNames = new HashMap<>();
        pointNames.put("Right_stance", getString(R.string.r_stance));
        pointNames.put("Eight_step", getString(R.string.right_step));
        pointNames.put("Right_swing", getString(R.string.r_swing));
        pointNames.put("Left_swing", getString(R.string.l_swing));
        pointNames.put("Left_step", getString(R.string.left_step));
        pointNames.put("Left_stance", getString(R.string.l_stance));

        webViewLeft.getSettings().setJavaScriptEnabled(true);
        // The argument order is "50", right stance, right swing, left stance, left swing; the
        // graph for the second run below uses the same order.
        SummaryBackGraph graph = new SummaryBackGraph("50", LeftrStance, LeftRSwing, LeftlStance, LeftlSwing);
        // With the asset html folder as base URL, relative references in the generated page
        // resolve to files under assets/html. JavaScript is enabled on the line above for that
        // page.
        webViewLeft.loadDataWithBaseURL("file:///android_asset/html/", graph.getGraph(), "text/html", "UTF-8", "");

        // Make webview transparent
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // As ARGB, 0x01000000 is black at alpha 1 of 255, almost fully transparent; below API
            // 11 an alpha of 0 is used instead.
            webViewLeft.setBackgroundColor(0x01000000);
        } else {
            webViewLeft.setBackgroundColor(0x00000000);
        }

        String rightlS = String.valueOf(Math.round(processedDataRight.get("PercentageL5_dx") * 100) / 100.0);
        String rightrS = String.valueOf(100 - Math.round(processedDataRight.get("PercentageL5_dx") * 100) / 100.0);


        String RightRSwing = String.valueOf(RightPercentageSwingRight);
        String RightrStance = "" + (100.0 - RightPercentageSwingRight);
        String RightlSwing = String.valueOf(RightPercentageSwingLeft);
        String RightlStance = "" + (100.0 - RightPercentageSwingLeft);


        webViewRight.getSettings().setJavaScriptEnabled(true);
        // The graph variable is reused for the second run, since getGraph() has already been read
        // into the left view.
        graph = new SummaryBackGraph("50", RightrStance, RightRSwing, RightlStance, RightlSwing);
        webViewRight.loadDataWithBaseURL("file:///android_asset/html/", graph.getGraph(), "text/html", "UTF-8", "");

        // Make webview transparent
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            webViewRight.setBackgroundColor(0x01000000);
        } else {
            webViewRight.setBackgroundColor(0x00000000);
        }

        // detailed list
        String[] listArrayText = new String[17];
        // Row indexes match listArrayText. Rows 0, 1 and 15 keep two decimals, rows 2 to 14 are
        // seconds turned into whole milliseconds, and row 16 is a whole count.
        double[] listArrayDetailsLeft = new double[17];
        double[] listArrayDetailsRight = new double[17];
        // the left list is shown without labels; the empty texts also serve as both lists' targets
        String[] listArrayEmptyText = new String[17];
        Arrays.fill(listArrayEmptyText, "");

        listArrayText[0] = getString(R.string.double_swing_percent);
        listArrayText[1] = getString(R.string.pelvis_displacement_m);
        listArrayText[2] = getString(R.string.r_stride_ms);
        listArrayText[3] = getString(R.string.l_stride_ms);
        listArrayText[4] = getString(R.string.stride_ms);
        listArrayText[5] = getString(R.string.r_step_ms);
        listArrayText[6] = getString(R.string.l_step_ms);
        listArrayText[7] = getString(R.string.step_ms);
        listArrayText[8] = getString(R.string.r_stance_ms);
        listArrayText[9] = getString(R.string.l_stance_ms);
        listArrayText[10] = getString(R.string.stance_ms);
        listArrayText[11] = getString(R.string.r_swing_ms);
        listArrayText[12] = getString(R.string.l_swing_ms);
        listArrayText[13] = getString(R.string.swing_ms);
        listArrayText[14] = getString(R.string.double_swing_ms);
        listArrayText[15] = getString(R.string.cadency_stride_per_minute);
        listArrayText[16] = getString(R.string.step_number);

        listArrayDetailsLeft[0] = Math.round(processedDataLeft.get("PercentageL5_Double_Swing") * 100) / 100.0;
        listArrayDetailsLeft[1] = Math.round(processedDataLeft.get("Pelvis_Displacement_avg") * 100) / 100.0;
        // Seconds become rounded milliseconds, e.g. 0.3456 s → 345.6 → 346; the int result is
        // widened to double.
        listArrayDetailsLeft[2] = Math.round(processedDataLeft.get("Stride_Right_avg") * 1000);
        listArrayDetailsLeft[3] = Math.round(processedDataLeft.get("Stride_Left_avg") * 1000);
        listArrayDetailsLeft[4] = Math.round(processedDataLeft.get("Stride_TOT_sec_avg") * 1000);
        listArrayDetailsLeft[5] = Math.round(processedDataLeft.get("Step_Right_avg") * 1000);
        listArrayDetailsLeft[6] = Math.round(processedDataLeft.get("Step_Left_avg") * 1000);
        listArrayDetailsLeft[7] = Math.round(processedDataLeft.get("Step_TOT_sec_avg") * 1000);
        listArrayDetailsLeft[8] = Math.round(processedDataLeft.get("Stance_Right_avg") * 1000);
        listArrayDetailsLeft[9] = Math.round(processedDataLeft.get("Stance_Left_avg") * 1000);
        listArrayDetailsLeft[10] = Math.round(processedDataLeft.get("Stance_TOT_sec_avg") * 1000);
        listArrayDetailsLeft[11] = Math.round(processedDataLeft.get("Swing_Right_avg") * 1000);
        listArrayDetailsLeft[12] = Math.round(processedDataLeft.get("Swing_Left_avg") * 1000);
        listArrayDetailsLeft[13] = Math.round(processedDataLeft.get("Swing_TOT_sec_avg") * 1000);
        listArrayDetailsLeft[14] = Math.round(processedDataLeft.get("Double_Swing_avg") * 1000);
        listArrayDetailsLeft[15] = Math.round(processedDataLeft.get("Cadency_avg") * 100) / 100.0;
        // Dividing by the int 100 truncates, so the step count loses its fraction, e.g. 123.7 →
        // 12370 → 123.
        listArrayDetailsLeft[16] = Math.round(processedDataLeft.get("Step_Number") * 100) / 100;

        // The left list uses the same 17 slots as the right list, so row n on each side holds the
        // same measure.
        SummaryDetailsList adapterBackLeft = new SummaryDetailsList(getActivity(), listArrayEmptyText, listArrayDetailsLeft, listArrayEmptyText);
        listLeft.setItemsCanFocus(false);
        listLeft.setAdapter(adapterBackLeft);
        // Called after setAdapter, so the adapter whose rows it works from is already attached.
        MyUtilities.setListViewHeightBasedOnChildren(listLeft);

        // Same key-to-row mapping and rounding as the left list, taken from the second run.
        listArrayDetailsRight[0] = Math.round(processedDataRight.get("PercentageL5_Double_Swing") * 100) / 100.0;
        listArrayDetailsRight[1] = Math.round(processedDataRight.get("Pelvis_Displacement_avg") * 100) / 100.0;
        listArrayDetailsRight[2] = Math.round(processedDataRight.get("Stride_Right_avg") * 1000);
        listArrayDetailsRight[3] = Math.round(processedDataRight.get("Stride_Left_avg") * 1000);
        listArrayDetailsRight[4] = Math.round(processedDataRight.get("Stride_TOT_sec_avg") * 1000);
        listArrayDetailsRight[5] = Math.round(processedDataRight.get("Step_Right_avg") * 1000);
        listArrayDetailsRight[6] = Math.round(processedDataRight.get("Step_Left_avg") * 1000);
        listArrayDetailsRight[7] = Math.round(processedDataRight.get("Step_TOT_sec_avg") * 1000);
        listArrayDetailsRight[8] = Math.round(processedDataRight.get("Stance_Right_avg") * 1000);
        listArrayDetailsRight[9] = Math.round(processedDataRight.get("Stance_Left_avg") * 1000);
        listArrayDetailsRight[10] = Math.round(processedDataRight.get("Stance_TOT_sec_avg") * 1000);
        listArrayDetailsRight[11] = Math.round(processedDataRight.get("Swing_Right_avg") * 1000);
        listArrayDetailsRight[12] = Math.round(processedDataRight.get("Swing_Left_avg") * 1000);
        listArrayDetailsRight[13] = Math.round(processedDataRight.get("Swing_TOT_sec_avg") * 1000);
        listArrayDetailsRight[14] = Math.round(processedDataRight.get("Double_Swing_avg") * 1000);
        listArrayDetailsRight[15] = Math.round(processedDataRight.get("Cadency_avg") * 100) / 100.0;
        listArrayDetailsRight[16] = Math.round(processedDataRight.get("Step_Number") * 100) / 100;

        // Only this adapter gets listArrayText, so the labels appear once, on the right-hand list.
        SummaryDetailsList adapterBackRight = new SummaryDetailsList(getActivity(), listArrayText, listArrayDetailsRight, listArrayEmptyText);
        listRight.setItemsCanFocus(false);
        listRight.setAdapter(adapterBackRight);
        MyUtilities.setListViewHeightBasedOnChildren(listRight);
    }
}
