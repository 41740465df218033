/*
 * Checks the summary screens that are built from Run_Result files. Back runs open FragmentBase
 * with pelvis pages and foot runs open FragmentBaseFoot. A route page appears once isProLicense is
 * set, and the chart icon opens the graph screens. Some tests write altered copies of the sample
 * files into Running to check averages, indoor distance and long runs. Others hand a run over as
 * LiveActivity does, through its static fields and CurrentRunFiles.writeToFile. Pages are found by
 * the fragment tags the pager adapters give them, and each chart is checked through the HTML its
 * WebView last loaded.
 */
package com.nortaria.wivarunning.Live.Summary.SummaryPages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nortaria.wivarunning.AppHost;
import com.nortaria.wivarunning.Live.LiveActivity;
import com.nortaria.wivarunning.Live.Summary.CurrentRunFiles;
import com.nortaria.wivarunning.Live.Summary.GraphComponents.BackGraphs.BackBarGraphBase;
import com.nortaria.wivarunning.Live.Summary.GraphComponents.ListGraphs.FootBarGraphActivity;
import com.nortaria.wivarunning.MainActivities.YourStory.YourStory;
import com.nortaria.wivarunning.MainActivities.YourTracks;
import com.nortaria.wivarunning.Preferences.Preferences;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The run summaries, the route page and the graph screens, opened from Your Story and after a live run. */
@RunWith(RobolectricTestRunner.class)
public class SummaryTest {

    // the three sample runs (all outdoor)
    private static final String BACK = "2015.09.10 17.30.59";
    /**
     * The date-and-time part of each sample's file name; read finds a file by this prefix and
     * openRow finds its row.
     */
    private static final String RIGHT = "2015.09.10 17.40.00";
    private static final String LEFT = "2015.09.17 16.57.03";
    // the tables of the height, tilt, obliquity and rotation pages
    private static final int[] PELVIS_TABLES = {R.id.table_layout_pelvis_height, R.id.table_layout_tilt,
            R.id.table_layout_obliquity, R.id.table_layout_rotation};

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * The folder that the first launch fills and that read and write use.
     */
    private final File running = new File(Environment.getExternalStorageDirectory(), "Running");
    /**
     * Set by openStory; openRow needs it.
     */
    private YourStory story;

    @Test
    public void backRunFromStoryShowsSummaryAndPelvisPages() {
        openStory();
        FragmentBase summary = openRow(BACK);

        // Without the licence there are five pages: the summary and the four pelvis pages.
        assertEquals(5, pager(summary, R.id.viewPager).getAdapter().getCount());
        View back = page(summary, R.id.viewPager, 0);
        assertEquals("00:05:27 1076 78", text(back, R.id.total_time_data_summary,
                R.id.distance_km_data_summary, R.id.center_score_value_sum));
        TableLayout table = (TableLayout) back.findViewById(R.id.ResultTable);
        assertEquals(18, table.getChildCount());
        assertEquals("Double swing (%)  15.49", row(table, 1)); // two decimals kept
        assertEquals("Pelvis displacement 5.0 8.31", row(table, 2)); // the run's stored target
        chart(back, R.id.central_graph_in_summary, "34.5");

        // height, tilt, obliquity, rotation: one row per interval, the time column a running sum
        String[] last = {"8.51", "6.09", "10.05", "14.45"};
        // The page index is i + 1 because page 0 is the summary.
        for (int i = 0; i < 4; i++) {
            TableLayout rows = (TableLayout) page(summary, R.id.viewPager, i + 1).findViewById(PELVIS_TABLES[i]);
            // Row 1 is the first interval, so seven children are six intervals and one other row.
            // The last row's running totals equal the summary's time and distance.
            assertEquals(7, rows.getChildCount());
            assertTrue(row(rows, 2).startsWith("00:02:00 387 "));
            assertEquals("00:05:27 1076 " + last[i], row(rows, 6));
        }

        // The inner back button finishes the summary.
        summary.findViewById(R.id.inner_back_button).performClick();
        assertTrue(summary.isFinishing());
    }

    @Test
    public void footRunFromStoryShowsSummaryAndEnlargedRadar() {
        openStory();
        FragmentBaseFoot summary = openRow(RIGHT);
        View foot = page(summary, R.id.viewPagerFoot, 0);
        TableLayout table = (TableLayout) foot.findViewById(R.id.ResultTable);
        // Row 9 holds pronation with its target and the run's percentage.
        assertEquals("Pronation (%) 10.0 16.73%", row(table, 9));
        assertEquals(12, table.getChildCount());
        // A foot summary has one page without the licence and two with it.
        assertEquals(1, pager(summary, R.id.viewPagerFoot).getAdapter().getCount());
        assertEquals("00:04:38 954 83 Right foot", text(foot, R.id.total_time_data_summary,
                R.id.distance_km_data_summary, R.id.summary_foot_percentage, R.id.type_running_summary));
        // The foot chart also loads highcharts-more.js and shows five values.
        chart(foot, R.id.summary_graph_foot, "html/highcharts-more.js", "81.5,74.25,68.0,77.5,70.75");

        // Tapping the chart shows it enlarged in a dialog's WebView; the negative button closes it
        // once the looper idles.
        foot.findViewById(R.id.clickable_graph_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String big = html((WebView) shadowOf(dialog).getView());
        assertTrue(big.contains("highcharts-more.js") && big.contains("'Striking','Support'"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle(100);
        assertFalse(dialog.isShowing());

        summary.findViewById(R.id.inner_back_button).performClick();
        assertTrue(summary.isFinishing());
    }

    @Test
    public void routePageOfAnOutdoorRunFromStoryInBothHosts() {
        openStory();
        paid();
        FragmentBase back = openRow(BACK);
        ViewPager pager = pager(back, R.id.viewPager);
        assertEquals(6, pager.getAdapter().getCount());
        // With the route page at index 0, the pager opens on 1 so the summary is shown first.
        assertEquals(1, pager.getCurrentItem());
        // The route is drawn as [longitude, latitude] pairs.
        chart(page(back, R.id.viewPager, 0), R.id.route_map_webgraph,
                "[9.1721847,45.4702611],[9.1732719,45.4706544]", "[9.1749475,45.465312]]");

        FragmentBaseFoot foot = openRow(LEFT);
        assertEquals(2, pager(foot, R.id.viewPagerFoot).getAdapter().getCount());
        // The trailing comma shows this point is not the route's last.
        chart(page(foot, R.id.viewPagerFoot, 0), R.id.route_map_webgraph, "[9.1759268,45.468953],");
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void chartIconOpensTheGraphScreensBehindTheLicence() {
        openStory();
        FragmentBase summary = openRow(BACK);
        summary.findViewById(R.id.summary_data_chart_icon).performClick();
        // Without the licence the icon starts nothing and only shows the toast.
        assertNull(AppHost.nextStarted());
        assertEquals("This feature needs the pro licence.", ShadowToast.getTextOfLatestToast());

        paid();
        summary = openRow(BACK);
        // With the route page first, index 3 is tilt. The graph pager opens one lower, at 2, the
        // tilt chart in the views list.
        pager(summary, R.id.viewPager).setCurrentItem(3); // tilt
        AppHost.idle(100);
        summary.findViewById(R.id.summary_data_chart_icon).performClick();
        BackBarGraphBase graphs = follow();
        ViewPager graphPager = pager(graphs, R.id.viewPagerBase);
        assertEquals(2, graphPager.getCurrentItem());
        int[] views = {R.id.back_bar_webgraph, R.id.heigh_line_webgraph, R.id.tilt_line_webgraph,
                R.id.obliquity_line_webgraph, R.id.rotation_line_webgraph};
        String[] firstValues = {"[11.46,11.76,", "7.89", "6.46", "10.01", "14.3"};
        for (int i = 0; i < 5; i++) {
            chart(page(graphs, R.id.viewPagerBase, i), views[i], firstValues[i], "405px");
        }
        // The setup footer starts Preferences.
        graphs.findViewById(R.id.setup_footer_button).performClick();
        assertEquals(Preferences.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        graphPager.setCurrentItem(4);
        AppHost.idle(100);
        graphs.findViewById(R.id.inner_back_button).performClick();
        assertTrue(graphs.isFinishing());
        // The mapping runs both ways: graph page 4 (rotation) returns the summary to page 5.
        assertEquals(5, pager(summary, R.id.viewPager).getCurrentItem()); // rotation page

        FragmentBaseFoot foot = openRow(RIGHT);
        foot.findViewById(R.id.summary_data_chart_icon).performClick();
        FootBarGraphActivity speed = follow();
        String data = html((WebView) speed.findViewById(R.id.compare_foot_run_webgraph));
        // The html is the failure message, so a failed check shows what was loaded.
        assertTrue(data, data.contains("11.88,12.3,12.6,12.42,12.69") && data.contains("km/h"));
        speed.findViewById(R.id.live_run_footer_button).performClick();
        // The footer starts home and finishes the graph screen.
        assertEquals(YourTracks.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertTrue(speed.isFinishing());
    }

    @Test
    public void liveTrialRunsStoreTheirValuesAsTargets() throws Exception {
        AppHost.launch();
        paid();
        SetupTableSQLiteHelper db = new SetupTableSQLiteHelper(RuntimeEnvironment.getApplication());
        // The route page draws these fixes with the second string first: {"45.1", "9.1"} becomes
        // [9.1,45.1].
        LiveActivity.longLatLoc.clear();
        LiveActivity.longLatLoc.put("08:00:01", new String[]{"45.1", "9.1"});
        LiveActivity.longLatLoc.put("08:00:02", new String[]{"45.2", "9.2"});

        // A back hand-off: position 0 and no foot points.
        FragmentBase back = handOff(BACK, "Back1", 0, null);
        View page = page(back, R.id.viewPager, 1);
        // Page 1, because the route is page 0. The 320000 ms of totalRunTime shows as 00:05:20,
        // and the score is the 81 set as GlobalScore.
        assertEquals("00:05:20 81", text(page, R.id.total_time_data_summary, R.id.center_score_value_sum));
        chart(page(back, R.id.viewPager, 0), R.id.route_map_webgraph, "[[9.1,45.1],[9.2,45.2]]");
        HashMap<String, String> setup = db.getSetup();
        // A trial hand-off stores the run's four pelvis averages as setup targets.
        assertEquals("8.31 6.18 9.88 14.41", setup.get("pelvis_height") + " " + setup.get("pelvis_tilt")
                + " " + setup.get("pelvis_obliquity") + " " + setup.get("pelvis_rotation"));

        // Position 2 with five foot points, which the chart shows as given.
        FragmentBaseFoot foot = handOff(RIGHT, "Right1", 2, new float[]{50, 60, 70, 80, 90});
        chart(page(foot, R.id.viewPagerFoot, 1), R.id.summary_graph_foot, "50.0,60.0,70.0,80.0,90.0");
        setup = db.getSetup();
        // Likewise the foot percentages are stored as targets.
        assertEquals("16.73 78.3 4.97 81.62", setup.get("pronation_pronation") + " " + setup.get("pronation_neutral")
                + " " + setup.get("pronation_supination") + " " + setup.get("striking_heel"));
    }

    @Test
    public void summaryRules() throws Exception {
        AppHost.launch();
        // averages skip intervals whose value is 0; times and distances add up
        String sample = read(BACK);
        // One interval's displacement is set to 0 and one distance to 191.05, to see that the
        // average skips the zero and that two decimals survive.
        write("2016.01.01 10.00.00 Back1", sample.replace("Pelvis_Displacement_avg =7.89", "Pelvis_Displacement_avg =0.00")
                .replace("Interval_Distance =191.00", "Interval_Distance =191.05"));
        // indoor: distance from the stored indoor speed and the total time
        write("2016.01.02 10.00.00 Back0", sample.replace("Back1", "Back0").replace("IndoorSpeed:12.0", "IndoorSpeed:10.05"));
        // a run of 301 intervals
        int one = sample.indexOf("Run_Result " + BACK + " Back1 1\n");
        int two = sample.indexOf("Run_Result " + BACK + " Back1 2\n");
        StringBuilder longRunFile = new StringBuilder(sample.substring(0, one));
        // Copies the block 300 times, renumbered 1 to 300, then appends the trailer that starts at
        // "-----".
        for (int k = 1; k <= 300; k++) {
            longRunFile.append(sample.substring(one, two).replace("Back1 1", "Back1 " + k));
        }
        write("2016.01.04 10.00.00 Back1", longRunFile.append(sample.substring(sample.indexOf("-----"))).toString());
        // an indoor foot run
        Files.write(new File(running, "Run_Result 2016.01.03 10.00.00 Right0 0firstInterval 0.txt").toPath(),
                read(RIGHT).replace("Right1", "Right0").replace("IndoorSpeed:12.0", "IndoorSpeed:10.05")
                        .getBytes(StandardCharsets.UTF_8));

        openStory();
        FragmentBase zero = openRow("2016.01.01 10.00.00");
        // Skipping the zero interval moves the averaged displacement from 8.31 to 8.39.
        assertEquals("Pelvis displacement 5.0 8.39", row((TableLayout) page(zero, R.id.viewPager, 0).findViewById(R.id.ResultTable), 2));
        assertEquals("Range 8.39", text(page(zero, R.id.viewPager, 1), R.id.range));
        for (int i : new int[]{1, 4}) { // the height and rotation pages
            TableLayout rows = (TableLayout) page(zero, R.id.viewPager, i).findViewById(PELVIS_TABLES[i - 1]);
            // Row 1 keeps 191.05 as its distance.
            assertTrue(row(rows, 1), row(rows, 1).startsWith("00:01:00 191.05 "));
        }
        FragmentBase longRun = openRow("2016.01.04 10.00.00");
        for (int i = 0; i < 4; i++) {
            TableLayout rows = (TableLayout) page(longRun, R.id.viewPager, i + 1).findViewById(PELVIS_TABLES[i]);
            assertEquals(302, rows.getChildCount());
            // The interval rows are one minute each, so row 301 reads 05:01:00.
            assertTrue(row(rows, 301), row(rows, 301).startsWith("05:01:00 "));
        }

        paid();
        FragmentBase indoor = openRow("2016.01.02 10.00.00");
        // An indoor run has no route page even with the licence.
        assertEquals(5, pager(indoor, R.id.viewPager).getAdapter().getCount()); // no route page
        View page = page(indoor, R.id.viewPager, 0);
        assertEquals("Indoor 912 10.05", text(page, R.id.environment_running_summary,
                R.id.distance_km_data_summary, R.id.average_speed_data_summary));
        FragmentBaseFoot indoorFoot = openRow("2016.01.03 10.00.00");
        // 10.05 km/h over 00:04:38 (278 s) is 0.7761 km, shown as 776.
        assertEquals("Indoor 776 10.05", text(page(indoorFoot, R.id.viewPagerFoot, 0),
                R.id.environment_running_summary, R.id.distance_km_data_summary, R.id.average_speed_data_summary));

        // back runs open FragmentBase, foot runs FragmentBaseFoot with their side
        FragmentBase back = openRow(BACK);
        assertEquals("Back Outdoor", text(page(back, R.id.viewPager, 1), R.id.type_running_summary,
                R.id.environment_running_summary));
        FragmentBaseFoot left = openRow(LEFT);
        assertEquals("Left foot", text(page(left, R.id.viewPagerFoot, 1), R.id.type_running_summary));
    }

    /** Launches twice (the first launch copies the sample runs), then Home, Your Story, "show all". */
    private void openStory() {
        AppHost.launch();
        prefs.edit().putInt("seenInstructions", 1).putBoolean("userLoggedIn", true).apply();
        Activity home = AppHost.launch();
        while (AppHost.nextStarted() != null) ; // the Bluetooth prompt
        home.findViewById(R.id.your_story_button_main).performClick();
        story = AppHost.follow();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle(100);
    }

    /** The licence, paid by test code only. */
    private void paid() {
        prefs.edit().putInt("isProLicense", 1).apply();
    }

    /** Taps the Your Story row of the run. */
    private <T extends Activity> T openRow(String date) {
        try {
            // Rows show the date in the locale's short date-time form, so the file-name date is
            // parsed and formatted the same way to match the row's first text.
            String shown = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                    .format(new SimpleDateFormat("yyyy.MM.dd HH.mm.ss").parse(date));
            ViewGroup rows = (ViewGroup) story.findViewById(R.id.your_story_list_details);
            for (int i = 0; ; i++) {
                ViewGroup row = (ViewGroup) rows.getChildAt(i);
                if (((TextView) row.getChildAt(0)).getText().toString().equals(shown)) {
                    row.performClick();
                    return follow();
                }
            }
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The end of a live run as live-run.md §6 has it: the interval blocks in Running/, the
     * LiveActivity statics, writeToFile's trailer, then the summary with the live extras of a trial.
     */
    private <T extends Activity> T handOff(String sample, String tag, int position, float[] points) throws Exception {
        // The date ends in the position, so the back and foot hand-offs in one test get different
        // dates.
        String date = "2016.05.04 08.00.0" + position;
        new SetupTableSQLiteHelper(RuntimeEnvironment.getApplication()).updateSingleSetup(
                new String[]{"type_location", "type_environment"}, new String[]{"" + position, "1"});
        String blocks = read(sample);
        // Only the interval blocks before "-----" are written; writeToFile adds the trailer.
        write(date + " " + tag, blocks.substring(0, blocks.indexOf("-----")));
        // The statics are set as LiveActivity leaves them at the end of a run, because writeToFile
        // and the summary read them.
        LiveActivity.thisRunGlobalTime = date;
        LiveActivity.currentRunResultFile = "Run_Result " + date + " " + tag + " 0firstInterval 0.txt";
        LiveActivity.currentOriginalFile = "Original " + date + ".txt";
        LiveActivity.currentMapFile = "Map " + date + ".kml";
        Files.write(new File(running, LiveActivity.currentOriginalFile).toPath(), "raw".getBytes());
        LiveActivity.currentRunningPositionPub = position;
        LiveActivity.currentRunningEnvironment = 1;
        LiveActivity.totalRunTime = "320000";
        CurrentRunFiles.GlobalScore = "81";
        // Passing points != null selects the foot handling.
        CurrentRunFiles.writeToFile(points, points != null, RuntimeEnvironment.getApplication());

        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), points == null
                ? FragmentBase.class.getName() : FragmentBaseFoot.class.getName());
        // These are the extras a live trial passes; the FootGraphPoints extra is null for a back
        // run.
        intent.putExtra("Date", date).putExtra("Score", 81).putExtra("SetupFromTrial", true)
                .putExtra("FootGraphPoints", points).putExtra("Type", position).putExtra("Environment", 1);
        T summary = AppHost.open(intent);
        AppHost.idle(100);
        return summary;
    }

    private String read(String date) throws Exception {
        for (File file : running.listFiles()) {
            if (file.getName().startsWith("Run_Result " + date)) {
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
        }
        throw new AssertionError(date);
    }

    private void write(String dateAndTag, String text) throws Exception {
        // Replaces the sample's date inside the text with the first 19 characters of dateAndTag,
        // its date-and-time part, so the blocks match the new file name.
        Files.write(new File(running, "Run_Result " + dateAndTag + " 0firstInterval 0.txt").toPath(),
                text.replace(BACK, dateAndTag.substring(0, 19)).getBytes(StandardCharsets.UTF_8));
    }

    /** Opens the next started Activity and lets its pages load. */
    private static <T extends Activity> T follow() {
        T activity = AppHost.follow();
        AppHost.idle(100);
        return activity;
    }

    private static ViewPager pager(Activity activity, int id) {
        return (ViewPager) activity.findViewById(id);
    }

    private static View page(FragmentActivity activity, int pagerId, int position) {
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pagerId + ":" + position);
        return page.getView();
    }

    /** The texts of the views, joined by spaces. */
    private static String text(View root, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(" ").append(((TextView) root.findViewById(id)).getText());
        }
        // substring(1) drops the leading space, so at least one id is needed.
        return text.substring(1);
    }

    /** The cells of a table row, joined by spaces. */
    private static String row(TableLayout table, int index) {
        ViewGroup row = (ViewGroup) table.getChildAt(index);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            text.append(" ").append(((TextView) row.getChildAt(i)).getText());
        }
        return text.substring(1);
    }

    private static String html(WebView webView) {
        // The data of the last loadDataWithBaseURL call on the view.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /** The page's chart loads with jQuery and Highcharts and shows the given numbers. */
    private static void chart(View root, int webViewId, String... numbers) {
        String data = html((WebView) root.findViewById(webViewId));
        // Every chart must load jQuery and Highcharts from the app's assets.
        assertTrue(data.contains("file:///android_asset/html/jquery.js") && data.contains("html/highcharts.js"));
        for (String number : numbers) {
            assertTrue(number + " in " + data, data.contains(number));
        }
    }
}
