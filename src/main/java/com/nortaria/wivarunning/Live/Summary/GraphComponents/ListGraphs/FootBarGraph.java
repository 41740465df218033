/*
 * Assembles a Highcharts line chart page from time labels and matching speed values. It appends
 * fixed template fragments and the data to one StringBuilder in a set order. Each fragment stops
 * in the middle of a JavaScript string or array that the next append fills and the fragment after
 * closes: title text, x-axis categories, y-axis title, series name, then the data. The three
 * captions come from string resources through the supplied Context. The builder is a field, so
 * every createGraph call appends another full page to it.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents.ListGraphs;

import android.content.Context;
import android.util.Log;

import com.nortaria.wivarunning.R;

public class FootBarGraph {
    /**
     * Shared by all createGraph calls on this instance and returned as the result. Nothing here
     * clears it.
     */
    private final StringBuilder barGraph=new StringBuilder();
    private final String htmlHead= "<html lang=\"en\" >\n" +
            "<head>\n" +
            "    <meta charset=\"utf-8\" />\n" +
            "    <meta name=\"author\" content=\"Script Tutorials\" />\n" +
            "    <title>How to create active charts using Highcharts | Script Tutorials</title>\n" +
            "    <script src=\"file:///android_asset/html/jquery.js\" type=\"text/javascript\"></script>\n" +
            "    <script src=\"file:///android_asset/html/highcharts.js\" type=\"text/javascript\"></script>\n" +
            "    <script src=\"file:///android_asset/html/highcharts-more.js\" type=\"text/javascript\"></script>\n" +
            "    <style>body{width:100%;height:auto;}</style></head>\n" +
            "<body>\n" +
            "<div id=\"container\" class=\"chart\" style=\"background-color: rgba(0,0,0,0);height:0px;\"></div>\n" +
            "<script type='text/javascript'>\n";
    /**
     * Ends just after the opening quote of the title, so the next append must be the title text.
     */
    private final String textBeforeCat="$(function () {\n" +
            "    $('#container').highcharts({\n" +
            "    chart: {\n" +
            "     style: {\n" +
            "            fontFamily: 'serif'\n" +
            "        },    type: 'line',\n" +
            "    backgroundColor: 'rgba(0,0,0,0)',\n" +
            "    },\n" +
            "    title: {\n" +
            "    text: '";
    private final String afterTextCat="'\n" +
            "    },\n" +
            "    xAxis: {\n" +
            "    categories: [";
    /**
     * Closes the category list and starts the y axis at 0. It leaves the axis title open for the
     * next append.
     */
    private final String afterCat="],\n" +
            "    crosshair: false\n" +
            "    },\n" +
            "    yAxis: {\n" +
            "    min: 0,\n" +
            "    title: {\n" +
            "    text: '";
    private final String afterSpeedText="'\n" +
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
    private final String seriesName="',\n" +
            "    data: [";
    private final String endSeriesText="]\n" +
            "    }]\n" +
            "    });\n" +
            "    });";
    private final String htmlEnd= "</script>\n" +
            "</body>\n" +
            "</html>";
    private final String[] readableTime;
    private final double[] speedData;
    /**
     * Used only to read the three caption strings.
     */
    Context context;

    public FootBarGraph(String[] readableTime,double[] speedData,Context context){
        this.readableTime=readableTime;
        this.speedData=speedData;
        this.context=context;
    }
    /**
     * Captions are placed between single quotes without escaping, so each resource string must not
     * contain a single quote.
     */
    public StringBuilder createGraph(){
        barGraph.append(htmlHead);
        barGraph.append(textBeforeCat);
        barGraph.append(context.getString(R.string.base_foot_bar));
        barGraph.append(afterTextCat);
        // Wraps each label in single quotes and adds a comma after all but the last, so
        // {"0:10","0:20"} gives '0:10','0:20'. An empty array leaves the list empty.
        for (int i = 0; i < readableTime.length; i++) {
            if(i==readableTime.length-1){
                barGraph.append("'"+readableTime[i]+"'");
            }else {
                barGraph.append("'" + readableTime[i] + "',");
            }
        }
        barGraph.append(afterCat);
        barGraph.append(context.getString(R.string.new_run_striking_speed));
        barGraph.append(afterSpeedText);
        barGraph.append(context.getString(R.string.average_speed_bar));
        barGraph.append(seriesName);
        // Values use Java's double-to-string form, so 12 prints as 12.0. They pair with
        // readableTime by index, and the two lengths are not compared.
        for (int i = 0; i < speedData.length; i++) {
            if(i==speedData.length-1){
                barGraph.append(""+speedData[i]);
            }else {
                barGraph.append(speedData[i] + ",");
            }
        }
        barGraph.append(endSeriesText);
        barGraph.append(htmlEnd);
        // Logs the whole builder, including any page appended by an earlier call.
        Log.d("footbarGraph",barGraph.toString());
        return barGraph;
    }
}
