/*
 * Builds an HTML page that draws a 160 by 160 Highcharts pie comparing right and left steps with
 * their stance and swing parts. The constructor assembles the whole page in wholeScript, splicing
 * the numeric strings into a JavaScript data literal. getGraph returns that text and logs it. The
 * page loads jQuery and Highcharts from the app's assets/html folder and draws into the container
 * div once the document is ready.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents.ListGraphs;

import android.util.Log;

public class SummaryBackGraphForCompare{
	private final StringBuilder graph=new StringBuilder();
	private final String rightStep;
	private final String rStance;
	private final String rSwing;
	private final String leftStep;
	private final String lStance;
	private final String lSwing;
	/**
	 * Holds the full page; it is filled once by the constructor and only read afterwards.
	 */
	private StringBuilder wholeScript=new StringBuilder();;
	
	public SummaryBackGraphForCompare(String rightStep, String rStance,
			String rSwing, String lStance, String lSwing) {
		// Both step values are fixed at "50", so the two inner slices are always equal halves.
		this.rightStep="50";
		// The stance and swing strings are written into the script unquoted, so each must be a
		// JavaScript number literal; empty or non-numeric text breaks the data array.
		this.rStance=rStance;
		this.rSwing=rSwing;
		this.leftStep="50";
		this.lStance=lStance;
		this.lSwing=lSwing;
		wholeScript.append("<html lang=\"en\" >\n" + 
				"<head>\n"+
				"    <meta charset=\"utf-8\" />\n" + 
				"    <meta name=\"author\" content=\"Script Tutorials\" />\n"+ 
				"    <title>How to create active charts using Highcharts | Script Tutorials</title>\n"+
				"    <script src=\"file:///android_asset/html/jquery.js\" type=\"text/javascript\"></script>\n"+
				"    <script src=\"file:///android_asset/html/highcharts.js\" type=\"text/javascript\"></script>\n"+
				"</head>\n"+
				"<body>\n"+
				"<div id=\"container\" class=\"chart\" style=\"background-color: rgba(0,0,0,0);\"></div>\n"+
				"<script type='text/javascript'>\n");
		wholeScript.append("$(function () {\n" + 
				"\n" + 
				"    var colors = Highcharts.getOptions().colors,\n" + 
				"        categories = ['Right_step', 'Left_step'],\n" + 
				"        data = [{\n" + 
				"            y: ");
// Right step slice, drawn in dark grey; its drilldown holds rStance and then rSwing.
wholeScript.append(this.rightStep);
wholeScript.append(",\n" + 
				"            color: 'rgb(54,54,54)',\n" + 
				"            drilldown: {\n" + 
				"                name: 'Right step versions',\n" + 
				"                categories: ['Left_swing', 'Right_swing'],\n" + 
				"                data: [");
wholeScript.append(rStance + "," + rSwing);
wholeScript.append("],\n" + 
				"            }\n" + 
				"        }, {\n" + 
				"            y: ");
// Left step slice, drawn in light grey; its drilldown holds lSwing and then lStance, the reverse
// of the right side's order.
wholeScript.append(leftStep);
wholeScript.append(",\n" + 
				"            color: 'rgb(217,217,217)',\n" + 
				"            drilldown: {\n" + 
				"                name: 'Left step versions',\n" + 
				"                categories: ['Right_stance', 'Left_stance'],\n" + 
				"                data: [");
wholeScript.append(lSwing + "," + lStance);
// The script copies each step into legData for the inner pie and each drilldown value into
// detailsData for the outer ring. The shade shifts by 0.01 - (j / count) / 5; with two values per
// step that is 0.01 for the first and -0.09 for the second, so the second part is slightly darker.
// Tooltips, credits and labels are off, because both label formatters return null. The inner pie
// fills 60% and the outer ring 65% with a 90% hole, giving a thin band.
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
				"            height:160,"+
				"width: 160,            "+
				"backgroundColor: 'rgba(0,0,0,0)',\n" + 
				"        },\n" + 
				"        title: {\n" + 
				"            text: ''\n" + 
				"        },\n" + 
				"        yAxis: {\n" + 
				"            title: {\n" + 
				"                text: '',\n" + 
				"            },"+
				"        },\n" + 
				"        plotOptions: {\n" + 
				"            pie: {\n" + 
				"                shadow: false,\n" + 
				"                center: ['50%', '50%']\n" + 
				"            }\n" + 
				"        },\n" + 
				"        tooltip: {\n" + 
				"            enabled: false,\n" +
				"        },\n" + 
				"        credits: {\n" + 
				"           enabled: false,\n" + 
				"        },"+
				"        series: [{\n" + 
				"            name: 'Details',\n" + 
				"            data: legData,\n" + 
				"            size: '60%',\n" + 
				"            dataLabels: {\n" + 
				"                formatter: function () {\n" + 
				"                    return null;\n" +
				"                },"+
				"distance: -10\n" + 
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
				"distance: -10\n" + 
				"            }\n" + 
				"        }]\n" + 
				"    });\n" + 
				"});");

// Closes the script and body opened in the first block, which completes the page.
wholeScript.append("</script>\n" + 
				"</body>\n" + 
				"</html>");
	}
	
	public String getGraph(){
		// Logs the full page on every call before returning it; the returned text is the same each
		// time.
		Log.d("graphBack",wholeScript.toString());
		return wholeScript.toString();
	}

}
