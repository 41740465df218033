/*
 * Builds an HTML page that draws a Highcharts column chart, with jQuery, Highcharts and
 * highcharts-more loaded from the app's assets. The constructor keeps two string arrays in fields.
 * setGraph assembles the page from local text fragments and generates its ten data points from its
 * loop counter. Each call starts a new StringBuilder, so repeated calls return identical,
 * independent strings.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents;

import android.util.Log;

public class TestDemoJavascript {
    /**
     * These fields hold the caller's arrays by reference, so later changes the caller makes to an
     * array are seen through these fields.
     */
    String[] leftData,rightData;
    public TestDemoJavascript(String[] leftData,String rightData[]){
        this.leftData = leftData;
        this.rightData = rightData;

    }

    /**
     * Returns the full page and writes it to the debug log under the tag "grsap".
     */
    public String setGraph() {
        String htmlHead =
                "<html lang=\"en\" >\n" +
                "<head>\n" +
                "    <meta charset=\"utf-8\" />\n" +
                "    <meta name=\"author\" content=\"Script Tutorials\" />\n" +
                "    <title>How to create active charts using Highcharts | Script Tutorials</title>\n" +
                "    <script src=\"file:///android_asset/html/jquery.js\" type=\"text/javascript\"></script>\n" +
                        "    <script src=\"file:///android_asset/html/highcharts.js\" type=\"text/javascript\"></script>\n" +
                        "    <script src=\"file:///android_asset/html/highcharts-more.js\" type=\"text/javascript\"></script>\n" +
                        "    <style>body{width:100%;height:auto;}</style></head>\n" +
                "<body>\n" +
                        "<div id=\"container\" class=\"chart\" style=\"background-color: rgba(0,0,0,0);\"></div>\n" +
                        "<script type='text/javascript'>\n";
        // colorByPoint gives each column its own color from the default palette. The data label
        // format '{point.y:.1f}%' shows one decimal place and a percent sign, so a y of 30
        // displays as "30.0%", and the tooltip shows two decimal places.
        String javaScriptBeforeData = "$(function () {\n" +
                "    // Create the chart\n" +
                "    $('#container').highcharts({\n" +
                "        chart: {\n" +
                "            type: 'column'\n" +
                "        },\n" +
                "        title: {\n" +
                "            text: 'Browser market shares. January, 2015 to May, 2015'\n" +
                "        },\n" +
                "        subtitle: {\n" +
                "            text: 'Click the columns to view versions. Source: <a href=\"http://netmarketshare.com\">netmarketshare.com</a>.'\n" +
                "        },\n" +
                "        xAxis: {\n" +
                "            type: 'category'\n" +
                "        },\n" +
                "        yAxis: {\n" +
                "            title: {\n" +
                "                text: 'Total percent market share'\n" +
                "            }\n" +
                "\n" +
                "        },\n" +
                "        legend: {\n" +
                "            enabled: false\n" +
                "        },\n" +
                "        plotOptions: {\n" +
                "            series: {\n" +
                "                borderWidth: 0,\n" +
                "                dataLabels: {\n" +
                "                    enabled: true,\n" +
                "                    format: '{point.y:.1f}%'\n" +
                "                }\n" +
                "            }\n" +
                "        },\n" +
                "\n" +
                "        tooltip: {\n" +
                "            headerFormat: '<span style=\"font-size:11px\">{series.name}</span><br>',\n" +
                "            pointFormat: '<span style=\"color:{point.color}\">{point.name}</span>: <b>{point.y:.2f}%</b> of total<br/>'\n" +
                "        },\n" +
                "\n" +
                "        series: [{\n" +
                "            name: \"Brands\",\n" +
                "            colorByPoint: true,\n" +
                "            data: [";
        // Closes, in order, the data array, the series entry, the series list, the options object
        // and the ready callback.
        String afterData = "]\n" +
                "        }]\n" +
                "    });\n" +
                "});";

        String htmlEnd = "</script>\n" +
                "</body>\n" +
                "</html>";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(htmlHead);
        stringBuilder.append(javaScriptBeforeData);
        // Produces ten objects with y = i*10, that is 0, 10, ... 90. A comma follows every object
        // except the one for i == 9, so the array ends without a separator.
        for (int i=0;i<10;i++) {
            if(i!=9)
                stringBuilder.append("{\n" +
                        "                y: "+i*10+",\n" +
                        "            },");
            else
                stringBuilder.append("{\n" +
                        "                y: "+i*10+",\n" +
                        "            }");
        }

        // The script has to be closed before the body and html tags so that the page is well
        // formed.
        stringBuilder.append(afterData).append(htmlEnd);
        Log.d("grsap",stringBuilder.toString());
        return stringBuilder.toString();

    }
}
