/*
 * Wraps a category string and a series string in a fixed HTML page that draws a single-series
 * Highcharts spline chart. The chart is 160 pixels high, with a y-axis fixed from 0 to 100. The
 * constructor only stores the three page fragments and the data, and createGraph joins them in
 * order into one page.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents.ListGraphs;

import android.util.Log;

class SummaryListGraph {

	private final String beforeCat;
	private final String fromCatToSeries;
	private final String afterSeries;
	private final StringBuilder graph=new StringBuilder();
	private final String catData;
	private final String seriesData;
	
	/**
	 * catData must be comma-separated quoted labels and seriesData comma-separated numbers, such
	 * as '0','1' and 1.23,2.5, because both are inserted raw into JavaScript arrays.
	 */
	public SummaryListGraph(String catData, String seriesData) 
	{
		beforeCat = "<html lang=\"en\" >\n" + 
		"<head>\n"+
		"    <meta charset=\"utf-8\" />\n" + 
		"    <meta name=\"author\" content=\"Script Tutorials\" />\n"+ 
		"    <title>How to create active charts using Highcharts | Script Tutorials</title>\n"+
		"    <script src=\"file:///android_asset/html/jquery.js\" type=\"text/javascript\"></script>\n"+
		"    <script src=\"file:///android_asset/html/highcharts.js\" type=\"text/javascript\"></script>\n"+
		"</head>\n"+
				"<body>\n"+
				"<div id=\"container\" class=\"chart\" style=\"background-color: rgba(0,0,0,0);\"></div>\n"+
				"<script type='text/javascript'>\n"+
				"var chart = new Highcharts.Chart({\n" + 
				"    chart: {"+
				"       renderTo: 'container',"+
				"       type:'spline',"+
				"       height:160,"+
				"       backgroundColor: 'rgba(0, 0, 0, 0)',\n" +
				"       plotBackgroundColor: 'rgba(0,0,0,0)',},\n" + 
				"    title: {text: ''},"+
				
				"credits: {\n"+
				"      enabled: false\n"+
				"  },"+ "   yAxis: {title:{enabled:false},"+"           min: 0,"+ "           max: 100},  " +
				"  xAxis: {\n" +
				"        categories: [";
		
		fromCatToSeries="]\n" + 
				"    },\n" + 
				"    series: [{\n" + 
				"    name: 'x',"+
				"        data: [";
		
		afterSeries="]\n" + 
				"    }]\n" + 
				"});\n"
				+ "$('#getcsv').click(function () {\n"
				+ "    alert(chart.getCSV());\n"
				+ "});\n"
				+ "</script>\n"
				+ "</body>\n"
				+ "</html>";
		this.catData=catData;
		this.seriesData=seriesData;
	}
	public StringBuilder createGraph()
	{
		// Appends to the same builder on every call, so a second call yields two pages back to
		// back; call it once per instance.
		graph.append(beforeCat).append(catData).append(fromCatToSeries).append(seriesData).append(afterSeries);
		Log.d("graph ", ""+graph);
		return graph;
	}
}
