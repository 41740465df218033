/*
 * Builds a complete HTML page, returned as a StringBuilder, that draws a single-series Highcharts
 * line chart of speed over time inside a WebView. The constructor stores the time labels, the
 * speed values, a Context for localized strings and the chart height in pixels. createGraph then
 * appends fixed HTML and JavaScript fragments in a set order, placing the height, three localized
 * texts, the quoted time labels and the numeric values between them. No fragment is valid markup
 * by itself; the page only becomes valid when they are appended in exactly that order.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents.BackGraphs.BackGraphsLine;

import android.content.Context;
import android.util.Log;

import com.nortaria.wivarunning.R;

public class BackBarGraph {
    /**
     * Markup up to the open CSS height property of the chart div. The page loads jQuery,
     * Highcharts and highcharts-more from the app's asset html folder, and the height value
     * followed by htmlHead2 must come right after this text.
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
     * Opens the jQuery ready callback and the Highcharts options with a transparent background,
     * line type and hidden scrollbar. It ends inside an open quoted title string that the
     * localized title completes.
     */
    private final String textBeforeCat = "$(function () {\n" +
            "    $('#container').highcharts({\n" +
            "    chart: {\n" +
            "     style: {\n" +
            "            fontFamily: 'serif'\n" +
            "        },    scrollbar: {\n" +
            "    enabled:false\n" +
            "    },\n" +
            "    type: 'line',\n" +
            "    backgroundColor: 'rgba(0,0,0,0)',\n" +
            "    },\n" +
            "    title: {\n" +
            "    text: '";
    private final String afterTextCat = "'\n" +
            "    },\n" +
            "    xAxis: {\n" +
            "    categories: [";
    private final String afterCat = "],\n" +
            "    crosshair: false\n" +
            "    },\n" +
            "    yAxis: {\n" +
            "    min: 0,\n" +
            "    title: {\n" +
            "    text: '";
    /**
     * Closes the y-axis title and sets the shared options: the tooltip shows each point with one
     * decimal and a km/h suffix, mouse tracking is off for the series, and line data labels are
     * on. It ends inside the open quoted series name.
     */
    private final String afterSpeedText = "'\n" +
            "    }\n" +
            "    },\n" +
            "    \n" +
            "    tooltip: {\n" +
            "    headerFormat: '<span style=\"font-size:10px\">{point.key}</span><table>',\n" +
            "    pointFormat: '<tr><td style=\"color:{series.color};padding:0\">{series.name}: </td>' +\n" +
            "    '<td style=\"padding:0\"><b>{point.y:.1f} km/h</b></td></tr>',\n" +
            "    footerFormat: '</table>',\n" +
            "    shared: true,\n" +
            "    useHTML: true\n" +
            "    },\n" +
            "    credits: false,\n" +
            "    plotOptions: {\n" +
            "    series: {\n" +
            "    enableMouseTracking: false,\n" +
            "                color: '#1F295B'\n" +
            "    },\n" +
            "    line: {\n" +
            "    dataLabels: {\n" +
            "    enabled:true\n" +
            "    }\n" +
            "    }\n" +
            "    },\n" +
            "    series: [{\n" +
            "    name: '";
    private final String seriesName = "',\n" +
            "    data: [";
    private final String endSeriesText = "]\n" +
            "    }]\n" +
            "    });\n" +
            "    });";
    private final String htmlEnd = "</script>\n" +
            "</body>\n" +
            "</html>";

    /**
     * Because the page is kept in a field, every createGraph call appends another full page to
     * this same builder, so each instance gives a single page only on its first call.
     */
    private final StringBuilder barGraph = new StringBuilder();
    private final String[] readableTime;
    private final double[] speedData;
    Context context;
    /**
     * Pixel height as text, inserted directly into the CSS, so "325" becomes height:325px.
     */
    private final String height;

    public BackBarGraph(String[] readableTime, double[] speedData, Context context, String height) {
        this.readableTime = readableTime;
        this.speedData = speedData;
        this.context = context;
        this.height = height;
    }


    public StringBuilder createGraph() {
        barGraph.append(htmlHead);
        barGraph.append(height);
        barGraph.append(htmlHead2);
        barGraph.append(textBeforeCat);

        // Chart title, taken from the bar-back string resource.
        barGraph.append(context.getString(R.string.base_bar_back));

        barGraph.append(afterTextCat);
        // Wraps each label in single quotes and puts a comma after every label but the last.
        // {"00:00:30","00:01:00"} becomes '00:00:30','00:01:00', and an empty array gives
        // categories: [].
        for (int i = 0; i < readableTime.length; i++) {
            if (i == readableTime.length - 1) {
                barGraph.append("'" + readableTime[i] + "'");
            } else {
                barGraph.append("'" + readableTime[i] + "',");
            }
        }
        barGraph.append(afterCat);

        // The y-axis title here and the series name below come from two different string
        // resources.
        barGraph.append(context.getString(R.string.new_run_striking_speed));

        barGraph.append(afterSpeedText);

        barGraph.append(context.getString(R.string.average_speed_bar));

        barGraph.append(seriesName);

        // Values are written unquoted using Java's double-to-string conversion, so {3.5, 4.0}
        // becomes 3.5,4.0, and an empty array gives data: [].
        for (int i = 0; i < speedData.length; i++) {
            if (i == speedData.length - 1) {
                barGraph.append(speedData[i] + "");
            } else {
                barGraph.append(speedData[i] + ",");
            }
        }

        barGraph.append(endSeriesText);


        barGraph.append(htmlEnd);

        // Logs the whole page at debug level before returning the same builder the field holds.
        Log.d("barGraph", barGraph.toString());
        return barGraph;
    }
}
