/*
 * Builds the pelvis-rotation summary page for one run. Left, range and right angle labels in
 * degrees come from the processed run file named by the intent's "1Date" extra, the target from
 * the stored setup, and the date and environment from the intent or the setup. It then walks the
 * shared SummaryDataContainer.dataContainer and turns the interval series into cumulative time and
 * distance with the per-interval rotation range. It adds one table row per interval. onCreateView
 * does this in one pass, setUserVisibleHint marks the page as active, and newInstance creates it.
 */
package com.nortaria.wivarunning.Live.Summary.SummaryPages.PelvisFragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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

public class FourthFragmentPelvisRotation extends android.support.v4.app.Fragment {

    /**
     * Summary metrics of the run by name. The min, range and max of the averaged gait-cycle angle
     * feed the three labels.
     */
    private ConcurrentHashMap<String, Float> processedData;

    private TextView pelvis;
    private TextView type;
    private TextView environment;
    private TextView left;
    private TextView range;
    private TextView right;
    private TextView pelvis_detail;

    private TableLayout dataTable;

    private View rootView;
    /**
     * Static, so every instance shares the reference to SummaryDataContainer.dataContainer; outer
     * keys name series, and inner maps hold one value per interval.
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataContainer;

    private Typeface veneerTwo;

    private SetupTableSQLiteHelper db;
    private HashMap<String, String> setupSettings;

    private boolean fromStory;
    private int environmentState;
    /**
     * Raw zone offset in milliseconds, without daylight saving, used when formatting elapsed
     * seconds as a duration.
     */
    private int mGMTOffset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.summary_screen_back_testing_fourth_frag, container, false);

        veneerTwo = Typeface.createFromAsset(getActivity().getAssets(), "fonts/VeneerTwo.otf");

        Mint.initAndStartSession(rootView.getContext(), "YOUR_MINT_API_KEY");

        Intent intent = getActivity().getIntent();

        db = new SetupTableSQLiteHelper(rootView.getContext().getApplicationContext());
        setupSettings = db.getSetup();

        // Takes element 0 of the array built for the run named by "1Date"; anything other than the
        // expected map type there fails the cast.
        processedData = (ConcurrentHashMap<String, Float>) CurrentRunFiles.processCurrentRunFile(intent.getStringExtra("1Date"))[0];

        pelvis = (TextView) rootView.findViewById(R.id.pelvis_text_detail);
        TextView date = (TextView) rootView.findViewById(R.id.date_running_live);
        type = (TextView) rootView.findViewById(R.id.type_running_live);
        environment = (TextView) rootView.findViewById(R.id.environment_running_live);
        pelvis_detail = (TextView) rootView.findViewById(R.id.pelvis_text_detail_bottom);
        left = (TextView) rootView.findViewById(R.id.left);
        range = (TextView) rootView.findViewById(R.id.range);
        right = (TextView) rootView.findViewById(R.id.right);
        TextView pelvis_target_value = (TextView) rootView.findViewById(R.id.pelvis_target_value1);

        pelvis.setTypeface(veneerTwo);
        date.setTypeface(veneerTwo);
        type.setTypeface(veneerTwo);
        environment.setTypeface(veneerTwo);
        pelvis_detail.setTypeface(veneerTwo);
        pelvis_target_value.setTypeface(veneerTwo);
        left.setTypeface(veneerTwo);
        range.setTypeface(veneerTwo);
        right.setTypeface(veneerTwo);

        left.setText(getResources().getString(R.string.left_range));
        range.setText(getResources().getString(R.string.range));
        right.setText(getResources().getString(R.string.right_range));

        // Each value gets two decimals in the default locale and a degree sign. A minimum of
        // -4.567 appears as the left label, a space, then "-4.57°"; a missing key shows "null".
        left.setText(left.getText() + " " + String.format("%.2f", (processedData.get("Min_Array_avg_Gait_Cycle_Angle_GyroX"))) + "°");
        range.setText(range.getText() + " " + String.format("%.2f", (processedData.get("Range_Array_avg_Gait_Cycle_Angle_GyroX"))) + "°");
        right.setText(right.getText() + " " + String.format("%.2f", (processedData.get("Max_Array_avg_Gait_Cycle_Angle_GyroX"))) + "°");


        // The label here is the literal "Target:" rather than a string resource. The
        // "pelvis_rotation" setting follows on a second line, or "null" if it is absent.
        pelvis_target_value.setText("Target:");
        pelvis_target_value.setText(pelvis_target_value.getText() + "\n" + String.valueOf(setupSettings.get("pelvis_rotation")));

        String dateFromIntent = intent.getStringExtra("Date");

        // The "Date" extra is parsed as year.month.day and reshown in the locale's short style; on
        // any exception the raw extra is shown instead.
        try {
            Date formatFromDate = new SimpleDateFormat("yyyy.MM.dd").parse(dateFromIntent);

            DateFormat dateFormat = null;

            dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, getResources().getConfiguration().locale);
            String formatedDate = dateFormat.format(formatFromDate);

            date.setText(formatedDate);
        } catch (Exception e) {
            e.printStackTrace();
            date.setText(dateFromIntent);
        }

        type.setText(R.string.back);

        fromStory = intent.getBooleanExtra("FromStory", false);

        // A story supplies the environment code in the intent, defaulting to 0 (indoor); otherwise
        // the stored setup decides. Any code but 0 or 1 leaves the layout's text.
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

            // A missing or non-numeric "type_environment" makes parseInt throw
            // NumberFormatException, which is not caught in this method.
            if (Integer.parseInt(setupSettings.get("type_environment")) == 0) {
                environment.setText(R.string.indoor);
                environmentState = 0;
            } else if (Integer.parseInt(setupSettings.get("type_environment")) == 1) {
                environment.setText(R.string.outdoor);
                environmentState = 1;
            }

        }

        Calendar mCalendar = new GregorianCalendar();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        mGMTOffset = mTimeZone.getRawOffset();

        //========DATA TABLE========
        dataTable = (TableLayout) rootView.findViewById(R.id.table_layout_rotation);

        // Header row for total time, distance and rotation range, in the same column order each
        // data row uses.
        TableRow tbrow = new TableRow(rootView.getContext().getApplicationContext());

        tbrow.setPadding(0, 30, 0, 10);

        TextView totalTime = new TextView(rootView.getContext().getApplicationContext());
        totalTime.setText(getString(R.string.total_time_liveactivity));
        totalTime.setGravity(Gravity.CENTER);
        totalTime.setTypeface(veneerTwo);
        totalTime.setTextColor(getResources().getColor(R.color.dark_blue));
        tbrow.addView(totalTime);

        TextView distance = new TextView(rootView.getContext().getApplicationContext());
        distance.setText(R.string.distance_m);
        distance.setGravity(Gravity.CENTER);
        distance.setTypeface(veneerTwo);
        distance.setTextColor(getResources().getColor(R.color.dark_blue));
        tbrow.addView(distance);

        // This local shadows the range field, which keeps the summary label set above.
        TextView range = new TextView(rootView.getContext().getApplicationContext());
        range.setText(R.string.second_stat_running_list_live_back);
        range.setGravity(Gravity.CENTER);
        range.setTypeface(veneerTwo);
        range.setTextColor(getResources().getColor(R.color.dark_blue));
        tbrow.addView(range);

        dataTable.addView(tbrow);

        dataContainer = SummaryDataContainer.dataContainer;

        // Becomes the length of the longest series of any key, and so the number of data rows.
        int highestInterval = 0;

        // One slot per interval, as many as the longest series holds.
        int size = SummaryDataContainer.longestSeries(dataContainer);
        float distanceKm[] = new float[size];
        float time[] = new float[size];
        float intNum[] = new float[size];
        float values[] = new float[size];

        int intervals = 0;
        float lastIntervalDistance = 0;

        // Because the iterator is created inside this try, any exception while reading the series
        // is caught here. Rows counted before it are still drawn.
        try {
        Iterator iter = dataContainer.entrySet().iterator();

        // Values are placed by visit order: counter restarts at 0 for each series and follows the
        // inner iterator, not the Integer keys.
        while (iter.hasNext()) {
            int counter = 0;
            intervals = 0;

            Map.Entry pair = (Map.Entry) iter.next();

            ConcurrentHashMap<Integer, Float> innerContainer = dataContainer.get(pair.getKey());

            Iterator iterInnerIT = innerContainer.entrySet().iterator();

            float valueToSave = 0;

            String currentKey = pair.getKey().toString();

            while (iterInnerIT.hasNext()) {

                Map.Entry intervalEntry = (Map.Entry) iterInnerIT.next();

                valueToSave += (float) intervalEntry.getValue();

                // Per-interval rotation range for the third column.
                if (currentKey.equalsIgnoreCase("RANGE_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROX")) {
                    values[counter] = (float) intervalEntry.getValue();
                }

                // Builds cumulative distance: 250, 250, 125 become 250, 500, 625. Resetting
                // lastIntervalDistance at counter 0 keeps each pass from carrying an earlier
                // total.
                if (currentKey.equalsIgnoreCase("INTERVAL_DISTANCE")) {
                    if (counter == 0) {
                        distanceKm[counter] = (float) intervalEntry.getValue();
                        lastIntervalDistance = (float) intervalEntry.getValue();
                    } else {
                        distanceKm[counter] = ((float) intervalEntry.getValue() + lastIntervalDistance);
                        lastIntervalDistance = distanceKm[counter];
                    }
                }

                if (currentKey.equalsIgnoreCase("INTERVAL_NUMBER")) {
                    intNum[counter] = (float) intervalEntry.getValue();
                }

                // Keeps a running total, so interval times 60, 60, 60, 25 give 60, 120, 180, 205.
                if (currentKey.equalsIgnoreCase("INTERVAL_TIME")) {
                    if (counter == 0) {
                        time[counter] = (float) intervalEntry.getValue();
                    } else {
                        time[counter] = ((float) intervalEntry.getValue() + time[counter - 1]);
                    }
                }

                // counter equals the series length once the inner loop ends, and the largest such
                // length sets the row count.
                counter++;
                intervals = counter;
                if (intervals > highestInterval) {
                    highestInterval = intervals;
                }
            }

        }

        } catch (Exception e) {

        }

        // One row per slot up to highestInterval; slots a series never filled hold 0.
        for (int i = 0; i < highestInterval; i++) {

            TableRow row = new TableRow(rootView.getContext().getApplicationContext());

            row.setPadding(0, 30, 0, 10);

            TextView timeCell = new TextView(rootView.getContext().getApplicationContext());
            int secs = (int) time[i];
            int minutes = secs / 60;
            secs = secs % 60;

            // Subtract the zone offset so the formatter shows the duration, not a local time
            int timeWOH = (int) time[i] * 1000 - mGMTOffset;

            // For time[i] = 3725, subtracting the offset and letting the default-zone formatter
            // add it back gives 01:02:05. Fractional seconds are dropped by the cast before
            // multiplying by 1000.
            SimpleDateFormat outFmt = new SimpleDateFormat("HH:mm:ss");
            String dateString = outFmt.format(timeWOH);

            timeCell.setText(dateString);
            timeCell.setGravity(Gravity.CENTER);
            timeCell.setTypeface(veneerTwo);
            timeCell.setTextColor(getResources().getColor(R.color.black));
            row.addView(timeCell);

            // Drops a trailing ".0" so whole metres show as integers; 250.0 becomes 250, while
            // 250.5 stays as it is.
            String distanceNoNull = String.valueOf(distanceKm[i]);
            distanceNoNull = distanceNoNull.replaceAll("\\.0$", "");
            distanceNoNull = distanceNoNull.replace(",0", "");

            TextView distanceCell = new TextView(rootView.getContext().getApplicationContext());
            distanceCell.setText(distanceNoNull);
            distanceCell.setGravity(Gravity.CENTER);
            distanceCell.setTypeface(veneerTwo);
            distanceCell.setTextColor(getResources().getColor(R.color.black));
            row.addView(distanceCell);

            TextView rangeCell = new TextView(rootView.getContext().getApplicationContext());
            // Two-decimal rounding: 12.3456 gives round(1234.56) = 1235, then 12.35. Slots never
            // filled show 0.0.
            rangeCell.setText(String.valueOf((Math.round(values[i] * 100) / 100.0)));
            rangeCell.setGravity(Gravity.CENTER);
            rangeCell.setTypeface(veneerTwo);
            rangeCell.setTextColor(getResources().getColor(R.color.black));
            row.addView(rangeCell);

            dataTable.addView(row);

        }

        // Header and rows are rebuilt on every call, since each starts from a newly inflated
        // layout.
        return rootView;

    }

    /**
     * Writes 4 to the static FragmentBase.activeFragment whenever this page becomes visible;
     * hiding it changes nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            FragmentBase.activeFragment = 4;
        }
    }

    /**
     * Takes no parameters and always stores the same fixed "msg" argument. The page's content
     * comes from the intent, the setup and the shared container.
     */
    public static FourthFragmentPelvisRotation newInstance() {

        FourthFragmentPelvisRotation f = new FourthFragmentPelvisRotation();
        Bundle b = new Bundle();
        b.putString("msg", "FourthFragment, Instance 1");

        f.setArguments(b);

        return f;
    }

}
