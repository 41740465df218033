/*
 * Builds the pelvis tilt page of a run summary as a support-library fragment. onCreateView does
 * all the work in one pass: it inflates the layout, loads the run's processed values for the
 * intent's "1Date" extra and the stored setup, fills the min, range and max labels from the GyroY
 * averages and the target from the "pelvis_tilt" setting, then sets the date and environment. It
 * ends by adding a header row and one table row per interval, built from the shared
 * SummaryDataContainer.dataContainer, showing cumulative time, cumulative distance and that
 * interval's GyroY range. setUserVisibleHint stores 2 in FragmentBase.activeFragment when this
 * page is shown, and newInstance is the factory.
 */
package com.nortaria.wivarunning.Live.Summary.SummaryPages.PelvisFragments;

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

import com.nortaria.wivarunning.Live.Summary.CurrentRunFiles;
import com.nortaria.wivarunning.Live.Summary.SummaryPages.FragmentBase;
import com.nortaria.wivarunning.Live.SummaryDataContainer;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.splunk.mint.Mint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class SecondFragmentPelvisTilt extends Fragment {
    /**
     * The inflated root, kept so the view lookups and the new table rows can reach its context.
     */
    private View v;
    private boolean fromStory;
    private int environmentState;
    private SetupTableSQLiteHelper db;
    private ConcurrentHashMap<String, Float> processedData;
    private HashMap<String, String> setupSettings;
    private TextView pelvis, type, environment, pelvis_detail, left, range, right;
    private Typeface veneerTwo;
    /**
     * Raw offset of the default time zone in milliseconds, subtracted from each row's time so the
     * local-time formatter prints elapsed time.
     */
    private int mGMTOffset;
    private TableLayout dataTable;
    /**
     * Static, so every instance shares the last assignment; each outer key names a series, and
     * each inner map holds one value per interval entry.
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view itself.
        v = inflater.inflate(R.layout.summary_screen_back_testing_second_frag, container, false);
        veneerTwo = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/VeneerTwo.otf");
        Mint.initAndStartSession(v.getContext(), "YOUR_MINT_API_KEY");
        Intent intent = getActivity().getIntent();
        db = new SetupTableSQLiteHelper(v.getContext().getApplicationContext());
        // Setup values come back as strings; this page reads "pelvis_tilt" and "type_environment"
        // from them.
        setupSettings = db.getSetup();

        //read in the processed values of the current run file
        processedData = (ConcurrentHashMap<String, Float>) CurrentRunFiles.processCurrentRunFile(intent.getStringExtra("1Date"))[0];

        pelvis = (TextView) v.findViewById(R.id.pelvis_text_detail);
        final TextView date = (TextView) v.findViewById(R.id.date_running_live);
        type = (TextView) v.findViewById(R.id.type_running_live);
        environment = (TextView) v.findViewById(R.id.environment_running_live);
        pelvis_detail = (TextView) v.findViewById(R.id.pelvis_text_detail_bottom);

        left = (TextView) v.findViewById(R.id.left);
        range = (TextView) v.findViewById(R.id.range);
        right = (TextView) v.findViewById(R.id.right);
        final TextView pelvis_target_value = (TextView) v.findViewById(R.id.pelvis_target_value1);

        pelvis.setTypeface(veneerTwo);
        date.setTypeface(veneerTwo);
        type.setTypeface(veneerTwo);
        environment.setTypeface(veneerTwo);
        pelvis_detail.setTypeface(veneerTwo);
        pelvis_target_value.setTypeface(veneerTwo);

        left.setTypeface(veneerTwo);
        range.setTypeface(veneerTwo);
        right.setTypeface(veneerTwo);

        // Labels are reset from resources before the values are appended below, giving the label,
        // a space, a two-decimal number and a degree sign.
        left.setText(getResources().getString(R.string.left_range));
        range.setText(getResources().getString(R.string.range));
        right.setText(getResources().getString(R.string.right_range));

        // %.2f follows the default locale; a key missing from processedData yields null, which the
        // formatter prints as "null".
        left.setText(left.getText() + " " + String.format("%.2f", processedData.get("Min_Array_avg_Gait_Cycle_Angle_GyroY")) + "°");
        range.setText(range.getText() + " " + String.format("%.2f", processedData.get("Range_Array_avg_Gait_Cycle_Angle_GyroY")) + "°");
        right.setText(right.getText() + " " + String.format("%.2f", processedData.get("Max_Array_avg_Gait_Cycle_Angle_GyroY")) + "°");
        pelvis_target_value.setText("Target:");
        // String.valueOf turns a missing setting into the text "null" rather than throwing.
        pelvis_target_value.setText(pelvis_target_value.getText() + "\n" + String.valueOf(setupSettings.get("pelvis_tilt")));

        String dateFromIntent = intent.getStringExtra("Date");
        try {
            // The "Date" extra is parsed as yyyy.MM.dd and shown in the locale's short date style;
            // a null or unparsable extra lands in the catch, which shows the raw extra instead.
            Date formatFromDate = new SimpleDateFormat("yyyy.MM.dd").parse(dateFromIntent);
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, getResources().getConfiguration().locale);
            String formatedDate = dateFormat.format(formatFromDate);
            date.setText(formatedDate);
        } catch (Exception e) {
            e.printStackTrace();
            date.setText(dateFromIntent);
        }
        type.setText(R.string.back);

        //get the state of the environment
        fromStory = intent.getBooleanExtra("FromStory", false);
        // Opened from a story, the environment comes from the "Environment" extra (0 when absent);
        // otherwise it comes from the stored setup. A value other than 0 or 1 leaves the layout's
        // text and environmentState unchanged.
        if (fromStory) {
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
        } else {
            // parseInt needs the setting to be an integer string; a missing or non-numeric value
            // throws here, outside any try.
            if (Integer.parseInt(setupSettings.get("type_environment")) == 0) {
                environment.setText(R.string.indoor);
                environmentState = 0;
            } else if (Integer.parseInt(setupSettings.get("type_environment")) == 1) {
                environment.setText(R.string.outdoor);
                environmentState = 1;
            }
        }
        //get offset to filter out time that is displayed by default
        Calendar mCalendar = new GregorianCalendar();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        mGMTOffset = mTimeZone.getRawOffset();
        dataTable = (TableLayout) v.findViewById(R.id.table_layout_tilt);
        // Header row: three centred dark-blue cells for total time, distance and range, in the
        // same column order as the data rows below.
        TableRow tbrow = new TableRow(v.getContext().getApplicationContext());
        tbrow.setPadding(0, 30, 0, 10);
        TextView totalTime = new TextView(v.getContext().getApplicationContext());
        totalTime.setText(getString(R.string.total_time_liveactivity));
        totalTime.setGravity(Gravity.CENTER);
        totalTime.setTypeface(veneerTwo);
        totalTime.setTextColor(getResources().getColor(R.color.dark_blue));
        tbrow.addView(totalTime);

        TextView distance = new TextView(v.getContext().getApplicationContext());
        distance.setText(R.string.distance_m);
        distance.setGravity(Gravity.CENTER);
        distance.setTypeface(veneerTwo);
        distance.setTextColor(getResources().getColor(R.color.dark_blue));
        tbrow.addView(distance);

        TextView range = new TextView(v.getContext().getApplicationContext());
        range.setText(R.string.second_stat_running_list_live_back);
        range.setGravity(Gravity.CENTER);
        range.setTypeface(veneerTwo);
        range.setTextColor(getResources().getColor(R.color.dark_blue));
        tbrow.addView(range);

        //add the 'header' row to the layout
        dataTable.addView(tbrow);
        //read in the data from the summarydata container
        dataContainer = SummaryDataContainer.dataContainer;
        Iterator entries;
        Map.Entry pair;
        Iterator dataContainerIT;
        // One slot per interval, as many as the longest series holds.
        int size = SummaryDataContainer.longestSeries(dataContainer);
        // Each array is indexed by the entry's position in its series, so index i of every array
        // describes the same interval.
        float time[] = new float[size];
        float values[] = new float[size];
        float distanceKm[] = new float[size];
        float lastIntervalDistance = 0;
        float intNum[] = new float[size];
        int intervals, highestInterval=0;
        float processedValue;
        // Any exception ends the scan early; the rows below then use what was filled, with 0 in
        // the remaining slots.
        try {
            //loop over all the keys in the dataContainer
            entries = dataContainer.entrySet().iterator();
            while (entries.hasNext()) {
                processedValue= 0;
                //now that we have a key, we can get the data from the second level
                pair = (Map.Entry) entries.next();
                //index of the interval within this key
                intervals = 0;
                // The inner map is walked in its iteration order; its Integer key is not used,
                // only the running position held in intervals.
                dataContainerIT = dataContainer.get(pair.getKey()).entrySet().iterator();
                String currentKey = pair.getKey().toString();
                while (dataContainerIT.hasNext()) {
                    Map.Entry<Integer, Float> intervalEntry = (Map.Entry<Integer, Float>) dataContainerIT.next();

                    processedValue += (intervalEntry.getValue());
                    if(currentKey.equalsIgnoreCase("RANGE_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROY")){
                        values[intervals]= intervalEntry.getValue();
                    }
                    // Distance accumulates like time: per-interval values 400, 400 and 200 give
                    // 400, 800 and 1000.
                    if(currentKey.equalsIgnoreCase("INTERVAL_DISTANCE")){
                        if(intervals == 0){
                            distanceKm[intervals] = (float) intervalEntry.getValue();
                            lastIntervalDistance = (float)intervalEntry.getValue();}
                        else{
                            distanceKm[intervals] = ((float)intervalEntry.getValue())+lastIntervalDistance;
                            lastIntervalDistance = distanceKm[intervals];
                        }
                    }
                    if(currentKey.equalsIgnoreCase("INTERVAL_NUMBER")){
                        intNum[intervals] = intervalEntry.getValue();
                    }
                    if(currentKey.equalsIgnoreCase("INTERVAL_TIME")){
                        if(intervals == 0) {
                            time[intervals] = intervalEntry.getValue();
                        }else{
                            // Running total, e.g. 60, 60, 60 and 25 give 60, 120, 180 and 205.
                            time[intervals] = (intervalEntry.getValue()) + time[intervals - 1];
                        }
                    }
                    intervals++;
                    // highestInterval ends as the length of the longest series seen, which sets
                    // the number of data rows; a shorter series leaves zeros in its later slots.
                    if(intervals > highestInterval){highestInterval = intervals;}
                }
            }
        } catch (Exception e) {

        }
        // One data row per interval, added after the header in index order.
        for (int i = 0; i < highestInterval; i++) {
            tbrow = new TableRow(v.getContext().getApplicationContext());
            tbrow.setPadding(0, 30, 0, 10);
            totalTime = new TextView(v.getContext().getApplicationContext());
            int secs = (int) time[i];
            int minutes = secs / 60;
            int seconds = secs % 60;
            // The cast applies to time[i] before multiplying, so fractions of a second drop. For
            // 205 s this gives 205000 minus the offset; the formatter adds the local offset back
            // and, with no daylight saving in force, prints 00:03:25.
            int timeWOH = (int) time[i] * 1000 - mGMTOffset;
            SimpleDateFormat outFmt = new SimpleDateFormat("HH:mm:ss");
            // DateFormat.format accepts a Number and reads it as milliseconds since the epoch.
            String dateString = outFmt.format(timeWOH);
            totalTime.setText(dateString);
            totalTime.setGravity(Gravity.CENTER);
            totalTime.setTypeface(veneerTwo);
            totalTime.setTextColor(getResources().getColor(R.color.black));
            tbrow.addView(totalTime);

            //need to remove the .0 from the distance values if they are displayed
            String distanceNoNull = String.valueOf(distanceKm[i]);
            // String.valueOf(float) gives text like "800.0"; the regex drops a trailing ".0" so
            // whole values show as "800", while "812.5" stays as it is.
            distanceNoNull = distanceNoNull.replaceAll("\\.0$", "");
            distanceNoNull = distanceNoNull.replaceAll(",0$", "");

            distance = new TextView(v.getContext().getApplicationContext());
            distance.setText(distanceNoNull);
            distance.setGravity(Gravity.CENTER);
            distance.setTypeface(veneerTwo);
            distance.setTextColor(getResources().getColor(R.color.black));
            tbrow.addView(distance);

            range = new TextView(v.getContext().getApplicationContext());
            // Rounds to two decimals: 12.3456 becomes 1234.56, rounds to 1235, and is divided by
            // 100.0 to print 12.35.
            range.setText(String.valueOf(Math.round(values[i] * 100.0f) / 100.0));
            range.setGravity(Gravity.CENTER);
            range.setTypeface(veneerTwo);
            range.setTextColor(getResources().getColor(R.color.black));
            tbrow.addView(range);

            dataTable.addView(tbrow);
        }

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Marks this page as the active one (2) when it becomes visible; hiding it leaves the
            // value for the next visible page to overwrite.
            FragmentBase.activeFragment = 2;
        }
    }

    /**
     * Creates the page with a "msg" argument; onCreateView does not read the fragment's arguments.
     */
    public static SecondFragmentPelvisTilt newInstance() {
        SecondFragmentPelvisTilt f = new SecondFragmentPelvisTilt();

        Bundle b = new Bundle();
        b.putString("msg", "SecondFragment, Instance 1");

        f.setArguments(b);

        return f;
    }
}
