/*
 * Builds an HTML page in which Highcharts draws one horizontal bar pair comparing a left and a
 * right value, for loading into a WebView. The constructor only stores the inputs. getGraph
 * splices them into a JavaScript template. There the left value is plotted negated in grey and the
 * right value positive in dark blue, stacked in one category, so the two bars grow in opposite
 * directions from zero. The value axis is symmetric around zero and padded by 60 percent of the
 * larger value. Nothing is cached, so each getGraph call rebuilds and logs the whole page.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents.ListGraphs;

import android.util.Log;

public class CompareBackGraph {
    /**
     * Raw text that is copied into the script as a JavaScript expression, not as a quoted string.
     * It must be numeric literal text such as 42 or 3.5 for the page's comparisons and arithmetic
     * to act on numbers.
     */
    String left;
    /**
     * Follows the same rule as left. This value is drawn to the right of zero.
     */
    String right;
    /**
     * Display label in which every space has already been turned into an underscore.
     */
    String name;
    public CompareBackGraph(String left,String right,String name){
        this.left=left;
        this.right=right;
        // replaceAll takes a regular expression, but a single space matches only itself, so
        // "Ground contact time" becomes "Ground_contact_time". The name must not be null. Because
        // it ends up between single quotes in the script, it must not contain a single quote.
        this.name=name.replaceAll(" ", "_");
    }
    /**
     * Concatenates head, script and closing tags. The fields are read but never changed, so
     * repeated calls return the same page.
     */
    public String getGraph(){
        // The three scripts load by file URL from the app's html asset folder. The container div
        // starts at zero height, and the chart's own height option of 90 sets the drawing's
        // height.
        String htmlHead = "<html lang=\"en\" >\n" +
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
        // minMax is the larger value plus 60 percent: left 50 and right 40 give 50 + 30 = 80, so
        // the axis runs from -80 to 80. With equal values the ternary takes right, which is the
        // same number. The left series gets -left so it extends leftwards, and the label formatter
        // applies Math.abs so it still reads 50. fa shifts the left label 385 pixels left when
        // left is 0, otherwise 10. A JavaScript string pattern replaces only its first match, so
        // only the first underscore becomes a transparent gap. The label sits at a third of the
        // window width.
        String javaScript ="$(function () {\n" +

                "    var chart;\n"+
                "    var left = "+left+";\n"+
                "    var right = "+right+";\n"+
                "    categories = ['Stride'];\n"+
                "    var catName = '"+name+"';\n"+
                 "        var transparent = catName.replace('_', '<span style=\"color:rgba(0,0,0,0)\">_</span><span style=\"color:#fff\">');\n"+
                "    var categorie = '<span style=\"color:#fff\">' + transparent + '</span></span>';" +

                "    var minMax = left > right ? left + left * 0.60 : right + right * 0.60;\n"+
                "    var fa = left == 0 ? -385 : -10;\n" +
                "    $(document).ready(function () {\n" +
                "        $('#container').highcharts({\n" +
                "            chart: {\n" +
                "                type: 'bar',\n" +
                "                height: 90,\n" +
                "                backgroundColor: 'rgba(0,0,0,0)',\n" +
                "                plotBackgroundColor: 'rgba(0,0,0,0)',\n" +
                "                gridLineColor: 'rgba(0,0,0,0)',\n" +
                "                lineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "                lineColor: 'transparent',\n" +
                "\n" +
                "                margin: -15," +
                "            },\n" +
                "            title: {\n" +
                "                text: ''\n" +
                "            },\n" +
                "            subtitle: {\n" +
                "                text: ''\n" +
                "            },\n" +
                "            xAxis: [{\n" +
                "                categories: [categorie],\n" +
                "                reversed: false,\n" +
                "                labels: {\n" +
                "                    centered: true,\n" +
                "                    y: -43,\n" +
                "                    align: 'left',\n" +
                "                    x: window.innerWidth / 3,\n" +
                "                    step: 0," +
                "style:{\n" +
                "                        fontSize: '2.7em',textShadow: '0px 0px 40px #000'\n" +
                "                    }\n" +
                "                },\n" +
                "                height: 170,\n" +
                "                gridLineColor: 'rgba(0,0,0,0)',\n" +
                "                lineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "                lineColor: 'transparent',\n" +
                "                minorTickLength: 0,\n" +
                "                tickLength: 0,\n" +
                "            }, { // mirror axis on right side\n" +
                "                opposite: true,\n" +
                "                reversed: false,\n" +
                "                categories: ' ',\n" +
                "                linkedTo: 0,\n" +
                "                labels: {\n" +
                "                    step: 0\n" +
                "                },\n" +
                "                height: 170,\n" +
                "                gridLineColor: 'rgba(0,0,0,0)',\n" +
                "                lineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "                lineColor: 'transparent',\n" +
                "            }],\n" +
                "            gridLineColor: 'rgba(0,0,0,0)',\n" +
                "            yAxis: {\n" +
                "                title: {\n" +
                "                    text: ' '\n" +
                "                },\n" +
                "                labels: {\n" +
                "                    formatter: function () {\n" +
                "                        return ' ';\n" +
                "                    }\n" +
                "                },\n" +
                "                min: -minMax,\n" +
                "                max: minMax,\n" +
                "                gridLineColor: 'rgba(0,0,0,0)',\n" +
                "                lineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "                lineColor: 'transparent',\n" +
                "            },\n" +
                "            credits: false,\n" +
                "            plotOptions: {\n" +
                "                bar: {\n" +
                "                    dataLabels: {\n" +
                "                        enabled: true,\n" +
                "                        formatter: function () {\n" +
                "                            return Math.abs(this.y);\n" +
                "                        },\n" +
                "                        color: '#000',\n" +
                "                        inside: false,\n" +
                "                        padding: 2,\n" +
                "                        gridLineColor: 'rgba(0,0,0,0)'," +
                "style:{\n" +
                "                        fontSize: '3em',\n" +
                "                    }" +
                "                    }\n" +
                "                },\n" +
                "                gridLineColor: 'rgba(0,0,0,0)',\n" +
                "                series: {\n" +
                "                    stacking: 'normal'\n" +
                "                },\n" +
                "                gridLineColor: 'rgba(0,0,0,0)',\n" +
                "\n" +
                "            },\n" +
                "            legend: {\n" +
                "                enabled: false\n" +
                "            },\n" +
                "\n" +
                "            tooltip: {\n" +
                "                enabled: false,\n" +
                "            },\n" +
                "            gridLineColor: 'rgba(0,0,0,0)',\n" +
                "\n" +
                "            series: [{\n" +
                "                enabled: false,\n" +
                "                dataLabels: {\n" +
                "                x: fa\n" +
                "                        },\n" +
                "                data: [-left],\n" +
                "                color: 'rgb(115,115,115)',\n" +
                "                gridLineColor: 'rgba(0,0,0,0)',\n" +
                "            }, {\n" +
                "                name: '',\n" +
                "                data: [right],\n" +
                "                color: 'rgb(31,41,91)',\n" +
                "                gridLineColor: 'rgba(0,0,0,0)',\n" +
                "            }]\n" +
                "        });\n" +
                "    });\n" +
                "\n" +
                "});";
        // Closes the script block opened at the end of htmlHead, then the document.
        String htmlEnd = "</script>\n" +
                "</body>\n" +
                "</html>";
        // Writes the complete page to logcat at debug level under the tag "cbg " on every call.
        Log.d("cbg ",htmlHead+javaScript+htmlEnd);
        return htmlHead+javaScript+htmlEnd;
    }
}
