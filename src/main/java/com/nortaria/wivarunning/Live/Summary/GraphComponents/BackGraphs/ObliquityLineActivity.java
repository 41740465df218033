/*
 * Plots one averaged back-movement series, the gait-cycle Z-gyro angle range, against elapsed time
 * in a WebView chart. onCreateView does everything in one pass. It takes the date, environment and
 * "GraphData" map from the host activity's intent, and falls back to the stored setup row for the
 * environment unless the view was opened from a story. It then builds parallel value,
 * cumulative-time and label arrays and hands them, with a density-based height, to
 * ObliquityLineGraph, whose HTML is loaded into the WebView. When shown, the page sets a static
 * field shared with its sibling pages to 3.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents.BackGraphs;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortaria.wivarunning.Live.Summary.GraphComponents.BackGraphs.BackGraphsLine.ObliquityLineGraph;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.splunk.mint.Mint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ObliquityLineActivity extends Fragment {
    private WebView webViewObliquity;
    private View v;
    private Typeface veneerTwo;
    /**
     * Maps a series name to values keyed by sample index. "Range_Array_avg_Gait_Cycle_Angle_GyroZ"
     * and "Interval_Time" must both exist and be keyed from 0 upward, or get(i) yields null and
     * unboxing throws.
     */
    private HashMap<String, HashMap<Integer, Float>> graphDataContainer;
    private TextView date;
    private TextView type;
    private TextView environment;
    private boolean fromStory;
    private SetupTableSQLiteHelper db;
    private HashMap<String, String> setupSettings;
    private int environmentState;
    double[] obliquityData;
    int[] intervalTimes;
    String[] readableTime;
    /**
     * Height string handed to ObliquityLineGraph. It keeps "405" unless the density switch assigns
     * another value.
     */
    String height = "405";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.obliquity_line_graph, container, false);
        veneerTwo = Typeface.createFromAsset(getActivity().getAssets(), "fonts/VeneerTwo.otf");
        Mint.initAndStartSession(v.getContext(), "YOUR_MINT_API_KEY");
        db = new SetupTableSQLiteHelper(v.getContext().getApplicationContext());
        // Loaded on each view creation. Only "type_environment" is read, and only when the intent
        // does not flag the view as opened from a story.
        setupSettings = db.getSetup();
        Intent intent = getActivity().getIntent();
        // Unchecked cast of the intent extra. A missing "GraphData" leaves this null, and the
        // first get below then throws.
        graphDataContainer = (HashMap<String, HashMap<Integer, Float>>) intent.getSerializableExtra("GraphData");
        date = (TextView) v.findViewById(R.id.date_running_live);
        type = (TextView) v.findViewById(R.id.type_running_live);
        environment = (TextView) v.findViewById(R.id.environment_running_live);
        webViewObliquity = (WebView) v.findViewById(R.id.obliquity_line_webgraph);
        date.setTypeface(veneerTwo);
        type.setTypeface(veneerTwo);
        environment.setTypeface(veneerTwo);
        String dateFromIntent = intent.getStringExtra("Date");
        try {
            // Parses the yyyy.MM.dd intent date and shows it in the locale's short date form. Any
            // exception, including a mismatched pattern, leaves the raw string on screen instead.
            Date formatFromDate = new SimpleDateFormat("yyyy.MM.dd").parse(dateFromIntent);
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, getResources().getConfiguration().locale);
            String formatedDate = dateFormat.format(formatFromDate);
            date.setText(formatedDate);
        } catch (Exception e) {
            e.printStackTrace();
            date.setText(dateFromIntent);
        }

        type.setText(R.string.back);
        // If absent, "FromStory" is false and "Environment" is 0, which means indoor. Numbers
        // other than 0 and 1 set neither the label nor the state.
        fromStory = intent.getBooleanExtra("FromStory", false);
        if (fromStory == true) {
            switch (intent.getIntExtra("Environment", 0)) {
                case 0:
                    environment.setText(R.string.indoor);
                    environmentState = 0;
                    break;
                case 1:
                    environment.setText(R.string.outdoor);
                    environmentState = 1;
                    break;
                default:
                    break;
            }
        } else {
            // A non-numeric setup value makes parseInt throw, and this method does not catch it.
            // Values other than 0 and 1 leave the label as inflated.
            if (Integer.parseInt(setupSettings.get("type_environment")) == 0) {
                environment.setText(R.string.indoor);
                environmentState = 0;
            } else if (Integer.parseInt(setupSettings.get("type_environment")) == 1) {
                environment.setText(R.string.outdoor);
                environmentState = 1;
            }
        }

        // Values are sized by the Z-gyro series and times by the interval series. The loop runs
        // over the value length, so Interval_Time must have at least that many entries.
        obliquityData = new double[graphDataContainer.get("Range_Array_avg_Gait_Cycle_Angle_GyroZ").size()];
        intervalTimes = new int[graphDataContainer.get("Interval_Time").size()];
        readableTime = new String[graphDataContainer.get("Interval_Time").size()]; // readable time

        for (int i = 0; i < obliquityData.length; i++) {
            obliquityData[i] = graphDataContainer.get("Range_Array_avg_Gait_Cycle_Angle_GyroZ").get(i);
            // Rounds to two decimals: 7.456 becomes 745.6, rounds to 746, and ends as 7.46.
            obliquityData[i] = (double) Math.round(obliquityData[i] * 100) / 100;
            // Builds cumulative seconds from truncated, rounded intervals. For example, 19.5, 8.0
            // and 39.9 truncate to 19, 8 and 39, round to 20, 8 and 40, and accumulate to 20, 28
            // and 68.
            if (i == 0)
                intervalTimes[i] = roundTime(graphDataContainer.get("Interval_Time").get(i).intValue());
            else
                intervalTimes[i] = roundTime(graphDataContainer.get("Interval_Time").get(i).intValue()) + intervalTimes[i - 1];
            // Turns the running total into an axis label, so 68 becomes "00:01:08".
            readableTime[i] = toReadable(intervalTimes[i]);
        }

        int density = getResources().getDisplayMetrics().densityDpi;
        // Only low, medium, high and xhigh densities assign a height. Others keep the xhigh
        // height, 405.
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                height = "250";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                height = "300";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                height = "325";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                height = "405";
                break;
            default:
                break;

        }

        // Switched on ahead of the load, so script in the generated page can run on the first
        // load.
        webViewObliquity.getSettings().setJavaScriptEnabled(true);
        ObliquityLineGraph obliquityLineGraph = new ObliquityLineGraph(
                readableTime,
                obliquityData,
                v.getContext(),
                height
        );
        // Relative references in the generated HTML resolve against assets/html because of this
        // base URL.
        webViewObliquity.loadDataWithBaseURL("file:///android_asset/html/", obliquityLineGraph.createGraph().toString(), "text/html", "UTF-8", "");
        // From API 11 the background alpha is 1 of 255, nearly clear. Below that it is fully
        // transparent.
        if (Build.VERSION.SDK_INT >= 11)
            webViewObliquity.setBackgroundColor(0x01000000);
        else
            webViewObliquity.setBackgroundColor(0x00000000);
        webViewObliquity.getSettings().setDomStorageEnabled(true);
        webViewObliquity.setVerticalScrollBarEnabled(false);
        webViewObliquity.setHorizontalScrollBarEnabled(false);
        webViewObliquity.setScrollContainer(false);
        webViewObliquity.setWebChromeClient(new WebChromeClient());
        return v;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Writes into a static field that the height and rotation pages also set, to 1 and 4,
            // so it reflects the page made visible most recently.
            BackBarGraphBase.activeFragmentGraph = 3;
        }
    }

    /**
     * The empty "msg" argument is never read here. The view's data comes from the host activity's
     * intent.
     */
    public static ObliquityLineActivity newInstance() {
        ObliquityLineActivity f = new ObliquityLineActivity();
        Bundle b = new Bundle();
        b.putString("msg", "");
        f.setArguments(b);
        return f;
    }


    // Adds one when the following value ends in a zero digit
    int roundTime(int time) {
        // For example, 29 gives "30" and returns 30, 31 gives "32" and returns 31, and 0 gives "1"
        // and returns 0.
        String roundedTime = String.valueOf(time + 1);
        if (roundedTime.endsWith("0"))
            return time + 1;
        else
            return time;
    }

    /**
     * Formats whole seconds as zero-padded hours, minutes and seconds, so 7384 gives "02:03:04".
     * Values of 100 hours or more print wider.
     */
    String toReadable(int time) {
        return String.format("%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
    }
}
