/*
 * Builds a complete HTML page, returned as a StringBuilder, that draws a single-series Highcharts
 * line chart of pelvis height over time for a WebView. The constructor takes the time labels, the
 * height values, a Context for string resources and the chart's pixel height. createGraph appends
 * fixed fragments in order and places the height, the localized title, the quoted labels, the
 * y-axis title, the series name and the numbers between them. Each fragment ends inside an open
 * string or array that the next inserted value fills, so the append order cannot change.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents.BackGraphs.BackGraphsLine;

import android.content.Context;
import android.util.Log;

import com.nortaria.wivarunning.R;

public class HeightLineGraph {
    private final String htmlHead = "<html lang=\"en\" >\n" +
            "<head>\n" +
            "    <meta charset=\"utf-8\" />\n" +
            "    <meta name=\"author\" content=\"Script Tutorials\" />\n" +
            "    <title>How to create active charts using Highcharts | Script Tutorials</title>\n" +
            "    <script src=\"file:///android_asset/html/jquery.js\" type=\"text/javascript\"></script>\n" +
            "    <script src=\"file:///android_asset/html/highcharts.js\" type=\"text/javascript\"></script>\n" +
            "    <script src=\"file:///android_asset/html/highcharts-more.js\" type=\"text/javascript\"></script>\n" +
            "    <style>body{width:100%;height:auto;}</style></head>\n" +
            "<body>\n" +
            "<div id=\"container\" class=\"chart\" style=\"background-color: rgba(0,0,0,0);height:";
    private final String htmlHead2 = "px;\"></div>\n" +
            "<script type='text/javascript'>\n";

    /**
     * Starts the ready callback and the chart options with a serif font, line type and transparent
     * background, and ends inside the open quoted title that the localized title fills.
     */
    private final String beforeText = "$(function () {\n" +
            "    $('#container').highcharts({\n" +
            "        chart: {\n" +
            "     style: {\n" +
            "            fontFamily: 'serif'\n" +
            "        },            type: 'line',\n" +
            "    backgroundColor: 'rgba(0,0,0,0)'\n" +
            "        },\n" +
            "        title: {\n" +
            "            text: '";

    private final String beforeCat = "'\n" +
            "        },\n" +
            "        \n" +
            "        xAxis: {\n" +
            "            categories: [";

    /**
     * Closes the categories array and opens the quoted y-axis title. The y-axis here sets no
     * minimum.
     */
    private final String afterCat = "]\n" +
            "        },\n" +
            "        yAxis: {\n" +
            "            title: {\n" +
            "                text: '";
    /**
     * Turns mouse tracking off in the series defaults and back on inside the line options. Data
     * labels are on and the line colour is fixed. The text ends inside the open quoted series
     * name.
     */
    private final String beforeNameSeries = "'\n" +
            "            }\n" +
            "        },\n" +
            "        credits: false,\n" +
            "        plotOptions: {\n" +
            "             series: {\n" +
            "    enableMouseTracking: false,\n" +
            "                color: '#1F295B'\n" +
            "            },\n" +
            "            line: {\n" +
            "                dataLabels: {\n" +
            "                    enabled: true\n" +
            "                },\n" +
            "                        \n" +
            " enableMouseTracking: true\n" +
            "\n" +
            "            }\n" +
            "        },\n" +
            "        series: [{\n" +
            "            name: '";
    private final String beforeSeries = "',\n" +
            "            data: [";
    private final String afterData = "]\n" +
            "        }]\n" +
            "    });\n" +
            "});";
    private final String htmlEnd = "</script>\n" +
            "</body>\n" +
            "</html>";
    
    /**
     * A field builder, so a second createGraph call appends a second full page after the first
     * one.
     */
    private final StringBuilder lineGraph = new StringBuilder();
    private final String[] readableTime;
    private final double[] heightData;
    Context context;
    /**
     * Height in pixels as text, placed directly into the container's CSS height.
     */
    private final String height;

    public HeightLineGraph(String[] readableTime, double[] heightData, Context context, String height) {
        this.readableTime = readableTime;
        this.heightData = heightData;
        this.context = context;
        this.height = height;
    }


    /**
     * Appends the fragments in order, logs the page and returns the builder held by the field
     * rather than a copy.
     */
    public StringBuilder createGraph() {

        lineGraph.append(htmlHead);
        lineGraph.append(height);
        lineGraph.append(htmlHead2);
        lineGraph.append(beforeText);
        lineGraph.append(context.getString(R.string.pelvis_height_graph));
        lineGraph.append(beforeCat);
        // Quotes each label and separates labels with commas, with none after the last. Two labels
        // give '00:00:30','00:01:00', and no labels give an empty categories array.
        for (int i = 0; i < readableTime.length; i++) {
            if (i == readableTime.length - 1) {
                lineGraph.append("'" + readableTime[i] + "'");
            } else {
                lineGraph.append("'" + readableTime[i] + "',");
            }
        }
        lineGraph.append(afterCat);
        // The same height_text_line resource fills both the y-axis title and, two steps below, the
        // series name.
        lineGraph.append(context.getString(R.string.height_text_line));
        lineGraph.append(beforeNameSeries);
        lineGraph.append(context.getString(R.string.height_text_line));
        lineGraph.append(beforeSeries);
        // Numbers go in unquoted through Java's double formatting, so {1.2, 3.0} becomes 1.2,3.0,
        // and an empty array yields data: [].
        for (int i = 0; i < heightData.length; i++) {
            if (i == heightData.length - 1) {
                lineGraph.append(heightData[i] + "");
            } else {
                lineGraph.append(heightData[i] + ",");
            }
        }
        lineGraph.append(afterData);

        lineGraph.append(htmlEnd);

        Log.d("HeightLineGraph", lineGraph.toString());
        return lineGraph;
    }
}
