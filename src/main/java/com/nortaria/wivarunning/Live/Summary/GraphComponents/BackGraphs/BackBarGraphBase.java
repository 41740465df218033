/*
 * Hosts the five back-run graph pages in a swipeable ViewPager: the speed bar graph, then the
 * height, tilt, obliquity and rotation line graphs, starting on the page named by the
 * SetAsActiveFragment extra. The bar graph page reads its data from this activity's intent through
 * getActivity(). Footer buttons forward to GlobalFooterButtons. The header back button uses the
 * static activeFragmentGraph, set by whichever page last became visible, to pick a page in
 * FragmentBase's pager before finishing.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents.BackGraphs;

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

import com.nortaria.wivarunning.Live.GlobalFooterButtons;
import com.nortaria.wivarunning.Live.Summary.SummaryPages.FragmentBase;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.splunk.mint.Mint;

import java.util.HashMap;

public class BackBarGraphBase extends FragmentActivity {

    private int pages;
    private GlobalFooterButtons footerButtons;
    private int initpos;
    /**
     * Index of the graph page last shown. The pages write it themselves (the bar graph sets 0) and
     * go_back_header_button reads it; being static, it keeps its value across activity instances.
     */
    public static int activeFragmentGraph;
    private Intent intent;
    private TextView headerBack;
    private boolean fromStory;
    private Button globalHeaderBack;
    private SharedPreferences sharedPreferences;
    private SetupTableSQLiteHelper db;
    private HashMap<String,String> setupSettings;
    Object[] processedAndGraphData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new SetupTableSQLiteHelper(getApplicationContext());
        setupSettings = db.getSetup();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        setContentView(R.layout.back_bar_graph_base);

        footerButtons = new GlobalFooterButtons(this);
        Mint.initAndStartSession(this, "MINT_API_KEY");
        intent = getIntent();

        ViewPager pager = (ViewPager)findViewById(R.id.viewPagerBase);
        // A limit of 5 covers all four neighbours of any page, so every page is created up front
        // and kept alive rather than rebuilt while swiping.
        pager.setOffscreenPageLimit(5);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // This is set after the adapter so the requested page exists; with no extra, the bar graph
        // (page 0) is shown.
        pager.setCurrentItem(intent.getIntExtra("SetAsActiveFragment",0));

        Typeface veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");
        headerBack = (TextView) findViewById(R.id.bar_back_header);
        globalHeaderBack =(Button)findViewById(R.id.inner_back_button);
        globalHeaderBack.setTypeface(veneerTwo);
        headerBack.setTypeface(veneerTwo);



    }
    public void live_footer_button(View v){

    }
    public void live_run_footer_button(View v){
        footerButtons.run();
    }
    public void setup_footer_button(View v){
        footerButtons.setup();
    }
    public void go_back_header_button(View v){
        // FragmentBase.pager must already exist. The graph index is shifted by fragmentOffset to
        // reach the matching page there; for example, index 0 with an offset of 3 selects page 3.
        FragmentBase.pager.setCurrentItem(BackBarGraphBase.activeFragmentGraph+ FragmentBase.fragmentOffset);
        finish();
    }



    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {

            Fragment fragment;
            // Positions map to pages in the order listed. The default only covers positions the
            // pager never requests, given getCount.
            switch(pos){
                case 0:
                    fragment = BackBarGraphActivity.newInstance();
                    break;
                case 1:
                    fragment = HeightLineActivity.newInstance();
                    break;
                case 2:
                    fragment = TiltLineActivity.newInstance();
                    break;
                case 3:
                    fragment = ObliquityLineActivity.newInstance();
                    break;
                case 4:
                    fragment = RotationLineActivity.newInstance();
                    break;
                default:
                    fragment = BackBarGraphActivity.newInstance();
                    break;

            }

            return fragment;
        }

        @Override
        public int getCount() {
            // This count must match the cases handled in getItem.
            return 5;
        }

    }

}
