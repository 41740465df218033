/*
 * Plots one averaged back-movement series, the gait-cycle X-gyro angle range, against elapsed time
 * in a WebView chart. Everything happens in onCreateView. It reads the date, environment and
 * "GraphData" map from the host activity's intent, and uses the stored setup row for the
 * environment when the view was not opened from a story. The series and the interval durations
 * become parallel value, cumulative-time and label arrays, which RotationLineGraph turns into HTML
 * for the WebView together with a height chosen by screen density. Making the page visible sets a
 * static field shared with the sibling pages to 4.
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

import com.nortaria.wivarunning.Live.Summary.GraphComponents.BackGraphs.BackGraphsLine.RotationLineGraph;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.splunk.mint.Mint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class RotationLineActivity extends Fragment {
    private WebView webViewRotation;
    private View v;
    private Typeface veneerTwo;
    /**
     * Maps a series name to values keyed by sample index. "Range_Array_avg_Gait_Cycle_Angle_GyroX"
     * and "Interval_Time" must be present with keys from 0 upward, or get(i) returns null and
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
    double[] rotationData;
    int[] intervalTimes;
    String[] readableTime;
    /**
     * Height text passed to RotationLineGraph. It remains "405" unless the density switch changes
     * it.
     */
    String height = "405";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.rotation_line_graph, container, false);
        veneerTwo = Typeface.createFromAsset(getActivity().getAssets(), "fonts/VeneerTwo.otf");
        Mint.initAndStartSession(v.getContext(), "YOUR_MINT_API_KEY");
        db = new SetupTableSQLiteHelper(v.getContext().getApplicationContext());
        // Loaded each time the view is created. Its "type_environment" entry matters only when the
        // view was not opened from a story.
        setupSettings = db.getSetup();
        Intent intent = getActivity().getIntent();
        // Unchecked cast of the intent extra. Without "GraphData" this is null, and the first get
        // below throws.
        graphDataContainer = (HashMap<String, HashMap<Integer, Float>>) intent.getSerializableExtra("GraphData");
        date = (TextView) v.findViewById(R.id.date_running_live);
        type = (TextView) v.findViewById(R.id.type_running_live);
        environment = (TextView) v.findViewById(R.id.environment_running_live);
        webViewRotation = (WebView) v.findViewById(R.id.rotation_line_webgraph);
        date.setTypeface(veneerTwo);
        type.setTypeface(veneerTwo);
        environment.setTypeface(veneerTwo);
        String dateFromIntent = intent.getStringExtra("Date");
        try {
            // Expects the intent date as yyyy.MM.dd and shows it in the locale's short date form.
            // On any exception the raw string is displayed as is.
            Date formatFromDate = new SimpleDateFormat("yyyy.MM.dd").parse(dateFromIntent);
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, getResources().getConfiguration().locale);
            String formatedDate = dateFormat.format(formatFromDate);
            date.setText(formatedDate);
        } catch (Exception e) {
            e.printStackTrace();
            date.setText(dateFromIntent);
        }

        type.setText(R.string.back);
        // Defaults apply when extras are absent: "FromStory" is false and "Environment" is 0,
        // which means indoor. Other numbers leave both label and state unset.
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
            // The setup value must parse as an integer, since parseInt failures are not caught
            // here. Values other than 0 and 1 leave the inflated label in place.
            if (Integer.parseInt(setupSettings.get("type_environment")) == 0) {
                environment.setText(R.string.indoor);
                environmentState = 0;
            } else if (Integer.parseInt(setupSettings.get("type_environment")) == 1) {
                environment.setText(R.string.outdoor);
                environmentState = 1;
            }
        }

        // Values follow the X-gyro series length and times follow the interval series length.
        // Because the loop uses the value length, Interval_Time must be at least as long.
        rotationData = new double[graphDataContainer.get("Range_Array_avg_Gait_Cycle_Angle_GyroX").size()];
        intervalTimes = new int[graphDataContainer.get("Interval_Time").size()];
        readableTime = new String[graphDataContainer.get("Interval_Time").size()]; // readable time

        for (int i = 0; i < rotationData.length; i++) {
            rotationData[i] = graphDataContainer.get("Range_Array_avg_Gait_Cycle_Angle_GyroX").get(i);
            // Two-decimal rounding: 12.345 becomes 1234.5, rounds to 1235, and ends as 12.35.
            rotationData[i] = (double) Math.round(rotationData[i] * 100) / 100;
            // Accumulates rounded, truncated intervals. For example, 59.4, 10.0 and 9.8 truncate
            // to 59, 10 and 9, round to 60, 10 and 10, and total 60, 70 and 80.
            if (i == 0)
                intervalTimes[i] = roundTime(graphDataContainer.get("Interval_Time").get(i).intValue());
            else
                intervalTimes[i] = roundTime(graphDataContainer.get("Interval_Time").get(i).intValue()) + intervalTimes[i - 1];
            // The running total becomes the axis label, so 80 gives "00:01:20".
            readableTime[i] = toReadable(intervalTimes[i]);
        }

        int density = getResources().getDisplayMetrics().densityDpi;
        // Only the four listed densities set a height. Any other keeps the xhigh height, 405.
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

        // Enabled before the page loads, so scripts in the generated HTML can run on the first
        // load.
        webViewRotation.getSettings().setJavaScriptEnabled(true);
        RotationLineGraph rotationLineGraph = new RotationLineGraph(
                readableTime,
                rotationData,
                v.getContext(),
                height
        );
        // This base URL makes relative paths in the generated page resolve against the app's
        // assets/html folder.
        webViewRotation.loadDataWithBaseURL("file:///android_asset/html/", rotationLineGraph.createGraph().toString(), "text/html", "UTF-8", "");
        // API 11 and later get a background with alpha 1 of 255, almost transparent. Earlier
        // versions get full transparency.
        if (Build.VERSION.SDK_INT >= 11)
            webViewRotation.setBackgroundColor(0x01000000);
        else
            webViewRotation.setBackgroundColor(0x00000000);
        webViewRotation.getSettings().setDomStorageEnabled(true);
        webViewRotation.setVerticalScrollBarEnabled(false);
        webViewRotation.setHorizontalScrollBarEnabled(false);
        webViewRotation.setScrollContainer(false);
        webViewRotation.setWebChromeClient(new WebChromeClient());
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Shares a static field with the height and pelvic-obliquity pages, which write 1 and
            // 3, so the value tracks the most recently shown page.
            BackBarGraphBase.activeFragmentGraph = 4;
        }
    }

    /**
     * The "msg" argument is empty and is not read here. The view loads its data from the host
     * activity's intent.
     */
    public static RotationLineActivity newInstance() {
        RotationLineActivity f = new RotationLineActivity();
        Bundle b = new Bundle();
        b.putString("msg", "");
        f.setArguments(b);
        return f;
    }


    // Adds one when the following value ends in a zero digit
    int roundTime(int time) {
        // For example, 59 gives "60" and returns 60, 61 gives "62" and returns 61, and 99 gives
        // "100" and returns 100.
        String roundedTime = String.valueOf(time + 1);
        if (roundedTime.endsWith("0"))
            return time + 1;
        else
            return time;
    }

    String toReadable(int time) {
        // Converts whole seconds to zero-padded hours, minutes and seconds, so 3661 gives
        // "01:01:01". Hour counts of 100 or more take more digits.
        return String.format("%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
    }
}
