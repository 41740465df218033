package com.nortaria.wivarunning.Live.Summary.SummaryPages;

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
import com.nortaria.wivarunning.Live.Summary.GraphComponents.ListGraphs.FootBarGraphActivity;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.nortaria.wivarunning.Utility.CheckIfPro;
import com.nortaria.wivarunning.Utility.MainActivity;
import com.splunk.mint.Mint;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This is the base Activity for the foot part. Keeps references to all relevant data and settings
 * and attributes this data to the 1(2) fragments.
 * Also serves as Base Container/Navigation for Foot Fragments.
 * Class for Header and Footer and to Push Data out to the Fragments
 */
public class FragmentBaseFoot extends FragmentActivity
{

    private int currentRunningEnvironment;

    //amount of relevant pages, depending on the environment and pro version
    private int pages;

    //pro and type environment specific start pos
    private int initpos;


    //instance of db handler to get the userSettings
    private SetupTableSQLiteHelper db;

    //userSettings map - contains all settings
    private HashMap<String, String> setupSettings;

    private Bundle bundle;

    private boolean fromStory;

    Object[] processedAndGraphData; //[ ConcurrentHashMap<String, Float> , ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>>]

    private ConcurrentHashMap<String, Float> processedData;
    private ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> graphDataContainer;



    private SharedPreferences sharedPreferences;

    private TextView runningOverallData;
    private Button globalHeaderBack; // header
    private Intent intent;


    /**
     *
     * Does all the database and graph retrieval work and prepares the viewpager for the fragments.
     *
     * @param savedInstanceState last saved state of the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // instance of SQLHelper class
        db = new SetupTableSQLiteHelper(this.getApplicationContext());
        setupSettings = db.getSetup();

        // ========================== get  previous objects ===========================


        // replace with appropriate splunk api key
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

        intent = getIntent();
        // Index 0 holds the processed values map and index 1 the graph series map.
        processedAndGraphData = CurrentRunFiles.processCurrentRunFile(intent.getStringExtra("Date"));
        // A null result, a short array or a wrong element type throws here. The empty catch leaves
        // both maps null for the check below.
        try{
            processedData = (ConcurrentHashMap<String, Float>) processedAndGraphData[0];
            graphDataContainer = (ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>>) processedAndGraphData[1];
        }
        catch (Exception e){

        }



        // finish() does not stop onCreate, so setup continues with null maps.
        if(processedData==null){
            FragmentBaseFoot.this.finish();
            Toast.makeText(this, getString(R.string.sorry_corrupt_file), Toast.LENGTH_SHORT).show();

        }



        //========================== Layout Setup ====================================

        // set the layout View
        setContentView(R.layout.summary_screen_foot_base);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Runs from the story view take the environment from the intent; all others take it from
        // the saved setup.
        fromStory = intent.getBooleanExtra("FromStory", false);
        // --------------------- Fragments Setup ---------------------------
        //TODO: indicate to the user, that he doesnt have the pro version
        if (CheckIfPro.isPro(this, false)) {

            if(fromStory){
                // A missing extra counts as environment 0. Environment 1 adds a leading page,
                // which gives 2 pages and opens at position 1 on the foot summary.
                int env = intent.getIntExtra("Environment", 0);
                switch (env){
                    case 0: pages = 1;
                        initpos = 0;
                        break;
                    case 1: pages = 2;
                        initpos = 1;
                        break;
                    // Other values leave pages and initpos at 0, so the pager has no pages. Unlike
                    // FragmentBase, this class does not touch activeFragment or fragmentOffset.
                    default:
                        break;

                }
            } else {
                // parseInt throws NumberFormatException if the stored setting is missing or not a
                // number.
                switch (Integer.parseInt(setupSettings.get("type_environment"))) {
                    case 0:
                        pages = 1;
                        initpos = 0;
                        break;
                    case 1:
                        pages = 2;
                        initpos = 1;
                        break;
                    default:
                        break;
                }
            }
        }else{
            // Without pro there is one page, whatever the environment.
            pages = 1;
            initpos = 0;
        }


        bundle = getIntent().getExtras();

        // get viewpager from foot activitys layout and attach prepared adapter to it
        ViewPager pager = (ViewPager) findViewById(R.id.viewPagerFoot);

        //docs: lets us decide how many pages the viewpager should keep in memory to the left and right of current page, if page count exceeds that  than  pages are recreated
        pager.setOffscreenPageLimit(pages);
        // The offscreen limit equals the page count, so all pages stay attached. pages must match
        // the cases in getItem below.
        pager.setAdapter(new MyPagerAdapterFoot(getSupportFragmentManager()));


        // ============================ Layout Individuals ===========================
        // ----------------------------- Header + Footer -----------------------------

        pager.setCurrentItem(initpos);

        Typeface veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");

        // synthesize the text view references
        runningOverallData = (TextView) findViewById(R.id.running_overall_data_header);

        //synthesize header back button
        globalHeaderBack = (Button) findViewById(R.id.inner_back_button);

        // set typefaces
        globalHeaderBack.setTypeface(veneerTwo);
        runningOverallData.setTypeface(veneerTwo);

    }


    public void live_footer_button(View view) {
    }

    public void live_run_footer_button(View view) {
    }

    public void setup_footer_button(View view) {
    }

    /**
     * Opens the foot bar graph screen. Unlike the back screen, it sends no active page index. The
     * graph map goes as a Serializable extra.
     */
    public void summary_data_chart_icon_click(View view) {

        //start intent to show the bar graph activity


        // make sure the feature is accessed only when pro is true
        if (CheckIfPro.isPro(this, true)) {


            // show graph screen
            Intent graphScreen = new Intent(this, FootBarGraphActivity.class);
            // current running date
            graphScreen.putExtra("Date", bundle.getString("Date"));
            // current running type
            graphScreen.putExtra("Type", bundle.getInt("Type"));
            // current running environment
            graphScreen.putExtra("Environment", bundle.getInt("Environment"));
            // graph data
            graphScreen.putExtra("GraphData", graphDataContainer);

            // TypeFromStory falls back to -1 when the launching intent had no Type.
            if (intent.getBooleanExtra("FromStory", false)) {
                graphScreen.putExtra("FromStory", true);
                graphScreen.putExtra("TypeFromStory", intent.getIntExtra("Type", -1));

            }
            startActivity(graphScreen);
        }
    }


    public void go_back_header_button(View view) {
        finish();
    }


    // --------------------------------------------------------------
    // -------- adapter to load and unload pages of VIEW PAGER --------
    // --------------------------------------------------------------


    /**
     * Adapter class that fills the 1-2 fragments with content
     * depending on the current running settings
     */
    private class MyPagerAdapterFoot extends FragmentPagerAdapter {
        /**
         * getItem is called only for positions that do not already have a stored fragment.
         */
        public MyPagerAdapterFoot(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {


            // Pro status and environment are read again here. They must agree with the pages value
            // set in onCreate.
            Fragment fragmentReturn;
            //TODO: indicate to the user, that he needs pro for more than one fragment
            if (CheckIfPro.isPro(FragmentBaseFoot.this, false)) {


                if (fromStory) {
                    int env = intent.getIntExtra("Environment", 0);
                    if (env == 1) {
                        switch (pos) {
                            // Environment 1: the extra page at 0 and the foot summary at 1. Any
                            // further position also yields a foot summary.
                            case 0:
                                fragmentReturn = MainActivity.newInstance();
                                break;
                            case 1:
                                fragmentReturn = RunningSummaryFoot.newInstance();
                                break;
                            default:
                                fragmentReturn = RunningSummaryFoot.newInstance();
                                break;
                        }
                    } else {
                        switch (pos) {
                            case 0:
                                fragmentReturn = RunningSummaryFoot.newInstance();
                                break;
                            default:
                                fragmentReturn = RunningSummaryFoot.newInstance();
                                break;
                        }
                    }
                }else {



                // parseInt throws on a missing or non-numeric setting. Any value other than 1
                // gives the single foot summary page.
                if (Integer.parseInt(setupSettings.get("type_environment")) == 1) {
                    switch (pos) {
                        case 0:
                            fragmentReturn = MainActivity.newInstance();
                            break;
                        case 1:
                            fragmentReturn = RunningSummaryFoot.newInstance();
                            break;
                        default:
                            fragmentReturn = RunningSummaryFoot.newInstance();
                            break;
                    }
                } else {
                    switch (pos) {
                        case 0:
                            fragmentReturn = RunningSummaryFoot.newInstance();
                            break;
                        default:
                            fragmentReturn = RunningSummaryFoot.newInstance();
                            break;
                    }
                }
            }
            }
            else {

                //default, simple case for no pro
                fragmentReturn = RunningSummaryFoot.newInstance();
                        }
            return fragmentReturn;
        }


        @Override
        //returns the amount of pages to create
        public int getCount() {
            // It is 0 when the environment was neither 0 nor 1.
            return pages;
        }
    }

}
