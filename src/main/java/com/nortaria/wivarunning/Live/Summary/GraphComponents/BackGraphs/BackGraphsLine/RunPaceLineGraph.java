/*
 * Builds an HTML page as text that draws a Highcharts line chart of average pace per interval
 * against elapsed run time, reading its data from the shared SummaryDataContainer map. createGraph
 * first scans every series in that map, by position. INTERVAL_TIME entries are accumulated into
 * running elapsed seconds and AVERAGE_PACE entries are copied as pace values, while the longest
 * series sets how many points are emitted. It then appends the template fragments to one
 * StringBuilder, turning elapsed seconds into HH:mm:ss labels and pace values into a data array
 * rounded to two decimals.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents.BackGraphs.BackGraphsLine;

import android.content.Context;
import android.util.Log;

import com.nortaria.wivarunning.Live.SummaryDataContainer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class RunPaceLineGraph {

    private final String intervalTimes;
    private final String paceData;
    private final StringBuilder paceGrap = new StringBuilder();
    private final String height;

    /**
     * The height string is inserted right after height: and closed by the px at the start of
     * htmlHead2.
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
     * Title and axis texts are fixed English literals in this chart, and every font size is set to
     * 25px.
     */
    private final String beforeCat = "$(function () {\n" +
            "    $('#container').highcharts({\n" +
            "    chart: {\n" +
            "      style: {\n" +
            "         fontFamily: 'serif'\n" +
            "       },\n" +
            "      type: 'line',\n" +
            "    \tbackgroundColor: null\n" +
            "    },\n" +
            "        title: {\n" +
            "            text: 'Run pace graph',\n" +
            "            style: {\n" +
            "                fontSize: '25px'\n" +
            "            },\n" +
            "        },\n" +
            "      \n" +
            "        xAxis: {\n" +
            "            categories: [";


    /**
     * The dataLabels formatter treats pace as decimal minutes. a is the whole minutes; the
     * fraction times 0.6, rounded to two places and scaled by 100, gives the seconds, zero-padded
     * below ten. For example, 5.5 gives 5:30 and 5.05 gives 5:03.
     */
    private final String afterCat = "],\n" +
            "            labels: {\n" +
            "            style: {\n" +
            "                fontSize: '25px'\n" +
            "            }\n" +
            "            }\n" +
            "        },\n" +
            "         plotOptions: {\n" +
            "         series: {\n" +
            "         enableMouseTracking: false,\n" +
            "         color: '#1F295B'\n" +
            "       },\n" +
            "            line: {\n" +
            "                dataLabels: {\n" +
            "                    enabled: true,\n" +
            "                    formatter: function(){  \n" +
            "                        var pace = (this.y);\n" +
            "                        var a = parseInt(pace); \n" +
            "                        var b = Math.round(((pace - a) * 0.6).toFixed(2)*100);\n" +
            "                        if (b < 10){\n" +
            "                         b = \"0\" + b;\n" +
            "                            } \n" +
            "                         return (a + \":\" + b);\n" +
            "                             },\n" +
            "                    y: -5,\n" +
            "            style: {\n" +
            "                fontSize: '25px'\n" +
            "            },\n" +
            "                },\n" +
            "            }\n" +
            "        },     \n" +
            "        yAxis: {\n" +
            "         gridLineWidth: 3,\n" +
            "            labels: {\n" +
            "            style: {\n" +
            "                fontSize: '25px'\n" +
            "            }\n" +
            "            },\n" +
            "            title: {\n" +
            "                text: 'Run pace (min/km)',\n" +
            "            style: {\n" +
            "                fontSize: '25px'\n" +
            "            },\n" +
            "            },\n" +
            "        \n" +
            "           \n" +
            "        },\n" +
            "        \n" +
            "        credits: {\n" +
            "        \tenabled:false\n" +
            "        },\n" +
            "     \n" +
            "        legend: {\n" +
            "        \tenabled:false\n" +
            "        },\n" +
            "     \n" +
            "        series: [ {\n" +
            "            name: 'Run pace',\n" +
            "            data: [";

    /**
     * Closes the series and the configuration and turns off the chart's navigation buttons.
     */
    private final String afterData = "]\n" +
            "        }],\n" +
            "         navigation: {\n" +
                        "\t\t\t\t\t buttonOptions: {\n" +
                        "               enabled: false\n" +
                        "                      }\n" +
                        "                  }\n" +
            "    });\n" +
            "});";

    private final String htmlEnd = "</script>\n" +
            "</body>\n" +
            "</html>";
    Context context;

    /**
     * Raw offset of the default time zone in milliseconds, without daylight saving. It is read at
     * the start of createGraph and subtracted from elapsed times so that local-time formatting
     * shows a clock starting at zero.
     */
    private int mGMTOffset;

    /**
     * Static, so one reference is shared by all instances and reassigned from SummaryDataContainer
     * on each createGraph call. Outer keys name a series; each inner map holds float values per
     * interval.
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataContainer;

    public RunPaceLineGraph(String intervalTimes, String paceData, Context context, String height) {
        this.intervalTimes = intervalTimes;
        this.paceData = paceData;
        this.context = context;
        this.height = height;
    }

    public StringBuilder createGraph() {

        // The offset comes from the default zone, the same zone SimpleDateFormat uses below, so
        // the subtraction and the formatter's shift cancel out.
        Calendar mCalendar = new GregorianCalendar();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        mGMTOffset = mTimeZone.getRawOffset();

        dataContainer = SummaryDataContainer.dataContainer;
        Iterator<Map.Entry<String, ConcurrentHashMap<Integer, Float>>> entries = null;
        // If the shared map is null, the exception is ignored and entries stays null. The hasNext
        // call below then throws into the second catch, so no intervals are read and the chart
        // gets empty categories and data.
        try {
            entries = dataContainer.entrySet().iterator();
        } catch (Exception e) {
        }
        int intervals;
        // Fixed capacity of 300 positions. An index past 299 throws inside the loop, the catch
        // below swallows it, and the scan stops with the positions filled so far.
        float[] time = new float[300];
        float[] values = new float[300];
        // Largest entry count across all series; it sets how many labels and values are written.
        // Positions a series never filled stay 0, giving a 00:00:00 label or a 0 value.
        int highestInterval = 0;
        Iterator<Map.Entry<Integer, Float>> entriesInner;
        Map.Entry<String, ConcurrentHashMap<Integer, Float>> seriesEntry;
        Map.Entry<Integer, Float> entry;
        String currentKey;

        try {
            float sum;
            while (entries.hasNext()) {
                sum = 0;
                intervals = 0;
                seriesEntry = entries.next();
                // Values are placed by the inner map's iteration order, counted by intervals, not
                // by their Integer keys.
                entriesInner = dataContainer.get(seriesEntry.getKey()).entrySet().iterator();
                currentKey = seriesEntry.getKey().toString();
                while (entriesInner.hasNext()) {
                    entry = entriesInner.next();
                    sum += entry.getValue();

                    // Key matching ignores case. Series with other keys still count toward
                    // highestInterval but store nothing.
                    if (currentKey.equalsIgnoreCase("AVERAGE_PACE")) {
                        values[intervals] = entry.getValue();
                    }

                    // interval durations are summed into elapsed time
                    if (currentKey.equalsIgnoreCase("INTERVAL_TIME")) {
                        // For example, interval durations 60, 65 and 70 become 60, 125 and 195
                        // seconds elapsed.
                        if (intervals == 0) {
                            time[intervals] = entry.getValue();
                        } else {
                            time[intervals] = entry.getValue() + time[intervals - 1];
                        }

                    }
                    // Logs the elapsed time at the current position before intervals advances; for
                    // non-time series this is whatever the array already holds.
                    Log.d("Time", time[intervals] + "");
                    intervals++;
                    // Taking the maximum over all series lets the longest one set the point count.
                    if (intervals > highestInterval) {
                        highestInterval = intervals;
                    }

                }

            }


        } catch (Exception e) {
        }

        paceGrap.append(htmlHead);
        paceGrap.append(height);
        paceGrap.append(htmlHead2);
        paceGrap.append(beforeCat);
        // Each label comes only from the formatted timeWOH; the cast truncates time[i] to whole
        // seconds before multiplying by 1000.
        for (int i = 0; i < highestInterval; i++) {
            int mins = (int) (time[i]) / 60;
            int secs = (int) (time[i]) % 60;
            // For example, 125.7 s becomes 125000 ms minus the raw offset; formatting in the same
            // zone adds the offset back, giving 00:02:05.
            int timeWOH = (int) time[i] * 1000 - mGMTOffset;
            SimpleDateFormat outFmt = new SimpleDateFormat("HH:mm:ss");
            String dateString = outFmt.format(timeWOH);
            // A leading comma on all labels but the first keeps the category list comma-separated.
            if (i == 0) {
                paceGrap.append("'" + dateString + "'");
            } else {
                paceGrap.append(",'" + dateString + "'");
            }


        }
        paceGrap.append(afterCat);

        for (int i = 0; i < highestInterval; i++) {
            if (i == 0) {
                // Math.round on a float returns an int, so dividing by 100.0 leaves two decimals;
                // for example, 5.4567 becomes 546 and then 5.46.
                paceGrap.append(String.valueOf(Math.round(values[i] * 100.0F) / 100.0));
            } else {
                paceGrap.append("," + String.valueOf(Math.round(values[i] * 100.0F) / 100.0));
            }
        }
        paceGrap.append(afterData);
        paceGrap.append(htmlEnd);

        // Logs the whole page and returns the field builder itself, which any further call keeps
        // appending to.
        Log.d("grafPace", paceGrap.toString());
        return (paceGrap);
    }
}
