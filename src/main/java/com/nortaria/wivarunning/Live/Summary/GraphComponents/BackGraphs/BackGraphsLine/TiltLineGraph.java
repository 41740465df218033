/*
 * Produces a full HTML page as text that plots pelvis tilt values as a Highcharts line chart over
 * time labels, with jQuery and Highcharts scripts loaded from the app's bundled assets. The
 * constructor stores the label and value arrays, the Context and a height. createGraph then
 * appends the fixed template pieces to a single StringBuilder in order, splicing in the height,
 * the localized title and axis text, the quoted labels and the numbers. Each template piece ends
 * exactly where the next inserted value belongs, so the appends must stay in this order.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents.BackGraphs.BackGraphsLine;

import android.content.Context;
import android.util.Log;

import com.nortaria.wivarunning.R;

public class TiltLineGraph {
    private final String[] readableTime;
    private final double[] tiltData;
    /**
     * Never reset, so a second createGraph call appends a second page onto the first.
     */
    private final StringBuilder lineGraph = new StringBuilder();
    private final String height;

    /**
     * Stops right after height: so the caller's height string, followed by px from htmlHead2, sets
     * the chart container's height.
     */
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
     * Leaves the title's single-quoted text open for the resource string appended next.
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
     * Turns on data labels for line series so every tilt value is printed beside its point.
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
            "                        \n enableMouseTracking: true\n\n" +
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
     * Resolves the title, axis and series strings from resources; it must be non-null when
     * createGraph runs.
     */
    Context context;


    /**
     * readableTime supplies the x-axis categories and tiltData the y values; the chart pairs them
     * by index, and both arrays are kept by reference.
     */
    public TiltLineGraph(String[] readableTime, double[] tiltData, Context context, String height) {
        this.readableTime = readableTime;
        this.tiltData = tiltData;
        this.context = context;
        this.height = height;
    }


    /**
     * Returns the field builder itself, so the caller shares this object's buffer.
     */
    public StringBuilder createGraph() {
        lineGraph.append(htmlHead);

        lineGraph.append(height);

        lineGraph.append(htmlHead2);

        lineGraph.append(beforeText);

        lineGraph.append(context.getString(R.string.pelvis_tilt_graph));

        lineGraph.append(beforeCat);

        // Wraps each label in single quotes and separates them with commas; a single label "0:15"
        // gives '0:15', and an empty array gives [].
        for (int i = 0; i < readableTime.length; i++) {
            if (i == readableTime.length - 1) {
                lineGraph.append("'" + readableTime[i] + "'");
            } else {
                lineGraph.append("'" + readableTime[i] + "',");
            }

        }

        lineGraph.append(afterCat);

        // One resource string names both the y-axis title and, below, the series.
        lineGraph.append(context.getString(R.string.pelvis_text_line));

        lineGraph.append(beforeNameSeries);


        lineGraph.append(context.getString(R.string.pelvis_text_line));

        lineGraph.append(beforeSeries);

        // Values use Java's double text form, for example 3.5 or 4.0, and are comma-joined with no
        // trailing comma.
        for (int i = 0; i < tiltData.length; i++) {
            if (i == tiltData.length - 1) {
                lineGraph.append("" + tiltData[i]);
            } else {
                lineGraph.append(tiltData[i] + ",");
            }


        }

        lineGraph.append(afterData);

        lineGraph.append(htmlEnd);

        // Writes the whole generated page to the debug log under the tilt tag.
        Log.d("tilt", lineGraph.toString());
        return lineGraph;
    }

}
