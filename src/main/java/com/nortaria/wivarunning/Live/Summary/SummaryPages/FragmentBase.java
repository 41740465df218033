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
import com.nortaria.wivarunning.Live.Summary.GraphComponents.BackGraphs.BackBarGraphBase;
import com.nortaria.wivarunning.Live.Summary.SummaryPages.PelvisFragments.FirstFragmentPelvisHeight;
import com.nortaria.wivarunning.Live.Summary.SummaryPages.PelvisFragments.FourthFragmentPelvisRotation;
import com.nortaria.wivarunning.Live.Summary.SummaryPages.PelvisFragments.SecondFragmentPelvisTilt;
import com.nortaria.wivarunning.Live.Summary.SummaryPages.PelvisFragments.ThirdFragmentPelvisObliquity;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.nortaria.wivarunning.Utility.CheckIfPro;
import com.nortaria.wivarunning.Utility.MainActivity;
import com.splunk.mint.Mint;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This is the base Activity for the back part. Keeps references to all relevant data and settings
 * and attributes this data to the 5(6) fragments.
 * Also serves as Base Container/Navigation for Back Fragments.
 * Class for Header and Footer and to Push Data out to the Fragments
 */
public class FragmentBase extends FragmentActivity
{
    /**
     * Static so the page fragments can reach the pager. It is reassigned on every onCreate, so it
     * always holds the pager of the most recently created instance.
     */
    public static ViewPager pager;
    private int currentRunningEnvironment;

    //amount of relevant pages, depending on the environment and pro version
    private int pages;

    //current position of the slider - public so other fragments can access this
    public static int activeFragment;

    //pro and type environment specific start pos
    private int initpos;

    /**
     * Index 0 holds the processed values map and index 1 the graph series map, which is what the
     * casts below expect.
     */
    Object[] processedAndGraphData; //[ ConcurrentHashMap<String, Float> , ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>>]

    //is used to offset the fragments and their corresponding data and title, depending on current choice of environment
    public static int fragmentOffset;

    //instance of db handler to get the userSettings
    private SetupTableSQLiteHelper db;

    //userSettings map - contains all settings
    private HashMap<String, String> setupSettings;

    private Bundle bundle;

    private boolean fromStory;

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

        // The field is static and outlives the activity, so it is reset on every onCreate. Only
        // the pro environment 0 branch below lowers it to 0; every other path leaves it at 1.
        fragmentOffset = 1;


        // ========================== get  previous objects ===========================


        // replace with appropriate splunk api key
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

        intent = getIntent();
        processedAndGraphData = CurrentRunFiles.processCurrentRunFile(intent.getStringExtra("Date"));
        // A null result, an array shorter than two, or a wrong element type throws here. The empty
        // catch then leaves both maps null, and the null check below handles that.
        try{
            processedData = (ConcurrentHashMap<String, Float>) processedAndGraphData[0];
            graphDataContainer = (ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>>) processedAndGraphData[1];
        }
        catch (Exception e){

        }




        //if processed data null, finish and show a message
        if (processedData == null){
            // finish() does not return from onCreate. The rest of the setup still runs, with
            // processedData and graphDataContainer null.
            FragmentBase.this.finish();
            Toast.makeText(this, getString(R.string.sorry_corrupt_file), Toast.LENGTH_SHORT).show();

        }



        //========================== Layout Setup ====================================

        // set the layout View
        setContentView(R.layout.summary_screen_back_base);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Runs opened from the story view carry their environment in the intent. Otherwise the
        // environment comes from the saved setup.
        fromStory = intent.getBooleanExtra("FromStory", false);

        // --------------------- Fragments Setup ---------------------------
            //TODO: indicate to user, that he doesnt have the pro version
            if (CheckIfPro.isPro(this, false))
            {
                if (fromStory) {
                    // A missing Environment extra counts as environment 0.
                    switch (intent.getIntExtra("Environment", 0)) {
                        case 0:
                            pages = 5;
                            initpos = 0;
                            activeFragment = initpos;
                            fragmentOffset = 0;
                            break;
                        case 1:
                            pages = 6;
                            initpos = 1;
                            activeFragment = initpos;
                            break;
                        // Any other environment value leaves pages and initpos at 0, so the pager
                        // has no pages. activeFragment then keeps whatever an earlier instance
                        // left in it.
                        default:
                            break;
                    }
                }else{
                    // parseInt throws NumberFormatException if the stored setting is missing or
                    // not a number. Environment 1 adds a leading page, so it has 6 pages and opens
                    // at position 1 on the running summary.
                    switch (Integer.parseInt(setupSettings.get("type_environment"))) {
                        case 0:
                            pages = 5;
                            initpos = 0;
                            activeFragment = initpos;
                            fragmentOffset = 0;
                            break;
                        case 1:
                            pages = 6;
                            initpos = 1;
                            activeFragment = initpos;
                            break;
                        default:
                            break;
                    }
                }
            }
            else
            {
                // Without pro there are always 5 pages, starting at the running summary, whatever
                // the environment.
                pages = 5;
                initpos = 0;
                activeFragment = initpos;
            }


        // The chart click reads Date, Type and Environment from these extras.
        bundle = getIntent().getExtras();
        // get viewpager from back activitys layout and attach prepared adapter to it
        pager = (ViewPager) findViewById(R.id.viewPager);

        //docs: lets us decide how many pages the viewpager should keep in memory to the left and right of current page, if page count exceeds that  than  pages are recreated
        pager.setOffscreenPageLimit(pages);
        // The offscreen limit equals the page count, so every page stays attached once created.
        // pages must match the cases in getItem: 6 for environment 1, otherwise 5.
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));


        // ============================ Layout Individuals ===========================
        // ----------------------------- Header + Footer -----------------------------

        pager.setCurrentItem(initpos);

        Typeface veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");

        // synthesize the text view references
        runningOverallData = (TextView) findViewById(R.id.running_overall_data_header);

        //synthesize header back button
        globalHeaderBack = (Button)  findViewById(R.id.inner_back_button);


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
     * Opens the bar graph screen; activeFragment tells it which page to select. The graph map goes
     * through the Serializable overload of putExtra, since ConcurrentHashMap implements
     * Serializable.
     */
    public void summary_data_chart_icon_click(View view) {

        //start intent to show the bar graph activity


        // make sure the feature is accessed only when pro is true
        if (CheckIfPro.isPro(this, true)) {


            // show graph screen
            Intent graphScreen = new Intent(this, BackBarGraphBase.class);

            //put the current active fragment into it as Integer
            graphScreen.putExtra("SetAsActiveFragment", activeFragment);
            // current selected date
            graphScreen.putExtra("Date", bundle.getString("Date"));
            // current selected running type
            graphScreen.putExtra("Type", bundle.getInt("Type"));
            // current selected environment
            graphScreen.putExtra("Environment", bundle.getInt("Environment"));
            // all graph data points
            graphScreen.putExtra("GraphData", graphDataContainer);


            // TypeFromStory falls back to -1 when the launching intent had no Type. The Type extra
            // above comes from the same extras but falls back to 0.
            if(intent.getBooleanExtra("FromStory", false)){
                graphScreen.putExtra("FromStory", true);
                graphScreen.putExtra("TypeFromStory", intent.getIntExtra("Type", -1));
            }


            startActivity(graphScreen);
        }
    }


    /**
     * Closes only this activity, so the screen below it in the back stack shows again.
     */
    public void go_back_header_button(View view) {
        finish();
    }


    // --------------------------------------------------------------
    // -------- adapter to load and unload pages of VIEW PAGER --------
    // --------------------------------------------------------------


    /**
     * Adapter class that fills the 5-6 fragments with content
     * depending on the current running settings
     */
    private class MyPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem
         * only for positions that have none yet. The branch taken below is therefore fixed when a
         * page is first built.
         */
        public MyPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {


            // Pro status and environment are read again here instead of being derived from pages.
            // They must yield the same layout as onCreate, or the page count and the page contents
            // disagree.
            Fragment fragmentReturn;
            //TODO: indicate to the user, that he needs pro for more than one fragment
            if(CheckIfPro.isPro(FragmentBase.this, false)) {
                //prepare case cycling for pro version


                if (fromStory) {
                    // Same environment 0 fallback as in onCreate.
                    int env = intent.getIntExtra("Environment", 0);
                    if (env == 1) {

                        //environment 1 - create and return the fragments in the corresponding order
                        switch (pos) {
                            // Environment 1 order: the extra page at 0, the running summary at 1,
                            // and the four pelvis pages at 2 to 5.
                            case 0:
                                fragmentReturn = MainActivity.newInstance();
                                break;
                            case 1:
                                fragmentReturn = RunningSummaryBack.newInstance();
                                break;
                            case 2:
                                fragmentReturn = FirstFragmentPelvisHeight.newInstance(
                                        "FirstFragment, Instance 1"
                                );
                                break;
                            case 3:
                                fragmentReturn = SecondFragmentPelvisTilt.newInstance();
                                break;
                            case 4:
                                fragmentReturn = ThirdFragmentPelvisObliquity.newInstance();
                                break;
                            case 5:
                                fragmentReturn = FourthFragmentPelvisRotation.newInstance();
                                break;
                            // Positions past the last case fall back to another pelvis height
                            // page. While getCount matches these cases, this branch is not
                            // reached.
                            default:
                                fragmentReturn = FirstFragmentPelvisHeight.newInstance(
                                        "ThirdFragment, wrong 2"
                                );
                                break;
                        }

                    } else {

                        //other environments - create and return the fragments in the corresponding order
                        switch (pos) {
                            // Environment 0, and any value other than 1: the running summary at 0
                            // and the pelvis pages at 1 to 4, five positions in total.
                            case 0:
                                fragmentReturn = RunningSummaryBack.newInstance();
                                break;
                            case 1:
                                fragmentReturn = FirstFragmentPelvisHeight.newInstance(
                                        "FirstFragment, Instance 1"
                                );
                                break;
                            case 2:
                                fragmentReturn = SecondFragmentPelvisTilt.newInstance();
                                break;
                            case 3:
                                fragmentReturn = ThirdFragmentPelvisObliquity.newInstance();
                                break;
                            case 4:
                                fragmentReturn = FourthFragmentPelvisRotation.newInstance();
                                break;
                            default:
                                fragmentReturn = FirstFragmentPelvisHeight.newInstance(
                                        "ThirdFragment, wrong 2"
                                );
                                break;
                        }

                    }

                } else {


                    // parseInt throws if the stored setting is missing or not numeric. Any value
                    // other than 1 takes the five-page order.
                    if (Integer.parseInt(setupSettings.get("type_environment")) == 1) {

                        //environment 1 - create and return the fragments in the corresponding order
                        switch (pos) {
                            case 0:
                                fragmentReturn = MainActivity.newInstance();
                                break;
                            case 1:
                                fragmentReturn = RunningSummaryBack.newInstance();
                                break;
                            case 2:
                                fragmentReturn = FirstFragmentPelvisHeight.newInstance(
                                        "FirstFragment, Instance 1"
                                );
                                break;
                            case 3:
                                fragmentReturn = SecondFragmentPelvisTilt.newInstance();
                                break;
                            case 4:
                                fragmentReturn = ThirdFragmentPelvisObliquity.newInstance();
                                break;
                            case 5:
                                fragmentReturn = FourthFragmentPelvisRotation.newInstance();
                                break;
                            default:
                                fragmentReturn = FirstFragmentPelvisHeight.newInstance(
                                        "ThirdFragment, wrong 2"
                                );
                                break;
                        }

                    } else {

                        //other environments - create and return the fragments in the corresponding order
                        switch (pos) {
                            case 0:
                                fragmentReturn = RunningSummaryBack.newInstance();
                                break;
                            case 1:
                                fragmentReturn = FirstFragmentPelvisHeight.newInstance(
                                        "FirstFragment, Instance 1"
                                );
                                break;
                            case 2:
                                fragmentReturn = SecondFragmentPelvisTilt.newInstance();
                                break;
                            case 3:
                                fragmentReturn = ThirdFragmentPelvisObliquity.newInstance();
                                break;
                            case 4:
                                fragmentReturn = FourthFragmentPelvisRotation.newInstance();
                                break;
                            default:
                                fragmentReturn = FirstFragmentPelvisHeight.newInstance(
                                        "ThirdFragment, wrong 2"
                                );
                                break;
                        }
                    }
                }
                }
                else {

                //default, simple cases for no pro
                switch (pos) {
                    // The non-pro order is the same as the environment 0 order, so the indices
                    // line up with the 5-page count set in onCreate.
                    case 0:
                        fragmentReturn = RunningSummaryBack.newInstance();
                        break;
                    case 1:
                        fragmentReturn = FirstFragmentPelvisHeight.newInstance(
                                "FirstFragment, Instance 1"
                        );
                        break;
                    case 2:
                        fragmentReturn = SecondFragmentPelvisTilt.newInstance();
                        break;
                    case 3:
                        fragmentReturn = ThirdFragmentPelvisObliquity.newInstance();
                        break;
                    case 4:
                        fragmentReturn = FourthFragmentPelvisRotation.newInstance();
                        break;

                    default:
                        fragmentReturn = FirstFragmentPelvisHeight.newInstance(
                                "ThirdFragment, wrong 2"
                        );
                        break;
                }
            }
            return fragmentReturn;
        }




        @Override
        //returns the amount of pages to create
        public int getCount() {
            // Set in onCreate. It is 0 when the environment was neither 0 nor 1.
            return pages;
        }
    }





}
