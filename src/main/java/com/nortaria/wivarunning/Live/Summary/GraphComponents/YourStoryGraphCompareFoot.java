/*
 * Builds a complete HTML page that draws a Highcharts columnrange chart, inverted so that each
 * range lies as a horizontal bar, comparing points by their low and high values. The constructor
 * fixes the page pieces and keeps the three caller arrays. getGraph joins the header, the chart
 * options, one data object per point, and the closing script and page tags in that order, then
 * returns the string for a WebView to load. Axes, title, tooltip, legend and credits are hidden,
 * so only the labelled bars show.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents;

import android.util.Log;

public class YourStoryGraphCompareFoot {
    /**
     * Fixed page pieces, concatenated around the point data in getGraph.
     */
    private final String htmlHeader;
    private final String beforeData;
    private final String afterData;
    private final String htmlEnd;
    /**
     * Parallel arrays read by index i; leftPoints and rightPoints need at least as many entries as
     * pointNames.
     */
    String[] pointNames;
    String[] leftPoints;
    String[] rightPoints;
    String[] pointColors;

    public YourStoryGraphCompareFoot(String[] pointNames, String[] leftPoints, String[] rightPoints) {
        htmlHeader = "<html lang=\"en\" >\n" +
                "<head>\n" +
                "    <meta charset=\"utf-8\" />\n" +
                "    <meta name=\"author\" content=\"Script Tutorials\" />\n" +

                "    <title>How to create active charts using Highcharts | Script Tutorials</title>\n" +

                "    <script src=\"file:///android_asset/html/jquery.js\" type=\"text/javascript\"></script>\n" +
                "    <script src=\"file:///android_asset/html/highcharts.js\" type=\"text/javascript\"></script>\n" +
                "    <script src=\"file:///android_asset/html/highcharts-more.js\" type=\"text/javascript\"></script>\n" +
                "    <style>" +
                "body{" +
                "width:100%;" +
                "height:auto;" +
                "}" +
                "</style>" +
                "</head>\n" +
                "<body>\n" +
                "<div id=\"container\" class=\"chart\" style=\"background-color: rgba(0,0,0,0);\"></div>\n" +

                "<script type='text/javascript'>\n";

        // This piece ends inside the series data array, so getGraph must append the point objects
        // directly after it. The label formatter returns text only for the low end of each range,
        // centring the name in a div whose width is plotLow minus plotHigh, the bar's span in
        // pixels.
        beforeData = "$(function () {\n" +
                "    window.chart = new Highcharts.Chart({\n" +
                "    chart: {\n" +
                "                gridLineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "    renderTo: 'container',\n" +
                "    type: 'columnrange',\n" +
                "    backgroundColor: 'rgba(0,0,0,0)',\n" +
                "    inverted: true\n" +
                "    },\n" +
                "    title: {\n" +
                "                gridLineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "    enabled: false,\n" +
                "    text: ''\n" +
                "    },\n" +
                "    subtitle: {\n" +
                "    enabled: false,\n" +
                "    text: ''\n" +
                "    },\n" +
                "    xAxis: {\n" +
                "   minorTickLength: 0,\n" +
                "   tickLength: 0,\n" +
                "   lineColor: 'transparent',\n" +
                "                gridLineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "    enabled: false,\n" +
                "    categories: [],\n" +
                "    title:{\n" +
                "                gridLineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "    enabled: false,\n" +
                "    },\n" +
                "    labels:\n" +
                "    {\n" +
                "                gridLineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "    enabled: false,\n" +
                "    }\n" +
                "    },\n" +
                "    yAxis: {\n" +
                "   minorTickLength: 0,\n" +
                "   tickLength: 0,\n" +
                "   lineColor: 'transparent',\n" +
                "                gridLineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "    enabled: false,\n" +
                "    title: {\n" +
                "                gridLineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "    enabled: false,\n" +
                "    text: ''\n" +
                "    },\n" +
                "    labels:\n" +
                "    {\n" +
                "                gridLineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "    enabled: false,\n" +
                "    }\n" +
                "    },\n" +
                "    tooltip: {\n" +
                "                gridLineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "    enabled: false,\n" +
                "    valueSuffix: ''\n" +
                "    },\n" +
                "    plotOptions: {\n" +
                "                gridLineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "    columnrange: {\n" +
                "    grouping: false,\n" +
                "    pointPadding: 0,\n" +
                "    dataLabels: {\n" +
                "                gridLineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "    inside: true,\n" +
                "    enabled: true,\n" +
                "    useHTML: true,\n" +
                "    formatter: function () {\n" +
                "    if (this.y === this.point.low) {\n" +
                "    var l = '<div style=\"text-align:center;color:black;width:' + (this.point.plotLow - this.point.plotHigh) + 'px\">' + this.point.name;\n" +
                "    l += '</div>';\n" +
                "    return l;\n" +
                "    }\n" +
                "    else return '';\n" +
                "    }\n" +
                "    }\n" +
                "    }\n" +
                "    },    legend: {\n" +
                "                gridLineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "    enabled: false\n" +
                "    },credits: {\n" +
                "    enabled: false\n" +
                "    },exporting: { enabled: false },\n" +
                "    series: [{\n" +
                "                gridLineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "    name: '',\n" +
                "    data: [";

        // Closes the data array, the series list, the chart options and the jQuery ready callback;
        // htmlEnd then closes the script tag and the page.
        afterData=   "            ]\n" +
                "        }]\n" +
                "    \n" +
                "    });\n" +
                "    \n" +
                "});";

        htmlEnd = "</script>\n" +
                "</body>\n" +
                "</html>";

        // The arrays are kept by reference, so changes made to them before getGraph appear in the
        // output.
        this.pointNames = pointNames;
        this.leftPoints = leftPoints;
        this.rightPoints = rightPoints;

        // Colours are quoted JavaScript strings assigned by point index. There are 11 entries, so
        // a twelfth point makes getGraph throw ArrayIndexOutOfBoundsException.
        pointColors = new String[]{
                "'rgb(0,0,255)'",
                "'rgb(0,255,0)'",
                "'rgb(255,0,0)'",
                "'rgb(255,255,0)'",
                "'rgb(0,255,255)'",
                "'rgb(255,0,255)'",
                "'rgb(128,0,255)'",
                "'rgb(0,128,255)'",
                "'rgb(255,128,0)'",
                "'rgb(255,0,128)'",
                "'rgb(128,255,255)'",
        };

    }

    public String getGraph(){
        StringBuilder pointData = new StringBuilder();

        StringBuilder graph = new StringBuilder();
        graph.append(htmlHeader).append(beforeData);
        for(int i = 0; i< pointNames.length; i++) {
            // Only the last point omits the trailing comma, and with no points the data array
            // stays empty. Two points give {low:1, high:3, name:'A', color:'rgb(0,0,255)'},{low:2,
            // high:5, name:'B', color:'rgb(0,255,0)'}. Values are pasted in raw, so they must be
            // valid JavaScript numbers, and names must not contain a single quote.
            if(i+1 == pointNames.length ) {
                pointData.append("{low:").append(leftPoints[i]) .append(", high:").append(rightPoints[i]) .append(", name:'").append(pointNames[i]).append("', color:").append(pointColors[i]).append("}");
            }else{
                pointData.append("{low:").append(leftPoints[i]).append(", high:").append(rightPoints[i]).append(", name:'").append(pointNames[i]).append("', color:").append(pointColors[i]).append("},");
            }
        }
        graph.append(pointData.toString());
        graph.append(afterData).append(htmlEnd);
        // Logs the whole page, which grows with the number of points.
        Log.d("compare foot graph ",graph.toString());
        return graph.toString();
    }
}
