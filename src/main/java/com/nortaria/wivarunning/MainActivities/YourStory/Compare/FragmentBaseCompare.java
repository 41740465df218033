/*
 * Hosts the compare screen. It reads the launching intent and may load one stored run into a map
 * of summary values and a map of per-index graph series. It then inflates the back-summary layout
 * and attaches a one-page ViewPager whose page is a RunningSummaryBackCompare fragment. That
 * fragment reads this same activity intent, so the extras given here feed both. The chart icon
 * handler forwards date, type, environment and the loaded graph series to GraphActivity for pro
 * users.
 */
package com.nortaria.wivarunning.MainActivities.YourStory.Compare;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaria.wivarunning.Live.Summary.CurrentRunFiles;
import com.nortaria.wivarunning.Live.Summary.GraphComponents.ListGraphs.GraphActivity;
import com.nortaria.wivarunning.MainActivities.YourStory.Compare.PelvisFragmentsCompare.FirstFragmentPelvisHeightCompare;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.Utility.CheckIfPro;
import com.splunk.mint.Mint;

import java.util.concurrent.ConcurrentHashMap;

public class FragmentBaseCompare extends FragmentActivity {
    private Intent intent;
    private SharedPreferences sharedPreferences;
    private Bundle bundle;
    /**
     * Holds the array returned by CurrentRunFiles.processCurrentRunFile: index 0 is the summary
     * map and index 1 the graph series map.
     */
    Object[] processedAndGraphData;
    private TextView runningOverallData;
    private Button globalHeaderBack;
    private ConcurrentHashMap<String, Float> processedData;
    private ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> graphDataContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

        intent = getIntent();

        // When launched with 1FromStory set, no run file is loaded here, so processedData and
        // graphDataContainer stay null and the activity is not finished.
        if (intent.getBooleanExtra("1FromStory", false)) {
            String type1 = intent.getStringExtra("1Type");
            String type2 = intent.getStringExtra("2Type");
        } else {
            try {
                String getIntentDate = intent.getStringExtra("Date");
                String getIntentTime = intent.getStringExtra("DateTime");
                // The run file key is the Date extra followed directly by the DateTime extra, e.g.
                // extras "A" and "B" give the key "AB".
                processedAndGraphData = CurrentRunFiles.processCurrentRunFile(getIntentDate + getIntentTime);
                processedData = (ConcurrentHashMap<String, Float>) processedAndGraphData[0];
                graphDataContainer = (ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>>) processedAndGraphData[1];
            } catch (Exception e) {
            }
            // Any exception above leaves processedData null. finish() only schedules closing, so
            // the toast is shown and the rest of onCreate still runs.
            if (processedData == null) {
                finish();
                Toast.makeText(this, getString(R.string.sorry_corrupt_file), Toast.LENGTH_SHORT).show();
            }

        }

        setContentView(R.layout.summary_screen_back_base);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Kept for the chart handler, which reads Date, Type and Environment from these extras.
        bundle = getIntent().getExtras();

        // Locate the ViewPager
        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        // Set the ViewPagerAdapter into ViewPager
        pager.setOffscreenPageLimit(1);
        // The adapter reports a single page, so an offscreen limit of 1 keeps no further pages
        // alive.
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        Typeface veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");

        // header elements
        runningOverallData = (TextView) findViewById(R.id.running_overall_data_header);
        globalHeaderBack = (Button) findViewById(R.id.inner_back_button);

        globalHeaderBack.setTypeface(veneerTwo);
        runningOverallData.setTypeface(veneerTwo);
    }

    public void go_back_header_button(View view) {
        finish();
    }

    public void summary_data_chart_icon_click(View view) {
        // Continues only for pro users.
        boolean isPro = CheckIfPro.isPro(this, true);

        if (isPro) {
            Intent graphScreen = new Intent(this, GraphActivity.class);
            graphScreen.putExtra("Date", bundle.getString("Date"));
            graphScreen.putExtra("Type", bundle.getInt("Type"));
            graphScreen.putExtra("Environment", bundle.getInt("Environment"));
            // This is null when onCreate took the 1FromStory branch or the run file failed to
            // load.
            graphScreen.putExtra("GraphData", graphDataContainer);
            // Checks the FromStory extra, a different key from the 1FromStory key used in
            // onCreate. TypeFromStory falls back to -1 when Type is absent.
            if (intent.getBooleanExtra("FromStory", false)) {
                graphScreen.putExtra("FromStory", true);
                graphScreen.putExtra("TypeFromStory", intent.getIntExtra("Type", -1));
            }
            startActivity(graphScreen);
        }
    }

    // dummy, must be here
    public void setup_footer_button(View view) {

    }

    public void live_footer_button(View view) {

    }

    public void live_run_footer_button(View view) {

    }

    /**
     * Supplies the pager's fragments. getCount returns 1, so the pager asks only for position 0,
     * the RunningSummaryBackCompare page.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            switch (pos) {
                case 0:
                    return RunningSummaryBackCompare.newInstance();
                default:
                    return FirstFragmentPelvisHeightCompare.newInstance("ThirdFragment, wrong 2");
            }
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}
