/*
 * Plots one averaged back-movement series, pelvis displacement, against elapsed time in a WebView
 * chart. onCreateView does all the work in one pass. It reads the session date, the environment
 * and the "GraphData" map from the host activity's intent, and uses the stored setup row for the
 * environment when the view was not opened from a story. It then turns the series and the
 * per-interval durations into parallel arrays and passes them, with a pixel height chosen by
 * screen density, to HeightLineGraph, whose HTML is loaded into the WebView. When the page becomes
 * visible it records index 1 in a static field that the sibling graph pages also write.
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

import com.nortaria.wivarunning.Live.Summary.GraphComponents.BackGraphs.BackGraphsLine.HeightLineGraph;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.splunk.mint.Mint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class HeightLineActivity extends Fragment {
    private WebView webViewHeight;
    private View v;
    private Typeface veneerTwo;
    /**
     * Maps a series name to values keyed by sample index. Both "Pelvis_Displacement_avg" and
     * "Interval_Time" must be present and keyed from 0 upward, or get(i) returns null and unboxing
     * throws.
     */
    private HashMap<String, HashMap<Integer, Float>> graphDataContainer;
    private TextView date;
    private TextView type;
    private TextView environment;
    private boolean fromStory;
    private SetupTableSQLiteHelper db;
    private HashMap<String, String> setupSettings;
    private int environmentState;
    double[] heightData;
    int[] intervalTimes;
    String[] readableTime;
    /**
     * Graph height passed to HeightLineGraph as text. It stays "405" unless the density switch
     * below picks another value.
     */
    String height = "405";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.height_line_graph, container, false);
        veneerTwo = Typeface.createFromAsset(getActivity().getAssets(), "fonts/VeneerTwo.otf");
        Mint.initAndStartSession(v.getContext(), "YOUR_MINT_API_KEY");
        db = new SetupTableSQLiteHelper(v.getContext().getApplicationContext());
        // Read on each view creation. Only its "type_environment" entry is used, and only when the
        // intent does not mark the view as opened from a story.
        setupSettings = db.getSetup();
        Intent intent = getActivity().getIntent();
        // Unchecked cast from the intent extra. If "GraphData" is missing, this field is null and
        // the first get below throws.
        graphDataContainer = (HashMap<String, HashMap<Integer, Float>>) intent.getSerializableExtra("GraphData");
        date = (TextView) v.findViewById(R.id.date_running_live);
        type = (TextView) v.findViewById(R.id.type_running_live);
        environment = (TextView) v.findViewById(R.id.environment_running_live);
        webViewHeight = (WebView) v.findViewById(R.id.heigh_line_webgraph);
        date.setTypeface(veneerTwo);
        type.setTypeface(veneerTwo);
        environment.setTypeface(veneerTwo);
        String dateFromIntent = intent.getStringExtra("Date");
        try {
            // The intent date must match yyyy.MM.dd. It is shown in the device locale's short date
            // form, and any failure to parse falls back to showing the raw string unchanged.
            Date formatFromDate = new SimpleDateFormat("yyyy.MM.dd").parse(dateFromIntent);
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, getResources().getConfiguration().locale);
            String formatedDate = dateFormat.format(formatFromDate);
            date.setText(formatedDate);
        } catch (Exception e) {
            e.printStackTrace();
            date.setText(dateFromIntent);
        }

        type.setText(R.string.back);
        // A missing "FromStory" counts as false, and a missing "Environment" counts as 0, which
        // means indoor. Only 0 and 1 set the label; any other number leaves the layout's own text.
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
            // The setup value must be a decimal integer string, because a NumberFormatException
            // from parseInt is not caught here. Values other than 0 and 1 leave the label
            // untouched.
            if (Integer.parseInt(setupSettings.get("type_environment")) == 0) {
                environment.setText(R.string.indoor);
                environmentState = 0;
            } else if (Integer.parseInt(setupSettings.get("type_environment")) == 1) {
                environment.setText(R.string.outdoor);
                environmentState = 1;
            }
        }

        // The value array takes the displacement series' size, while the time arrays take the
        // interval series' size. The loop runs over the displacement length, so Interval_Time
        // needs at least that many entries.
        heightData = new double[graphDataContainer.get("Pelvis_Displacement_avg").size()];
        intervalTimes = new int[graphDataContainer.get("Interval_Time").size()];
        readableTime = new String[graphDataContainer.get("Interval_Time").size()]; // readable time

        for (int i = 0; i < heightData.length; i++) {
            heightData[i] = graphDataContainer.get("Pelvis_Displacement_avg").get(i);
            // Keeps two decimals: 3.14159 becomes 314.159, rounds to 314, and ends as 3.14.
            heightData[i] = (double) Math.round(heightData[i] * 100) / 100;
            // Each time is a running total of truncated, rounded interval durations. For example,
            // intervals 9.7, 12.0 and 29.2 truncate to 9, 12 and 29, round to 10, 12 and 30, and
            // sum to 10, 22 and 52.
            if (i == 0)
                intervalTimes[i] = roundTime(graphDataContainer.get("Interval_Time").get(i).intValue());
            else
                intervalTimes[i] = roundTime(graphDataContainer.get("Interval_Time").get(i).intValue()) + intervalTimes[i - 1];
            // Stores the x-axis label, so 52 seconds becomes "00:00:52".
            readableTime[i] = toReadable(intervalTimes[i]);
        }

        int density = getResources().getDisplayMetrics().densityDpi;
        // Only these four densities set a height. Any other density keeps the xhigh height, 405.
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

        // Enabled before the HTML is loaded, so any script in the generated page can run on the
        // first load.
        webViewHeight.getSettings().setJavaScriptEnabled(true);
        HeightLineGraph heightLineGraph = new HeightLineGraph(
                readableTime,
                heightData,
                v.getContext(),
                height
        );
        // The asset base URL lets relative paths in the generated page resolve against the app's
        // assets/html folder.
        webViewHeight.loadDataWithBaseURL("file:///android_asset/html/", heightLineGraph.createGraph().toString(), "text/html", "UTF-8", "");
        // On API 11 and up the background gets alpha 1 out of 255, which is nearly transparent.
        // Older versions get a fully transparent background.
        if (Build.VERSION.SDK_INT >= 11)
            webViewHeight.setBackgroundColor(0x01000000);
        else
            webViewHeight.setBackgroundColor(0x00000000);
        webViewHeight.getSettings().setDomStorageEnabled(true);
        webViewHeight.setVerticalScrollBarEnabled(false);
        webViewHeight.setHorizontalScrollBarEnabled(false);
        webViewHeight.setScrollContainer(false);
        webViewHeight.setWebChromeClient(new WebChromeClient());
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The field is static and shared: the obliquity and rotation pages write 3 and 4 into
            // it, so it holds the index of whichever page was shown last.
            BackBarGraphBase.activeFragmentGraph = 1;
        }
    }

    /**
     * Attaches an arguments Bundle with an empty "msg". The view reads its input from the host
     * activity's intent, not from these arguments.
     */
    public static HeightLineActivity newInstance() {
        HeightLineActivity f = new HeightLineActivity();
        Bundle b = new Bundle();
        b.putString("msg", "");
        f.setArguments(b);
        return f;
    }


    // Adds one when the following value ends in a zero digit
    int roundTime(int time) {
        // For example, 9 gives "10" and returns 10, 12 gives "13" and returns 12, and -11 gives
        // "-10" and returns -10.
        String roundedTime = String.valueOf(time + 1);
        if (roundedTime.endsWith("0"))
            return time + 1;
        else
            return time;
    }

    /**
     * Splits whole seconds into zero-padded hours, minutes and seconds, so 3725 gives "01:02:05".
     * Hours above 99 print with more digits.
     */
    String toReadable(int time) {
        return String.format("%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
    }
}
