/*
 * Shows one page of a back-run summary: a header with the run date, a "back" type label and an
 * indoor or outdoor environment, above a bar graph of speed per interval drawn in a WebView.
 * onCreateView reads all of its data from the host activity's intent, falling back to the setup
 * table for the environment. It turns the GraphData maps into rounded speeds and cumulative
 * hh:mm:ss labels, picks a chart height from screen density, and passes these to BackBarGraph,
 * whose HTML is loaded into the WebView. roundTime and toReadable build the time labels, and
 * setUserVisibleHint records this page as the active one for BackBarGraphBase.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents.BackGraphs;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortaria.wivarunning.Live.Summary.GraphComponents.BackGraphs.BackGraphsLine.BackBarGraph;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.splunk.mint.Mint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class BackBarGraphActivity extends Fragment {
    private View v;
    private TextView date;
    private TextView type;
    private TextView environment;
    private WebView webViewBack;
    private Typeface veneerTwo;
    private SetupTableSQLiteHelper db;
    private HashMap<String,String> setupSettings;
    private static ConcurrentHashMap<String,ConcurrentHashMap<Integer,Float>> dataContainer;
    /**
     * When envState is true the run is outdoor, and speeds are computed from interval distance and
     * time instead of being read from Average_Speed.
     */
    private boolean fromStory,envState;
    private HashMap<String,HashMap<Integer,Float>> graphDataContainer;
    private int environmentState;
    /**
     * Chart height passed to BackBarGraph as text; onCreateView replaces it for low, medium and
     * high densities.
     */
    String height = "405";
    /**
     * These three arrays are filled in parallel, one entry per interval: speedData holds speeds
     * rounded to two decimals, intervalTimes holds running totals in seconds, and readableTime
     * holds those totals as hh:mm:ss labels.
     */
    double[] speedData;
    String[] readableTime;
    int[] intervalTimes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.back_bar_graph, container, false);

        //------------Initialize Typefaces-------------//
        veneerTwo = Typeface.createFromAsset(getActivity().getAssets(), "fonts/VeneerTwo.otf");

        Mint.initAndStartSession(v.getContext(), "MINT_API_KEY");

        //------------Initialize Database-------------//
        db = new SetupTableSQLiteHelper(v.getContext().getApplicationContext());
        setupSettings = db.getSetup();


        Intent intent = this.getActivity().getIntent();
        // The host activity must be started with a GraphData extra. It maps series names
        // (Average_Speed, Interval_Time, Interval_Distance) to maps keyed by interval index from
        // 0; if the extra is missing, the next line throws.
        graphDataContainer = (HashMap<String, HashMap<Integer, Float>>) intent.getSerializableExtra("GraphData");

        Log.d("ovoJe:",graphDataContainer.toString());
        //------------Initialize Elements-------------//
        date = (TextView) v.findViewById(R.id.date_running_live);
        type = (TextView) v.findViewById(R.id.type_running_live);
        environment = (TextView) v.findViewById(R.id.environment_running_live);
        webViewBack = (WebView) v.findViewById(R.id.back_bar_webgraph);

        //------------Set typefaces-------------//
        date.setTypeface(veneerTwo);
        type.setTypeface(veneerTwo);
        environment.setTypeface(veneerTwo);

        //------------Set running Date -------------//
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        String dateFromIntent = intent.getStringExtra("Date");
        // The Date extra is expected as yyyy.MM.dd and is shown in the device locale's short date
        // form; if it is missing or does not parse, the raw extra is shown instead.
        try {
            Date date=formatter.parse(dateFromIntent);
            DateFormat dateFormat = DateFormat.getDateInstance(
                    DateFormat.SHORT,
                    getResources().getConfiguration().locale
            );


            String formatedDate = dateFormat.format(date);
            this.date.setText(formatedDate);
        }catch(Exception e){
            e.printStackTrace();
            this.date.setText(dateFromIntent);
        }


        //------------Set running type-------------//
        type.setText(R.string.back);

        //------------Set running environment-------------//
        this.fromStory = intent.getBooleanExtra("FromStory",false);
        // From a story the environment comes from the Environment extra, which defaults to 0
        // (indoor). Only 0 and 1 are handled: any other value leaves the label unchanged and
        // envState false, so the indoor speed path runs.
        if(fromStory){// you came from story
            switch(intent.getIntExtra("Environment", 0)){
                case 0:
                    this.environment.setText(R.string.indoor);
                    environmentState = 0;
                    this.envState = false;
                    break;
                case 1:
                    this.environment.setText(R.string.outdoor);
                    environmentState = 1;
                    this.envState = true;
                    break;
            }
        }
        else{
            // type_environment must hold an integer string, because parseInt throws on null or
            // non-numeric text.
            if(Integer.parseInt(setupSettings.get("type_environment")) == 0){
                this.environment.setText(R.string.indoor);
                environmentState = 0;
                this.envState = false;
            }else if(Integer.parseInt(setupSettings.get("type_environment")) == 1){
                this.environment.setText(R.string.outdoor);
                environmentState = 1;
                this.envState = true;
            }
        }

        // The loops run over speedData's length but index Interval_Time (and Interval_Distance
        // outdoors) with the same i, so those maps need an entry for every index below the size of
        // Average_Speed.
        speedData = new double[ graphDataContainer.get("Average_Speed").size()];
        intervalTimes = new int[graphDataContainer.get("Interval_Time").size()];
        readableTime =  new String[graphDataContainer.get("Interval_Time").size()];
        if(envState) {


            for (int i = 0; i < speedData.length; i++) {
                // outdoor: speed in km/h from interval distance (m) and time (s)
                int seconds = graphDataContainer.get("Interval_Time").get(i).intValue();
                // Dividing by 3600f keeps the fraction of an hour. For example, 500 m in 150 s is
                // 0.5 km over 0.0417 h, which is 12.0 km/h. A zero-second interval gives Infinity,
                // or NaN when the distance is also zero, rather than an exception.
                double hours = seconds / 3600f;
                float distanceKm = graphDataContainer.get("Interval_Distance").get(i).floatValue() / 1000f;

                double avgSpeed = distanceKm / hours;

                if (this.fromStory) {
                    speedData[i] = avgSpeed;
                    // Rounds to two decimals: 12.3456 becomes 1234.56, which rounds to 1235,
                    // giving 12.35.
                    speedData[i] = Math.round(speedData[i] * 100.0) / 100.0;
                } else {
                    speedData[i] = avgSpeed;
                    speedData[i] = Math.round(speedData[i] * 100.0) / 100.0;
                }

                // intervalTimes holds running totals, so each label marks the elapsed time at the
                // end of its interval. For example, intervals of 59 s and 60 s give 60 and 120
                // after roundTime, labelled 00:01:00 and 00:02:00.
                if (i == 0) {
                    intervalTimes[i] = roundTime(graphDataContainer.get("Interval_Time").get(i).intValue());
                } else {
                    intervalTimes[i] = roundTime(graphDataContainer.get("Interval_Time").get(i).intValue()) + intervalTimes[i - 1];
                }
                readableTime[i] = toReadable(intervalTimes[i]);
            }
        }else{
            for (int i = 0; i < speedData.length; i++) {
            // Indoors the stored Average_Speed value is used as is, only rounded.
            speedData[i] = graphDataContainer.get("Average_Speed").get(i).floatValue();
                speedData[i] = Math.round(speedData[i] * 100.0)/100.0;

                if (i == 0) {
                    intervalTimes[i] = roundTime(graphDataContainer.get("Interval_Time").get(i).intValue());
                } else {
                    intervalTimes[i] = roundTime(graphDataContainer.get("Interval_Time").get(i).intValue()) + intervalTimes[i - 1];
                }

                readableTime[i] = toReadable(intervalTimes[i]);
        }
        }




        // Densities not listed here keep the xhigh height, 405.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;

        switch (densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                height = "300";
                break;

            case DisplayMetrics.DENSITY_LOW:
                height = "250";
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

        // JavaScript must be enabled for the chart script in the generated page to run. The base
        // URL makes relative references in that page resolve against the app's html assets folder.
        webViewBack.getSettings().setJavaScriptEnabled(true);
        BackBarGraph backBarGraph = new BackBarGraph(this.readableTime, this.speedData,this.v.getContext(),this.height);
        webViewBack.loadDataWithBaseURL("file:///android_asset/html/",backBarGraph.createGraph().toString(),"text/html","UTF-8","");

        if (Build.VERSION.SDK_INT >= 11) {
            // From API 11 the background is set to 0x01000000, black with an alpha of 1 out of
            // 255; older versions get a fully transparent 0.
            webViewBack.setBackgroundColor(0x01000000);
        }else{
            webViewBack.setBackgroundColor(0);
        }

        webViewBack.getSettings().setDomStorageEnabled(true);
        webViewBack.setVerticalScrollBarEnabled(false);
        webViewBack.setHorizontalScrollBarEnabled(false);
        webViewBack.setScrollContainer(false);
        webViewBack.setWebChromeClient(new WebChromeClient());


        return v;
    }


    /**
     * When this page becomes visible it stores index 0, so BackBarGraphBase.go_back_header_button
     * can move the summary pager to the matching page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            BackBarGraphBase.activeFragmentGraph = 0;
        }
    }

    public static BackBarGraphActivity newInstance() {
        BackBarGraphActivity f = new BackBarGraphActivity();
        Bundle b = new Bundle();
        b.putString("msg", "");
        f.setArguments(b);
        return f;
    }

    /**
     * Adds one second whenever time+1 ends in a 0 digit, e.g. 59 becomes 60 and 9 becomes 10,
     * while 60 and 100 stay as they are.
     */
    int roundTime(int time){
        if(String.valueOf(time+1).endsWith("0"))
            return time +1;
        else
            return time;
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds: 3725 gives 1, 2 and 5, so
     * 01:02:05. Hours of 100 or more print with more digits.
     */
    String toReadable(int time){
        return String.format("%02d:%02d:%02d", time / 3600, (time % 3600) / 60, (time % 60));
    }

}
