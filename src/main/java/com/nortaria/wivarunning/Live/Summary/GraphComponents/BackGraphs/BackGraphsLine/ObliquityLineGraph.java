/*
 * Produces the full HTML page for a one-series Highcharts line chart of obliquity values over
 * time, returned as a StringBuilder that a WebView can load. The constructor keeps the time
 * labels, the values, a Context for string resources and the pixel height. createGraph chains
 * fixed fragments with these inputs: the height goes into the container CSS, then the localized
 * title, the quoted categories, the y-axis title, the series name and the data. Each fragment ends
 * inside an open string or array, so the inputs must be appended in this exact sequence.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents.BackGraphs.BackGraphsLine;

import android.content.Context;
import android.util.Log;

import com.nortaria.wivarunning.R;

public class ObliquityLineGraph {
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
     * Opens the ready callback and the chart options with line type, serif font and a transparent
     * background. It ends inside the quoted title that the obliquity_line_graph text fills.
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

    private final String afterCat = "]\n" +
            "        },\n" +
            "        yAxis: {\n" +
            "            title: {\n" +
            "                text: '";
    /**
     * Series defaults turn mouse tracking off, but the line options turn it on again and enable
     * data labels. The text ends inside the open quoted series name.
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
     * Kept across calls, so calling createGraph twice leaves two concatenated pages in this
     * builder.
     */
    private final StringBuilder lineGraph = new StringBuilder();
    private final String[] readableTime;
    private final double[] obliquityData;
    Context context;
    /**
     * Pixel height as text. The value is inserted into height:...px with no conversion.
     */
    private final String height;

    public ObliquityLineGraph(String[] readableTime, double[] obliquityData, Context context, String height) {
        this.readableTime = readableTime;
        this.obliquityData = obliquityData;
        this.context = context;
        this.height = height;
    }


    /**
     * Joins the fragments and inputs in order, logs the result at debug level and returns the
     * field's builder itself.
     */
    public StringBuilder createGraph() {

        lineGraph.append(htmlHead);
        lineGraph.append(height);
        lineGraph.append(htmlHead2);
        lineGraph.append(beforeText);
        lineGraph.append(context.getString(R.string.obliquity_line_graph));
        lineGraph.append(beforeCat);
        // Single-quotes every label and adds a comma after all but the last. {"00:00:30"} gives
        // '00:00:30', and an empty array leaves the brackets empty.
        for (int i = 0; i < readableTime.length; i++) {
            if (i == readableTime.length - 1) {
                lineGraph.append("'" + readableTime[i] + "'");
            } else {
                lineGraph.append("'" + readableTime[i] + "',");
            }
        }
        lineGraph.append(afterCat);
        // obliquity_text_line is used twice, as the y-axis title and as the series name.
        lineGraph.append(context.getString(R.string.obliquity_text_line));
        lineGraph.append(beforeNameSeries);
        lineGraph.append(context.getString(R.string.obliquity_text_line));
        lineGraph.append(beforeSeries);
        // Values use Java's double-to-string form without quotes, so {0.5, 2.0} becomes 0.5,2.0.
        // An empty array gives data: [].
        for (int i = 0; i < obliquityData.length; i++) {
            if (i == obliquityData.length - 1) {
                lineGraph.append(obliquityData[i] + "");
            } else {
                lineGraph.append(obliquityData[i] + ",");
            }
        }
        lineGraph.append(afterData);

        lineGraph.append(htmlEnd);

        Log.d("lineGraph", lineGraph.toString());
        return lineGraph;
    }
}
