/*
 * Builds, once and entirely in the constructor, an HTML page whose inline script draws a
 * Highcharts pie chart, with jQuery and Highcharts loaded from the app's asset folder. The
 * constructor splices its string arguments straight into a JavaScript object literal. The result
 * is an inner pie of two slices, each surrounded by an outer ring holding two drill-down values.
 * getGraph only hands back that finished text, so the page is fixed at construction time and every
 * call returns the same string.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents;

import android.util.Log;

public class SummaryBackGraph {
    private final StringBuilder graph = new StringBuilder();
    /**
     * Holds the complete page once the constructor returns; getGraph is its only reader.
     */
    private StringBuilder wholeScript = new StringBuilder();
    private final String rightStep;
    private final String rStance,rSwing,lStance,lSwing;
    private final String leftStep;
    /**
     * Every argument is copied into the script as raw JavaScript source, so each must be a numeric
     * literal such as "30"; any text that is not valid JavaScript there stops the whole chart
     * script from running.
     */
    public SummaryBackGraph(String rightStep, String rStance,String rSwing,String lStance,String lSwing) {
        this.rightStep = "50";
        this.rStance = rStance;
        this.rSwing = rSwing;
        this.leftStep = "50";
        this.lStance = lStance;
        this.lSwing = lSwing;

        wholeScript.append("<html lang=\"en\" >\n" +
                "<head>\n" +
                "    <meta charset=\"utf-8\" />\n" +
                "    <meta name=\"author\" content=\"Script Tutorials\" />\n" +
                "    <title>How to create active charts using Highcharts | Script Tutorials</title>\n" +
                "    <script src=\"file:///android_asset/html/jquery.js\" type=\"text/javascript\"></script>\n" +
                "    <script src=\"file:///android_asset/html/highcharts.js\" type=\"text/javascript\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "<div id=\"container\" class=\"chart\" style=\"background-color: rgba(0,0,0,0);\"></div>\n" +
                "<script type='text/javascript'>\n");
        // In the JavaScript data array, each entry's y sets the size of one inner pie slice, and
        // its drilldown.data holds the two values drawn in the outer ring next to that slice.
        wholeScript.append("$(function () {\n" +
                "\n" +
                "    var colors = Highcharts.getOptions().colors,\n" +
                "        categories = ['Right_step', 'Left_step'],\n" +
                "        data = [{\n" +
                "            y: ");
        // This appends the constructor parameter rightStep, which shadows the field of the same
        // name, so the right slice takes the caller's value. The append of leftStep below has no
        // parameter of that name and reads the field, which is always "50".
        wholeScript.append(rightStep);
        wholeScript.append(",\n" +
                "            color: 'rgb(54,54,54)',\n" +
                "            drilldown: {\n" +
                "                name: 'Right step versions',\n" +
                "                categories: ['Left_swing', 'Right_swing'],\n" +
                "                data: [");
        // Joined with a comma, the two values form the right slice's drill-down array; for
        // example, "30" and "70" give data: [30,70].
        wholeScript.append(rStance +"," + rSwing);
        wholeScript.append("],\n" +
                "            }\n" +
                "        }, {\n" +
                "            y: ");
        wholeScript.append(leftStep);
                wholeScript.append(",\n" +
                "            color: 'rgb(217,217,217)',\n" +
                "            drilldown: {\n" +
                "                name: 'Left step versions',\n" +
                "                categories: ['Right_stance', 'Left_stance'],\n" +
                "                data: [");
                // The left side lists swing first and stance second, the reverse of the
                // stance-then-swing order used for the right side.
                wholeScript.append(lSwing + "," + lStance);
                // The script's loop shades the ring segments with brightness = 0.01 - (j / count)
                // / 5; with two values, j=0 gives 0.01 and j=1 gives -0.09, so the second segment
                // is a little darker than its slice color. The inner series is drawn at 60% size
                // and the ring at 65% with innerSize 90%, which gives a thin band around the pie.
                // Both label formatters return null, so no labels appear; tooltips and credits are
                // off and the background is transparent.
                wholeScript.append("],\n" +
                "            }\n" +
                "        }],\n" +
                "        legData = [],\n" +
                "        detailsData = [],\n" +
                "        i,\n" +
                "        j,\n" +
                "        dataLen = data.length,\n" +
                "        drillDataLen,\n" +
                "        brightness;\n" +
                "\n" +
                "\n" +
                "    // Build the data arrays\n" +
                "    for (i = 0; i < dataLen; i += 1) {\n" +
                "\n" +
                "        // add browser data\n" +
                "        legData.push({\n" +
                "            name: categories[i],\n" +
                "            y: data[i].y,\n" +
                "            color: data[i].color\n" +
                "        });\n" +
                "\n" +
                "        // add version data\n" +
                "        drillDataLen = data[i].drilldown.data.length;\n" +
                "        for (j = 0; j < drillDataLen; j += 1) {\n" +
                "            brightness = 0.01 - (j / drillDataLen) / 5;\n" +
                "            detailsData.push({\n" +
                "                name: data[i].drilldown.categories[j],\n" +
                "                y: data[i].drilldown.data[j],\n" +
                "                color: Highcharts.Color(data[i].color).brighten(brightness).get()\n" +
                "            });\n" +
                "        }\n" +
                "    }\n" +
                "\n" +
                "    // Create the chart\n" +
                "    $('#container').highcharts({\n" +
                "        chart: {\n" +
                "            type: 'pie',\n" +
                "            height:280," +
                "            backgroundColor: 'rgba(0,0,0,0)',\n" +
                "        },\n" +
                "        title: {\n" +
                "            text: ''\n" +
                "        },\n" +
                "        yAxis: {\n"+
                "            title: {\n"+
                "                text: '',\n"+
                "            },"+
                "        },\n" +
                "        plotOptions: {\n" +
                "            pie: {\n" +
                "                shadow: false,\n" +
                "                center: ['50%', '50%']\n" +
                "            }\n" +
                "        },\n" +
                "        tooltip: {\n" +
                "            enabled: false,\n"+
                "        },\n" +
                "        credits: {\n" +
                "           enabled: false,\n"+
                "        },"+
                "        series: [{\n" +
                "            name: 'Details',\n" +
                "            data: legData,\n" +
                "            size: '60%',\n" +
                "            dataLabels: {\n" +
                "                formatter: function () {\n" +
                "                    return null;\n" +
                "                },"+
                "distance: -10"+ "\n" +
                "            }\n" +
                "        }, {\n" +
                "            name: 'Details',\n" +
                "            data: detailsData,\n" +
                "            size: '65%',\n" +
                "            innerSize: '90%',\n" +
                "            dataLabels: {\n" +
                "                formatter: function () {\n" +
                "                    // display only if larger than 1\n" +
                "                    return null;\n" +
                "                },"+
                "distance: -10"+ "\n" +
                "            }\n" +
                "        }]\n" +
                "    });\n" +
                "});");
        // These tags close the script, body and html. Because the chart code is wrapped in
        // $(function ...), it runs only after the DOM, including #container, is ready.
        wholeScript.append("</script>\n" +
                "</body>\n" +
                "</html>");
    }

    /**
     * Converts the page built in the constructor to a string without rebuilding it, and writes the
     * full page to the debug log under the tag "graphBacksSummary" on every call.
     */
    public String getGraph() {
        Log.d("graphBacksSummary",wholeScript.toString());
        return wholeScript.toString();
    }
}
