/*
 * A Fragment for one summary page. It reads graph data and a date from the hosting Activity's
 * Intent, fills the date, type and environment labels, and loads the page built by TiltLineGraph
 * into a WebView. Before the graph is built, the per-interval tilt values are rounded to two
 * decimals and the interval durations are summed into hh:mm:ss labels. The environment comes from
 * the Intent when the page was opened from a story, and otherwise from the stored setup. When it
 * becomes visible to the user, the fragment records its page index, 2, in a static field of
 * BackBarGraphBase.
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

import com.nortaria.wivarunning.Live.Summary.GraphComponents.BackGraphs.BackGraphsLine.TiltLineGraph;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.splunk.mint.Mint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TiltLineActivity extends Fragment {

    private SetupTableSQLiteHelper db;
    private View view;

    private boolean fromStory;
    private int environmentState;

    private Typeface veneerTwo;

    private TextView date;
    private TextView type;
    private TextView environment;

    /**
     * Maps a series key to values keyed by interval index. This class reads
     * Range_Array_avg_Gait_Cycle_Angle_GyroY and Interval_Time.
     */
    private HashMap<String, HashMap<Integer, Float>> graphDataContainer;
    private WebView webViewTilt;
    private HashMap<String, String> setupSettings;
    double[] tiltData;
    int[] intervalTimes;
    String[] readableTime;
    /**
     * Chart height in CSS pixels. It stays 405 unless the screen density matches one of the four
     * cases in onCreateView.
     */
    String height = "405";

    public TiltLineActivity(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.tilt_line_graph, container, false);
        veneerTwo = Typeface.createFromAsset(getActivity().getAssets(), "fonts/VeneerTwo.otf");
        Mint.initAndStartSession(view.getContext(), "MINT_API_KEY");
        db = new SetupTableSQLiteHelper(view.getContext().getApplicationContext());
        // The stored setup as key/value text. Only type_environment is read here.
        setupSettings = db.getSetup();

        Intent intent = getActivity().getIntent();
        // GraphData is expected to map series keys to maps from interval index to value, and is
        // cast to that shape.
        graphDataContainer = (HashMap<String, HashMap<Integer, Float>>) intent
                .getSerializableExtra("GraphData");

        date = (TextView) view.findViewById(R.id.date_running_live);
        type = (TextView) view.findViewById(R.id.type_running_live);
        environment = (TextView) view.findViewById(R.id.environment_running_live);
        webViewTilt = (WebView) view.findViewById(R.id.tilt_line_webgraph);

        date.setTypeface(veneerTwo);
        type.setTypeface(veneerTwo);
        environment.setTypeface(veneerTwo);

        String dateFromIntent = intent.getStringExtra("Date");


        Date formatFromDate;
        try {
            // The Date extra is parsed with the pattern yyyy.MM.dd and shown in the device
            // locale's short date style.
            formatFromDate = new SimpleDateFormat("yyyy.MM.dd").parse(dateFromIntent);
            DateFormat dateFormat = DateFormat.getDateInstance(
                    DateFormat.SHORT, getResources().getConfiguration().locale);
            String formatedDate = dateFormat.format(formatFromDate);
            date.setText(formatedDate);
        } catch (Exception e) {
            e.printStackTrace();
            date.setText(dateFromIntent);
        }


        type.setText(R.string.back);
        fromStory = intent.getBooleanExtra("FromStory", false);
        if(fromStory)
        {
            // Values other than 0 or 1 leave the environment text as laid out and environmentState
            // at its default of 0.
            switch (intent.getIntExtra("Environment", 0)) {
                case 0:
                    environment.setText(R.string.indoor);
                    environmentState = 0;
                    break;
                case 1:
                    environment.setText(R.string.outdoor);
                    environmentState = 1;
                    break;
            }
        }
        else if(Integer.parseInt(setupSettings.get("type_environment"))==0) {
            environment.setText(R.string.indoor);
            environmentState = 0;
        }
        else if(Integer.parseInt(setupSettings.get("type_environment"))==1) {
            environment.setText(R.string.outdoor);
            environmentState = 1;
        }

        // the graph data is not checked for null
        tiltData = new double[graphDataContainer.get("Range_Array_avg_Gait_Cycle_Angle_GyroY").size()];
        // The loop below runs tiltData.length times and also fills intervalTimes and readableTime,
        // so Interval_Time needs at least as many entries as the angle series.
        intervalTimes = new int[graphDataContainer.get("Interval_Time").size()];
        readableTime =  new String[graphDataContainer.get("Interval_Time").size()];

        for (int i = 0; i < tiltData.length; i++) {
            // get(i) boxes i to an Integer key, so each map needs entries for indices 0 to n-1. A
            // missing key returns null, which fails when unboxed.
            tiltData[i] = graphDataContainer.get("Range_Array_avg_Gait_Cycle_Angle_GyroY").get(i);
            // Rounds to two decimals: 3.14159 times 100 is 314.159, which rounds to 314, and 314 /
            // 100.0 gives 3.14.
            tiltData[i] = (double) Math.round(tiltData[i] * 100) / 100;
            if (i==0) {
                // intValue truncates before rounding, so 29.6 becomes 29, and roundTime turns 29
                // into 30.
                intervalTimes[i] = roundTime(graphDataContainer.get("Interval_Time").get(i).intValue());
            }
            else{
                // Builds a running total: interval values {29.6, 30.2} become 30 and then 30,
                // giving cumulative times 30 and 60.
                intervalTimes[i] = roundTime(graphDataContainer.get("Interval_Time").get(i).intValue()) + intervalTimes[i-1];
            }
            // The cumulative seconds 60 become the label "00:01:00".
            readableTime[i] = toReadable(intervalTimes[i]);
        }
        int density = getResources().getDisplayMetrics().densityDpi;
        // get screen density for scaling graph properly
        switch (density)
        {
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
        }

        // The chart is drawn by script, so JavaScript must be on for anything to appear.
        webViewTilt.getSettings().setJavaScriptEnabled(true);
        TiltLineGraph tiltLineGraph = new TiltLineGraph(readableTime, tiltData,view.getContext(), height);
        // The page is built once per view creation and loaded with the asset html folder as its
        // base URL.
        webViewTilt.loadDataWithBaseURL("file:///android_asset/html/", tiltLineGraph.createGraph().toString(), "text/html", "UTF-8", "");
        if (Build.VERSION.SDK_INT >= 11) {
            // On API 11 and above, the background alpha is 1 out of 255, which is almost but not
            // fully transparent. Older versions get a fully transparent background.
            webViewTilt.setBackgroundColor(0x01000000);
        } else {
            webViewTilt.setBackgroundColor(0x00000000);
        }
        webViewTilt.getSettings().setDomStorageEnabled(true);

        webViewTilt.setVerticalScrollBarEnabled(false);
        webViewTilt.setHorizontalScrollBarEnabled(false);
        webViewTilt.setScrollContainer(false);
        webViewTilt.setWebChromeClient(new WebChromeClient());

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Runs only when the page becomes visible and stores 2 as the active page index in
            // BackBarGraphBase's static field.
            BackBarGraphBase.activeFragmentGraph = 2;
        }
    }

    /**
     * Creates the fragment with an arguments bundle whose only entry is an empty "msg" string.
     */
    public static TiltLineActivity newInstance() {
        TiltLineActivity fragment = new TiltLineActivity();
        Bundle args = new Bundle();
        args.putString("msg", "");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds one second only when x + 1 ends in a 0 digit. So 59 becomes 60 and 99 becomes 100,
     * while 45 and 104 stay as they are.
     */
    int roundTime(int x){
        String s = String.valueOf(x + 1);
        if(s.endsWith("0"))
            return x + 1;
        else return x;
    }

    /**
     * Formats seconds as zero-padded hours, minutes and seconds. 3725 becomes "01:02:05", and
     * hours do not wrap at a day, so 90000 becomes "25:00:00".
     */
    String toReadable(int time){
        return String.format("%02d:%02d:%02d", time/3600, time%3600/60, time%60);
    }
}
