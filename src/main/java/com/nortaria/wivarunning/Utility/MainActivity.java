package com.nortaria.wivarunning.Utility;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nortaria.wivarunning.Live.LiveActivity;
import com.nortaria.wivarunning.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The route map page of an outdoor run, page 0 of the summary pager. A Fragment, despite the
 * name. It draws the GPS track as a Highcharts line of longitude against latitude: from
 * LiveActivity.longLatLoc after a live run, and from the "lon,lat,0" lines after "Online details
 * end" of the run's result file for a run opened from the story.
 */
public class MainActivity extends Fragment {

    private final String htmlHead = "<html lang=\"en\" >\n" +
            "<head>\n" +
            "    <meta charset=\"utf-8\" />\n" +
            "    <script src=\"file:///android_asset/html/jquery.js\" type=\"text/javascript\"></script>\n" +
            "    <script src=\"file:///android_asset/html/highcharts.js\" type=\"text/javascript\"></script>\n" +
            "    <script src=\"file:///android_asset/html/highcharts-more.js\" type=\"text/javascript\"></script>\n" +
            "    <style>body{width:100%;height:auto;}</style></head>\n" +
            "<body>\n" +
            "<div id=\"container\" class=\"chart\" style=\"background-color: rgba(0,0,0,0);\"></div>\n" +
            "<script type='text/javascript'>\n" +
            "$(function () {\n" +
            "    $('#container').highcharts({\n" +
            "        chart: {\n" +
            "            type: 'scatter',\n" +
            "            backgroundColor: 'rgba(0,0,0,0)'\n" +
            "        },\n" +
            "        title: {\n" +
            "            text: ''\n" +
            "        },\n" +
            "        xAxis: {\n" +
            "            title: {\n" +
            "                text: ''\n" +
            "            }\n" +
            "        },\n" +
            "        yAxis: {\n" +
            "            title: {\n" +
            "                text: ''\n" +
            "            }\n" +
            "        },\n" +
            "        legend: {\n" +
            "            enabled: false\n" +
            "        },\n" +
            "        credits: false,\n" +
            "        series: [{\n" +
            "            lineWidth: 2,\n" +
            "            color: '#1F295B',\n" +
            "            data: [";
    private final String htmlEnd = "]\n" +
            "        }]\n" +
            "    });\n" +
            "});\n" +
            "</script>\n" +
            "</body>\n" +
            "</html>";

    public static MainActivity newInstance() {
        return new MainActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.route_map, container, false);
        Intent intent = getActivity().getIntent();

        // Points in recording order as [lon,lat] pairs.
        StringBuilder points = new StringBuilder();
        if (intent.getBooleanExtra("FromStory", false)) {
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Running/");
            try {
                // Same prefix lookup as CurrentRunFiles.processCurrentRunFile.
                for (File file : dir.listFiles()) {
                    if (file.getName().startsWith("Run_Result " + intent.getStringExtra("Date"))) {
                        BufferedReader reader = new BufferedReader(new FileReader(file));
                        boolean coordinates = false;
                        String line;
                        while ((line = reader.readLine()) != null) {
                            String[] lonLat = line.split(",");
                            if (coordinates && lonLat.length == 3) {
                                addPoint(points, lonLat[0], lonLat[1]);
                            }
                            if (line.equals("Online details end")) {
                                coordinates = true;
                            }
                        }
                        reader.close();
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Each value is {lat, lon}.
            for (String[] latLon : LiveActivity.longLatLoc.values()) {
                addPoint(points, latLon[1], latLon[0]);
            }
        }

        WebView webView = (WebView) v.findViewById(R.id.route_map_webgraph);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL("file:///android_asset/html/", htmlHead + points + htmlEnd, "text/html", "UTF-8", "");
        webView.setBackgroundColor(0x01000000);
        return v;
    }

    private void addPoint(StringBuilder points, String lon, String lat) {
        if (points.length() > 0) {
            points.append(",");
        }
        points.append("[").append(lon).append(",").append(lat).append("]");
    }
}
