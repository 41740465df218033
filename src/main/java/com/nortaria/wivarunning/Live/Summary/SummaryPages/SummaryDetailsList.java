package com.nortaria.wivarunning.Live.Summary.SummaryPages;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nortaria.wivarunning.R;

import java.math.BigDecimal;

/**
 * This class builds the the scrollable list, that contains the individual details for the current running data
 */
public class SummaryDetailsList extends ArrayAdapter<String>
{
    //typeface
    private final Typeface veneerTwo;

    //layout context
    private final Activity context;

    //layout elements
    private final String[] dataText;
    /**
     * Exactly one of dataDetails and dataDetailsString is non-null, and numericDetails records
     * which one.
     */
    private final double[] dataDetails;
    private final boolean numericDetails;
    private final String[] dataDetailsString;
    private String[] dataTarget;


    /**
     *
     * Constructor for SummaryList Details.
     * @param context - lifecycle context
     * @param dataText - Header text of the fragment
     * @param dataDetails - Detail text of the fragment
     * @param dataTarget - Target data for each list element
     */
    public SummaryDetailsList(Activity context, String[] dataText, double[] dataDetails, String[] dataTarget)
    {
        // The row count comes from dataText. The details array and dataTarget must be at least as
        // long, or getView throws ArrayIndexOutOfBoundsException.
        super(context, R.layout.summary_screen_list_row, dataText);

        //typeface for list
        veneerTwo = Typeface.createFromAsset(context.getAssets(), "fonts/VeneerTwo.otf");

        this.context = context;
        this.dataText = dataText;
        this.dataDetails = dataDetails;
        this.dataDetailsString = null;
        this.dataTarget = dataTarget;
        this.numericDetails = true;
    }

    public SummaryDetailsList(Activity context, String[] dataText, String[] dataDetails, String[] dataTarget)
    {
        super(context, R.layout.summary_screen_list_row, dataText);

        //typeface for list
        veneerTwo= Typeface.createFromAsset(context.getAssets(), "fonts/VeneerTwo.otf");

        this.context = context;
        this.dataText = dataText;
        this.dataDetailsString = dataDetails;
        this.dataDetails = null;
        this.dataTarget = dataTarget;
        this.numericDetails = false;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // A new row is inflated on every call; the recycled view passed in is not used.
        View rowView = context.getLayoutInflater().inflate(R.layout.summary_screen_list_row, null, true);

        //get the containers from layout
        TextView dataText = (TextView) rowView.findViewById(R.id.summary_list_text);
        TextView dataDetails = (TextView) rowView.findViewById(R.id.summary_list_details);
        TextView dataTarget = (TextView) rowView.findViewById(R.id.summary_list_target);

        //set the typeface for all layout containers
        dataTarget.setTypeface(veneerTwo);
        dataDetails.setTypeface(veneerTwo);
        dataText.setTypeface(veneerTwo);

        //set the text
        dataText.setText(this.dataText[position]);

        //set target
        // The target drops a trailing ".0", so "12.0" shows as "12".
        dataTarget.setText(this.dataTarget[position].replaceAll("\\.0$",""));

        //case true: input data for details of the running data are doubles ( most of them )
        if(numericDetails)
        {
            //build big decimals out of the doubles, to remove the unwanted scientific formatted numbers
            BigDecimal number = BigDecimal.valueOf(this.dataDetails[position]);


            // Rows 2 to 14 show the double's decimal digits without exponent or trailing zeros: 5.0
            // shows "5", 5.3 shows "5.3" and 4.8828125E-4 shows "0.00048828125". Rows 0, 1 and from 15 up use
            // Double's own format, so 5.0 stays "5.0" and small values may show an exponent.
            if(position > 1 && position < 15)
            {
                dataDetails.setText(number.stripTrailingZeros().toPlainString());
            }else
            {
                dataDetails.setText(String.valueOf(this.dataDetails[position]));

            }
            //usually for timestamps, which are given as strings
        }else
        {
            // String details are shown unchanged.
            dataDetails.setText(this.dataDetailsString[position]);
        }


        return rowView;
    }
}
