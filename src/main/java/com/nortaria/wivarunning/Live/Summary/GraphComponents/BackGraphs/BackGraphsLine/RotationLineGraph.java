/*
 * Builds a complete HTML page as text that draws a Highcharts line chart of rotation values
 * against time labels, using jQuery and Highcharts scripts loaded from the app's assets. The
 * constructor only stores its inputs. createGraph then appends fixed template fragments to one
 * StringBuilder in a set order. Between those fragments it splices in the container height, the
 * localized title and axis texts from the Context, the quoted time labels and the numeric data.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents.BackGraphs.BackGraphsLine;

import android.content.Context;
import android.util.Log;

import com.nortaria.wivarunning.R;

public class RotationLineGraph {
    private final String[] readableTime;
    private final double[] rotationData;
    /**
     * Shared by every call of createGraph and never cleared, so each call appends another full
     * page after the previous one; one call per instance gives one page.
     */
    private final StringBuilder lineGraph = new StringBuilder();
    private final String height;

    /**
     * Ends inside the container's inline style right after height:, so the height appended next
     * and the px that opens htmlHead2 form a CSS length; for example, height "300" gives
     * height:300px;.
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
     * Opens the Highcharts configuration and stops inside the title's quoted text. Each later
     * fragment begins by closing the quote that the previous insertion left open.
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
     * Fixes the series color and turns on data labels for line series, so each point shows its
     * value.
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
     * Used only inside createGraph, to resolve the title, axis and series texts from string
     * resources.
     */
    Context context;


    /**
     * The arrays are stored by reference; readableTime becomes the x-axis categories and
     * rotationData the y values, which the chart pairs by index.
     */
    public RotationLineGraph(String[] readableTime, double[] rotationData, Context context, String height) {
        this.readableTime = readableTime;
        this.rotationData = rotationData;
        this.context = context;
        this.height = height;
    }


    /**
     * Needs a non-null Context. It returns the field's own builder, not a copy, so later appends
     * by the caller change this object's state.
     */
    public StringBuilder createGraph() {
        lineGraph.append(htmlHead);

        lineGraph.append(height);

        lineGraph.append(htmlHead2);

        lineGraph.append(beforeText);

        lineGraph.append(context.getString(R.string.rotation_line_graph));

        lineGraph.append(beforeCat);

        // Quotes each label and adds a comma after all but the last; for example, {"0:30","1:00"}
        // becomes '0:30','1:00'. An empty array leaves the category list empty.
        for (int i = 0; i < readableTime.length; i++) {
            if (i == readableTime.length - 1) {
                lineGraph.append("'" + readableTime[i] + "'");
            } else {
                lineGraph.append("'" + readableTime[i] + "',");
            }

        }

        lineGraph.append(afterCat);

        // The same resource string serves as the y-axis title here and as the series name below.
        lineGraph.append(context.getString(R.string.rotation_text_line));

        lineGraph.append(beforeNameSeries);


        lineGraph.append(context.getString(R.string.rotation_text_line));

        lineGraph.append(beforeSeries);

        // Numbers use Java's double formatting, so 12 becomes 12.0, and they are comma-separated
        // without a trailing comma.
        for (int i = 0; i < rotationData.length; i++) {
            if (i == rotationData.length - 1) {
                lineGraph.append("" + rotationData[i]);
            } else {
                lineGraph.append(rotationData[i] + ",");
            }


        }

        lineGraph.append(afterData);

        lineGraph.append(htmlEnd);

        // The full page text goes to the debug log on every call.
        Log.d("RotationGraph", lineGraph.toString());
        return lineGraph;
    }

}
