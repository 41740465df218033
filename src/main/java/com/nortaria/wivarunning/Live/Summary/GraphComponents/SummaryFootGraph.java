/*
 * Produces an HTML page whose script draws a Highcharts polar line chart: five scores on five
 * spokes, on a 0 to 100 scale, using jQuery, Highcharts and highcharts-more from the app's assets.
 * The constructor turns the first five floats into a comma-separated data list. The page itself is
 * assembled from fixed text fragments held in final fields. The two getGraph overloads choose
 * between a compact layout (height 170, hidden y-axis labels) and one with a caller-given height,
 * a top margin and 40px labels. Both overloads append to the same builder, which is never cleared,
 * so a second call on one instance returns the earlier page followed by the new one.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents;

import android.content.Context;
import android.util.Log;

import com.nortaria.wivarunning.R;

public class SummaryFootGraph {

    /**
     * graph gathers output across getGraph calls, while graphData is filled once in the
     * constructor and then only read.
     */
    private final StringBuilder graph = new StringBuilder();
    private final StringBuilder graphData = new StringBuilder();
    private float[] graphPoints = new float[5];

    /**
     * The fragments are joined in a fixed order: header, chart opening, optional margin, polar
     * settings, height, axis start, category list, middle or middleDefault, data, dataToEnd, end.
     * Each fragment stops mid-expression where the next continues; for example, afterMargin ends
     * with "height: " and must be followed by a number.
     */
    private final String htmlHeader,beginning,afterMargin,afterHeight,middle,middleDefault,dataToEnd,htmlEnd;

    /**
     * graphPoints must hold at least five values. With fewer, the loop throws
     * ArrayIndexOutOfBoundsException; any values past index 4 are ignored.
     */
    public SummaryFootGraph(float[] graphPoints) {
        this.htmlHeader = "<html lang=\"en\" >\n" +
                "<head>\n" +
                "    <meta charset=\"utf-8\" />\n" +
                "    <meta name=\"author\" content=\"Script Tutorials\" />\n" +
                "    <title>How to create active charts using Highcharts | Script Tutorials</title>\n" +
                "    <script src=\"file:///android_asset/html/jquery.js\" type=\"text/javascript\"></script>\n" +
                "    <script src=\"file:///android_asset/html/highcharts.js\" type=\"text/javascript\"></script>\n" +
                "    <script src=\"file:///android_asset/html/highcharts-more.js\" type=\"text/javascript\"></script>\n" +
                "    <style>body{width:100%;height:auto;}</style>"+
                "</head>\n" +
                "<body>\n" +
                "<div id=\"container\" class=\"chart\" style=\"background-color: rgba(0,0,0,0);\"></div>\n" +
                "<script type='text/javascript'>\n";
        this.beginning = "$(function () {\n" +
                "\n" +
                "    $('#container').highcharts({\n" +
                "\n" +
                "        chart: {\n";
        this.afterMargin = "            polar: true,\n" +
                "            type: 'line',"+
                "            height: ";
        this.afterHeight = ","+
                "            backgroundColor: 'rgba(0,0,0,0)',\n" +
                "            gridLineColor: '#C1C1C3',\n"+
                "        },\n" +
                "\n" +
                "        title: {\n" +
                "            text: ''\n" +
                "        },\n" +
                "\n" +
                "        pane: {\n" +
                "            size: '100%'\n" +
                "        },\n" +
                "\n" +
                "        xAxis: {\n" +
                "            gridLineColor: '#C1C1C3',\n"+
                "            categories: [";
        // Used only by the overload that takes a height. It sets 40px axis labels, minor y ticks
        // every 10 between a fixed 0 and 100, and a red 40px tooltip that shows "Score" rounded to
        // a whole number by the {point.y:,.0f} format.
        this.middle = "],\n" +
                "            tickmarkPlacement: 'on',\n" +
                "            lineWidth: 0,"+
                "labels: {\n" +
                "                style: {\n" +
                "                    fontSize:'40px'\n" +
                "                }\n" +
                "            }\n" +
                "        },\n" +
                "\n" +
                "        yAxis: {\n" +
                "            minorTickInterval: '10', \n" +
                "            gridLineColor: '#C1C1C3',\n"+
                "            gridLineInterpolation: 'polygon',\n" +
                "            lineWidth: 0,\n" +
                "            min: 0,"+
                "            max: 100," +
                "labels: {\n" +
                "                style: {\n" +
                "                    fontSize:'40px'\n" +
                "                }\n" +
                "            }\n" +
                "        },\n" +
                "\n" +
                "        legend: {\n" +
                "            enabled: false\n" +
                "        },\n" +
                "\n" +
                "credits: {\n"+
                "      enabled: false\n"+
                "  },"+
                "        tooltip: {\n" +
                "            shared: true,\n" +
                "            headerFormat: '',\n" +
                "            pointFormat: '<span style=\"color:{series.color}\">Score: <b>{point.y:,.0f}</b><br/>',"+
                "           enabled: true,"+
                "style: {\n" +
                "                    color: 'red',\n" +
                "                    fontSize:'40px'\n" +
                "                }"+
                "        },\n" +
                "\n" +
                "        series: [{\n" +
                "            name: '',\n" +
                "            data: [";
        // Used by the compact overload. It matches middle except that minor ticks are 'auto',
        // y-axis labels are disabled, label sizes are left at their defaults and the tooltip has
        // no extra style.
        this.middleDefault = "],\n" +
                "            tickmarkPlacement: 'on',\n" +
                "            lineWidth: 0,"+
                "        },\n" +
                "\n" +
                "        yAxis: {\n" +
                "            minorTickInterval: 'auto', \n" +
                "            gridLineColor: '#C1C1C3',\n"+
                "            gridLineInterpolation: 'polygon',\n" +
                "            lineWidth: 0,\n" +
                "            min: 0,"+
                "            max: 100,"+
                "            labels:{\n" +
                "                        enabled:false//default is true\n" +
                "                    }"+
                "        },\n" +
                "\n" +
                "        legend: {\n" +
                "            enabled: false\n" +
                "        },\n" +
                "\n" +
                "credits: {\n"+
                "      enabled: false\n"+
                "  },"+
                "        tooltip: {\n" +
                "            shared: true,\n" +
                "            headerFormat: '',\n" +
                "            pointFormat: '<span style=\"color:{series.color}\">Score: <b>{point.y:,.0f}</b><br/>',"+
                "           enabled: true,"+
                "        },\n" +
                "\n" +
                "        series: [{\n" +
                "            name: '',\n" +
                "            data: [";
        // pointPlacement 'on' puts each point on its spoke rather than between spokes, matching
        // tickmarkPlacement 'on' on the x axis; the series line is drawn red.
        this.dataToEnd = "],\n" +
                "            pointPlacement: 'on',\n" +
                "            color: '#ff0000',\n"+
                "        }] \n" +
                "    });\n" +
                "});";
        this.htmlEnd = "</script>\n" +
                "</body>\n" +
                "</html>";

        this.graphPoints = graphPoints;
        // Each float is written by StringBuilder.append(float), and a comma is added only while i
        // < 4, so there is no trailing comma. For example, {80, 65.5f, 70, 90, 55} becomes
        // "80.0,65.5,70.0,90.0,55.0".
        for (int i = 0; i < 5; i++) {
            this.graphData.append(graphPoints[i]);
            if(i<4)
                this.graphData.append(",");
        }
    }

    /**
     * Compact variant: the height is fixed at 170 with no margin, middleDefault supplies the axis
     * options, and the page is logged under "netGraphTo" before it is returned.
     */
    public String getGraph(boolean withLabels,Context context) {
        // The five names come from string resources in the order striking, support, effectiveness,
        // endurance, speed, and must line up with the order of values in graphPoints. Each name is
        // placed between single quotes exactly as it is, so a resource containing a single quote
        // ends that JavaScript string early.
        StringBuilder nameList =new StringBuilder();
        nameList.append("'");
        nameList.append(context.getString(R.string.pgraph_striking));
        nameList.append("','");
        nameList.append(context.getString(R.string.pgraph_support));
        nameList.append("','");
        nameList.append(context.getString(R.string.pgraph_effectiveness));
        nameList.append("','");
        nameList.append(context.getString(R.string.pgraph_endurance));
        nameList.append("','");
        nameList.append(context.getString(R.string.pgraph_speed));
        nameList.append("'");

        graph.append(htmlHeader);
        graph.append(beginning);
        graph.append(afterMargin);
        graph.append(170);
        graph.append(afterHeight);
        // Without labels, five empty strings still create five categories, so the five data points
        // stay on five spokes.
        if(!withLabels)
        {
            graph.append("'', '', '', '', ''");
        }else
        {
            graph.append(nameList);
        }
        graph.append(middleDefault);
        graph.append(graphData.toString());
        graph.append(dataToEnd);
        graph.append(htmlEnd);
        Log.d("netGraphTo",graph.toString());
        return graph.toString();
    }

    /**
     * height is inserted exactly as given after "height: ", so it must be a JavaScript number
     * literal such as "300". This overload does not log its result.
     */
    public String getGraph(boolean withLabels,String height,Context context) {
        StringBuilder nameList =new StringBuilder();
        nameList.append("'");
        nameList.append(context.getString(R.string.pgraph_striking));
        nameList.append("','");
        nameList.append(context.getString(R.string.pgraph_support));
        nameList.append("','");
        nameList.append(context.getString(R.string.pgraph_effectiveness));
        nameList.append("','");
        nameList.append(context.getString(R.string.pgraph_endurance));
        nameList.append("','");
        nameList.append(context.getString(R.string.pgraph_speed));
        nameList.append("'");

        graph.append(htmlHeader);
        graph.append(beginning);
        // Inserted between beginning and afterMargin, so it sits inside the chart options object;
        // margin [50, 0, 0, 0] leaves 50 pixels above the plot, and the trailing comma separates
        // it from polar.
        graph.append("margin: [50, 0, 0, 0],");
        graph.append(afterMargin);
        graph.append(height);
        graph.append(afterHeight);
        if(!withLabels)
        {
            graph.append("'', '', '', '', ''");
        }else
        {
            graph.append(nameList);
        }
        // Uses middle instead of middleDefault, which gives visible y-axis labels, 40px label
        // fonts and the styled tooltip.
        graph.append(middle);
        graph.append(graphData.toString());
        graph.append(dataToEnd);
        graph.append(htmlEnd);
        return graph.toString();
    }
}
