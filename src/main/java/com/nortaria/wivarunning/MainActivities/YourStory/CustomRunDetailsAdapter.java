/*
 * Adapter for a run-history list in which each row shows a run's date and score in the VeneerTwo
 * font, an icon chosen by a device-position code, and a checkbox. The three arrays passed to the
 * constructor are read at the same index, and the row count comes from the dates array, so the
 * other two must be at least as long.
 */
package com.nortaria.wivarunning.MainActivities.YourStory;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaria.wivarunning.R;

public class CustomRunDetailsAdapter extends ArrayAdapter<String> {

    Typeface veneerTwo;
    private final Activity context;
    /**
     * Static, so all adapter instances share it and the most recently constructed adapter
     * overwrites it.
     */
    public static String[] runDates;
    String[] runScore;
    int[] devicePositionPattern;
    SparseBooleanArray mCheckStates;


    public CustomRunDetailsAdapter(Activity context, String[] date, String[] perc, int[] patterns) {
        super(context, R.layout.your_story_row, date);

        veneerTwo = Typeface.createFromAsset(context.getAssets(), "fonts/VeneerTwo.otf");
        this.context=context;
        runDates=date;
        this.runScore=perc;
        this.devicePositionPattern=patterns;
        // The size is only a capacity hint; the array starts empty, so each checkbox reads as
        // unchecked until an entry is stored for its position.
        mCheckStates = new SparseBooleanArray(date.length);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public String getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh row is inflated on every call instead of filling the view passed in; with no
        // parent given, the attach flag has no effect.
        View rowView= context.getLayoutInflater().inflate(R.layout.your_story_row, null, true);
        CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.your_story_list_checkbox);
        TextView dateText = (TextView) rowView.findViewById(R.id.your_story_date_textview);
        TextView scorePercent = (TextView) rowView.findViewById(R.id.your_story_percent_textview);

        ImageView devicePositionImage=(ImageView)rowView.findViewById(R.id.your_story_run_type_image);
        // Codes other than 0, 1 or 2 leave whatever image the row layout declares.
        switch (devicePositionPattern[position]){
            case 0:
                devicePositionImage.setImageResource(R.drawable.back);
                break;
            case 1:
                devicePositionImage.setImageResource(R.drawable.foot_sx);
                break;
            case 2:
                devicePositionImage.setImageResource(R.drawable.foot_dx);
                break;
        }

        // The tag carries the row index so the checkbox can be matched back to its entry in the
        // arrays.
        checkBox.setTag(position);
        checkBox.setChecked(mCheckStates.get(position, false));

        dateText.setTypeface(veneerTwo);
        scorePercent.setTypeface(veneerTwo);
        dateText.setText(runDates[position]);
        scorePercent.setText(runScore[position]);

        return rowView;

    }


}
