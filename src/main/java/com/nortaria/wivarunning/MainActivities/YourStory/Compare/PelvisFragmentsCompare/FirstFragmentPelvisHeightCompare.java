/*
 * Builds one page of a comparison screen. onCreateView inflates a layout, labels it with the host
 * intent's "Date" extra and two setup values, then fills a three-column table with one row per
 * interval. Row data is read from SummaryDataContainer.dataContainer, which maps a series name to
 * a map of Integer to Float. INTERVAL_TIME becomes a running total shown as HH:mm:ss,
 * INTERVAL_DISTANCE is shown as is, and PELVIS_DISPLACEMENT_AVG is rounded to two decimals.
 * Everything is read once per view creation, so the container and the setup must be filled before
 * the view is built.
 */
package com.nortaria.wivarunning.MainActivities.YourStory.Compare.PelvisFragmentsCompare;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nortaria.wivarunning.Live.SummaryDataContainer;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class FirstFragmentPelvisHeightCompare extends Fragment {

        private Typeface veneerTwo;
        private View v;
        private TableLayout dataTable;
        /**
         * Static, so all instances share one field; each onCreateView points it at the map
         * SummaryDataContainer holds, so reads see that live map rather than a snapshot.
         */
        private static ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataContainer;

        private SetupTableSQLiteHelper db;
        /**
         * Setup values come from the SQLite helper as strings; type_environment and type_location
         * go through Integer.parseInt below, which throws NumberFormatException when a key is
         * missing or not a whole number.
         */
        private HashMap<String, String> setupSettings;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            v = inflater.inflate(R.layout.summary_screen_back_testing_first_frag, container, false);

            // Loaded from the assets on every view creation and applied to every label, header and
            // cell.
            veneerTwo = Typeface.createFromAsset(getActivity().getAssets(), "fonts/VeneerTwo.otf");

            db = new SetupTableSQLiteHelper(v.getContext().getApplicationContext());
            setupSettings = db.getSetup();

            // Get intent
            Intent intent = getActivity().getIntent();

            // pelvis and pelvis_detail only get the font here; their text comes from the layout.
            TextView pelvis = (TextView) v.findViewById(R.id.pelvis_text_detail);
            TextView date = (TextView) v.findViewById(R.id.date_running_live);
            TextView type = (TextView) v.findViewById(R.id.type_running_live);
            TextView environment = (TextView) v.findViewById(R.id.environment_running_live);
            TextView pelvis_detail = (TextView) v.findViewById(R.id.pelvis_text_detail_bottom);

            pelvis.setTypeface(veneerTwo);
            date.setTypeface(veneerTwo);
            type.setTypeface(veneerTwo);
            environment.setTypeface(veneerTwo);
            pelvis_detail.setTypeface(veneerTwo);

            // getStringExtra gives null when the host intent has no "Date" extra.
            date.setText(intent.getStringExtra("Date"));

            // 0 selects the indoor label and 1 the outdoor one; any other number leaves the layout
            // text unchanged.
            if (Integer.parseInt(setupSettings.get("type_environment")) == 0) environment.setText(R.string.indoor);
            else if (Integer.parseInt(setupSettings.get("type_environment")) == 1) environment.setText(R.string.outdoor);

            // 0, 1 and 2 select back, left leg and right leg; other values reach default and keep
            // the layout text.
            switch(Integer.parseInt(setupSettings.get("type_location"))){
                case 0:
                    type.setText(R.string.back);
                    break;
                case 1:
                    type.setText(R.string.left_leg);
                    break;
                case 2:
                    type.setText(R.string.right_leg);
                    break;
                default:
                    break;
            }
            
            //*********** POPULATE TABLE *****************

            //set up table
            dataTable = (TableLayout) v.findViewById(R.id.table_layout_pelvis_height);

            //column headers
            TableRow headerRow = new TableRow(v.getContext().getApplicationContext());
            headerRow.setPadding(0,30,0,10);
            //1st col. header
            TextView totalTime = new TextView(v.getContext().getApplicationContext());
            totalTime.setText(this.getString(R.string.total_time_liveactivity));
            totalTime.setGravity(Gravity.CENTER);
            totalTime.setTypeface(veneerTwo);
            headerRow.addView(totalTime);
            //2nd col. header
            TextView distance = new TextView(v.getContext().getApplicationContext());
            distance.setText(R.string.distance_m);
            distance.setGravity(Gravity.CENTER);
            distance.setTypeface(veneerTwo);
            headerRow.addView(distance);
            //3rd col. header
            TextView range = new TextView(v.getContext().getApplicationContext());
            range.setText(R.string.second_stat_running_list_live_back);
            range.setGravity(Gravity.CENTER);
            range.setTypeface(veneerTwo);
            headerRow.addView(range);

            dataTable.addView(headerRow);

            //receive data from SummaryDataContainer

            //actual values
            float[] values;
            float[] time;
            float[] distances;

            // The static map is iterated in place; ConcurrentHashMap iterators are weakly
            // consistent, so entries written while these loops run may or may not be seen.
            dataContainer = SummaryDataContainer.dataContainer;

            //iterator to loop through hashmap keys (time, distance etc.)
            Iterator outerDataContainerIT = dataContainer.entrySet().iterator();
            // One slot per interval, as many as the longest series holds.
            int size = SummaryDataContainer.longestSeries(dataContainer);
            //initialise distances time values
            distances = new float[size];
            // The three arrays share one index: slot i holds the i-th entry of the time, distance
            // and value series.
            time = new float[size];
            values = new float[size];
            //mark number of intervals
            int intervals = 0;
            //iterate through data types
            while (outerDataContainerIT.hasNext()) {
                // Each pass restarts the counter at zero, so after the loop intervals holds the
                // entry count of the series visited last; ConcurrentHashMap guarantees no key
                // order, so which series that is is not fixed.
                float processedValue = 0;
                ////mark number of intervals
                intervals = 0;
                //next pair
                Map.Entry pair = (Map.Entry) outerDataContainerIT.next();
                //iterator to loop through the values of each interval
                Iterator innerDataContainerIT = dataContainer.get(pair.getKey()).entrySet().iterator();
                // The key name selects which array this series fills; a series matching none of
                // the three names is still walked and only moves the counter.
                String currentKey =  pair.getKey().toString();
                // Slots follow iteration position, not the Integer key, so entries land in the
                // order the inner map yields them.
                while (innerDataContainerIT.hasNext()) {
                    //next (inner) pair
                    Map.Entry innerPair = (Map.Entry) innerDataContainerIT.next();
                    processedValue += (float) innerPair.getValue();
                    //get values for the right type of data
                    if (currentKey.equalsIgnoreCase("PELVIS_DISPLACEMENT_AVG")) {
                        values[intervals] = (float) innerPair.getValue();
                    }
                    if (currentKey.equalsIgnoreCase("INTERVAL_DISTANCE")) {
                        distances[intervals] = (float) innerPair.getValue();
                    }
                    // Each slot gets this interval's time plus the previous slot, a running total:
                    // times 60 and 75 give 60, then 135.
                    if (currentKey.equalsIgnoreCase("INTERVAL_TIME")) {
                        //add current to previous
                        if(intervals==0)  time[intervals] = (float) innerPair.getValue();
                        else time[intervals]= (float) innerPair.getValue() + time[intervals-1];
                    }
                    intervals++;
                }
            }

            // One row per counted interval; with an empty container intervals stays 0 and only the
            // header row remains.
            for (int i=0; i<intervals; i++)
            {
                TableRow row = new TableRow(v.getContext().getApplicationContext());
                row.setPadding(0,30,0,10);

                //1st col
                TextView totalTime1 = new TextView(v.getContext().getApplicationContext());
                int secs = (int) time[i];
                int minutes = secs / 60;
                secs = secs % 60;
                // Converts whole seconds to milliseconds and formats them as a time of day in UTC,
                // so 135 s shows 00:02:15 in any zone. Fractions of a second are dropped, HH wraps
                // after 24 hours, and the int overflows past 2147483 s.
                int millis = (int) (time[i]) * 1000;
                SimpleDateFormat outFmt = new SimpleDateFormat("HH:mm:ss");
                outFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
                String dateString = outFmt.format(millis);
                totalTime1.setText(dateString);
                totalTime1.setGravity(Gravity.CENTER);
                totalTime1.setTypeface(veneerTwo);
                totalTime1.setTextColor(getResources().getColor(R.color.black));
                row.addView(totalTime1);
                //2nd col
                TextView distance1 = new TextView(v.getContext().getApplicationContext());
                // String.valueOf prints the raw float, so 400 shows as 400.0 and no rounding is
                // applied.
                distance1.setText(String.valueOf(distances[i]));
                distance1.setGravity(Gravity.CENTER);
                distance1.setTypeface(veneerTwo);
                distance1.setTextColor(getResources().getColor(R.color.black));
                row.addView(distance1);
                //3rd col
                TextView range1 = new TextView(v.getContext().getApplicationContext());
                // Rounds to two decimals: 3.14159 times 100 is 314.159, Math.round gives 314, and
                // dividing by 100d gives 3.14; the double divisor keeps the fraction that int
                // division would drop.
                range1.setText(String.valueOf(Math.round(values[i] * 100f) / 100d));
                range1.setGravity(Gravity.CENTER);
                range1.setTypeface(veneerTwo);
                range1.setTextColor(getResources().getColor(R.color.black));
                row.addView(range1);

                dataTable.addView(row);
            }

            return v;
        }

        /**
         * Creates the fragment and stores text under "msg" in its arguments Bundle; arguments set
         * this way are restored when the framework recreates the fragment.
         */
        public static FirstFragmentPelvisHeightCompare newInstance(String text) {

            FirstFragmentPelvisHeightCompare f = new FirstFragmentPelvisHeightCompare();
            Bundle b = new Bundle();
            b.putString("msg", text);

            f.setArguments(b);

            return f;
        }
    }
