/*
 * Builds a table for one recorded run: a header row, then one row per interval with elapsed time,
 * interval distance and a rounded range value. The date comes from the host activity's intent. The
 * environment and location labels come from the setup row read through SetupTableSQLiteHelper.
 * Values come from the shared SummaryDataContainer map, whose keys name series and whose inner
 * maps hold one float per interval. Three of those series are copied into parallel arrays indexed
 * by interval and then drawn row by row, all within onCreateView, so the table is rebuilt whenever
 * the view is created.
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

public class ThirdFragmentPelvisObliquityCompare extends Fragment {

    private TableLayout dataTable;
    /**
     * After onCreateView runs this holds the same map object as
     * SummaryDataContainer.dataContainer; being static, it is shared by every instance of this
     * fragment.
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataContainer;
    private View v;
    private SetupTableSQLiteHelper db;
    private HashMap<String,String> setupSettings;
    private Typeface veneerTwo;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.summary_screen_back_testing_third_frag, container, false);

        veneerTwo = Typeface.createFromAsset(getActivity().getAssets(), "fonts/VeneerTwo.otf");
        db = new SetupTableSQLiteHelper(v.getContext().getApplicationContext());
        setupSettings = db.getSetup();

        final Intent intent = getActivity().getIntent();

        final TextView pelvis = (TextView) v.findViewById(R.id.pelvis_text_detail);
        final TextView date = (TextView) v.findViewById(R.id.date_running_live);
        final TextView type = (TextView) v.findViewById(R.id.type_running_live);
        final TextView environment = (TextView) v.findViewById(R.id.environment_running_live);
        final TextView pelvis_detail = (TextView) v.findViewById(R.id.pelvis_text_detail_bottom);


        pelvis.setTypeface(veneerTwo);
        date.setTypeface(veneerTwo);
        type.setTypeface(veneerTwo);
        environment.setTypeface(veneerTwo);
        pelvis_detail.setTypeface(veneerTwo);

        date.setText(intent.getStringExtra("Date"));

        // Setup values are stored as strings, so each is parsed; a missing key or non-numeric text
        // makes parseInt throw here. A value other than 0 or 1 leaves the environment label as the
        // layout set it.
        if (Integer.parseInt(setupSettings.get("type_environment"))==0){
            environment.setText(R.string.indoor);
        }
        else if (Integer.parseInt(setupSettings.get("type_environment"))==1){
            environment.setText(R.string.outdoor);
        }

        // 0, 1 and 2 pick the back, left-leg and right-leg labels; any other value leaves the type
        // label unchanged.
        switch (Integer.parseInt(setupSettings.get("type_location"))) {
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


        dataTable = (TableLayout) v.findViewById(R.id.table_layout_obliquity);
        // The header cells are built in code in the same column order the data rows use below:
        // time, distance, range.
        TableRow headerRow = new TableRow(v.getContext().getApplicationContext());
        headerRow.setPadding(0,30,0,10  );
        TextView totalTime = new TextView(v.getContext().getApplicationContext());
        totalTime.setText(getString(R.string.total_time_liveactivity));
        totalTime.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
        totalTime.setTypeface(veneerTwo);
        headerRow.addView(totalTime);
        TextView distance = new TextView(v.getContext().getApplicationContext());
        distance.setText(R.string.distance_m);
        distance.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
        distance.setTypeface(veneerTwo);
        headerRow.addView(distance);
        TextView range = new TextView(v.getContext().getApplicationContext());
        range.setText(R.string.second_stat_running_list_live_back);
        range.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
        range.setTypeface(veneerTwo);
        headerRow.addView(range);

        dataTable.addView(headerRow);
        dataContainer = SummaryDataContainer.dataContainer;
        Iterator dataContainerIT = dataContainer.entrySet().iterator();

        // One slot per interval, as many as the longest series holds.
        int size = SummaryDataContainer.longestSeries(dataContainer);
        float[] distances = new float[size];
        float[] time = new float[size];
        float[] values = new float[size];

        int intervals = 0;

        // Each outer entry is one named series. The interval index restarts at 0 for every series,
        // so after this loop it holds the entry count of the series visited last, and that count
        // sets how many rows are drawn below.
        while (dataContainerIT.hasNext()) {
            float processedValue = 0;
            intervals = 0;
            Map.Entry pair = (Map.Entry) dataContainerIT.next();
            // Inner entries are written to slots 0, 1, 2 in the map's iteration order; the slot is
            // the visit position, not the Integer key of the entry.
            Iterator dataContainerInnerIT = dataContainer.get(pair.getKey()).entrySet().iterator();
            String currentKey = pair.getKey().toString();

            while (dataContainerInnerIT.hasNext()) {
                Map.Entry pairInner = (Map.Entry) dataContainerInnerIT.next();

                processedValue += (float)pairInner.getValue();

                // Only these three keys fill the arrays; entries of other series are walked but
                // land in no slot.
                if (currentKey.equalsIgnoreCase("RANGE_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROZ")) {
                    values[intervals] = (float)pairInner.getValue();
                }
                if (currentKey.equalsIgnoreCase("INTERVAL_DISTANCE")) {
                    distances[intervals] = (float)pairInner.getValue();
                }
                // Time is kept as a running total, so each row shows the time elapsed at the end
                // of that interval: durations 30, 45 and 40 give 30, 75 and 115.
                if (currentKey.equalsIgnoreCase("INTERVAL_TIME")) {
                    if (intervals==0) {
                        time[intervals] = (float) pairInner.getValue();
                    }
                    else {
                        time[intervals] = (float) pairInner.getValue() + time[intervals-1];
                    }
                }


                intervals++;
            }
        }
        // A slot that no series filled reads 0, since new float arrays start zeroed.
        for (int i = 0; i < intervals; i++) {
            TableRow row = new TableRow(v.getContext().getApplicationContext());
            row.setPadding(0,30,0,10  );
            TextView totalTime1 = new TextView(v.getContext().getApplicationContext());
            int secs = (int) time[i];
            int minutes = secs / 60;
            int seconds = secs % 60;

            // Seconds are turned into milliseconds and formatted in UTC, so 115 s reads 00:01:55
            // in any zone.
            int millis = (int) time[i]*1000;

            // HH is the hour of the day, so a total of 24 hours or more wraps around: 90000 s
            // reads 01:00:00.
            SimpleDateFormat outFmt = new SimpleDateFormat("HH:mm:ss");
            outFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dateString = outFmt.format(millis);

            totalTime1.setText(dateString);
            totalTime1.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
            totalTime1.setTypeface(veneerTwo);
            totalTime1.setTextColor(getResources().getColor(R.color.black));
            row.addView(totalTime1);
            TextView distance1 = new TextView(v.getContext().getApplicationContext());
            // The distance is shown as the plain float text, for example 402.5.
            distance1.setText(String.valueOf(distances[i]));
            distance1.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
            distance1.setTypeface(veneerTwo);
            distance1.setTextColor(getResources().getColor(R.color.black));
            row.addView(distance1);
            TextView range1 = new TextView(v.getContext().getApplicationContext());
            // Rounds to two decimals: 3.14159 times 100 is 314.159, which rounds to 314, and
            // dividing as a double by 100 gives 3.14.
            range1.setText(String.valueOf((double) Math.round(values[i] * 100) / 100));
            range1.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
            range1.setTypeface(veneerTwo);
            range1.setTextColor(getResources().getColor(R.color.black));
            row.addView(range1);

            dataTable.addView(row);

        }

        return v;
    }

    /**
     * Returns a fragment whose argument bundle holds a single "msg" string; onCreateView takes its
     * data from the intent, the setup table and SummaryDataContainer.
     */
    public static ThirdFragmentPelvisObliquityCompare newInstance() {
        ThirdFragmentPelvisObliquityCompare f = new ThirdFragmentPelvisObliquityCompare();
        Bundle b = new Bundle();
        b.putString("msg", "ThirdFragment, Instance 1");
        f.setArguments(b);
        return f;
    }
}
