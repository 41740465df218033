/*
 * Fills a list with rows that each pair a text line in the VeneerTwo font with a WebView showing a
 * chart page. The row count comes from dataText. For each position the adapter builds a
 * SummaryListGraph from graphCat and seriesData at that same index and loads its HTML. Both arrays
 * must therefore be at least as long as dataText.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents.ListGraphs;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nortaria.wivarunning.R;

class CustomGraphDetailsAdapter extends ArrayAdapter<String> {


    private final Activity context;
    private final String[] dataText;
    private final String[] graphCat;
    private final String[] seriesData;
    private final Typeface veneerTwo;

    public CustomGraphDetailsAdapter(Activity context, String[] dataText, String[] graphCat,String[] seriesData) {
        super(context, R.layout.summary_screen_list_row,dataText);
        // Loaded once per adapter rather than once per row.
        veneerTwo = Typeface.createFromAsset(context.getAssets(), "fonts/VeneerTwo.otf");
        this.context=context;
        this.dataText=dataText;
        this.graphCat=graphCat;
        this.seriesData=seriesData;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        // A fresh row is inflated on each call instead of reusing the passed-in view, so every row
        // rebuilds its WebView and page.
        View rowView=inflater.inflate(R.layout.summary_graph_list_row, null,true);
        TextView dataText = (TextView) rowView.findViewById(R.id.summary_list_text_graph);
        WebView graphDetail=(WebView) rowView.findViewById(R.id.summary_list_graph_webview);
        dataText.setTypeface(veneerTwo);
        dataText.setText(this.dataText[position]);

        graphDetail.getSettings().setJavaScriptEnabled(true); // enable javascript
        // With this base URL, relative paths in the page resolve against the html asset folder.
        graphDetail.loadDataWithBaseURL("file:///android_asset/html/", new SummaryListGraph(this.graphCat[position],this.seriesData[position]).createGraph().toString(), "text/html", "UTF-8", "");
        if (Build.VERSION.SDK_INT >= 11)  {
            graphDetail.setBackgroundColor(0x01000000);
        }
        else{
            graphDetail.setBackgroundColor(0x00000000);
        }
        return rowView;
    }
}
