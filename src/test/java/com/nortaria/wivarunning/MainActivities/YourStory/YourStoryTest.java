/*
 * Robolectric tests of the YourStory run history screen, reached through AppHost from the home
 * screen's YourStory button and fed by run files in the external Running folder. Each test opens
 * the list either unfiltered, with the opening dialog's negative button, or for a date range
 * picked in that dialog. It then finds rows by their date label, taps, long-presses or ticks them,
 * and checks the intents, toasts and dialogs that follow, along with the summary and compare
 * screens. Tests add runs by copying the sample files under new names, so the name alone gives a
 * run its date, position and environment while its data stays that of the sample.
 */
package com.nortaria.wivarunning.MainActivities.YourStory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nortaria.wivarunning.AppHost;
import com.nortaria.wivarunning.Live.Summary.SummaryPages.FragmentBase;
import com.nortaria.wivarunning.Live.Summary.SummaryPages.FragmentBaseFoot;
import com.nortaria.wivarunning.MainActivities.YourStory.Compare.CompareBack;
import com.nortaria.wivarunning.MainActivities.YourStory.Compare.CompareFoot;
import com.nortaria.wivarunning.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YourStoryTest {

    /**
     * Sample run files the tests expect in the Running folder. Each name carries a date and time,
     * a position followed by a digit, and an interval part, and the list reads each row's label,
     * icon and extras from them.
     */
    private static final String BACK = "Run_Result 2015.09.10 17.30.59 Back1 0firstInterval 0.txt";
    private static final String RIGHT = "Run_Result 2015.09.10 17.40.00 Right1 0firstInterval 0.txt";
    private static final String LEFT = "Run_Result 2015.09.17 16.57.03 Left1 0firstInterval 23.txt";

    /**
     * Default shared preferences of the test application; tests write flags such as isProLicense
     * here before the screens read them.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Folder where runs are read, copied, overwritten and deleted; the last corrupt-file case
     * replaces it with a plain file.
     */
    private final File running = new File(Environment.getExternalStorageDirectory(), "Running");

    @Before
    public void firstLaunchCopiesTheSampleRuns() {
        // Runs before every test. open() launches again later, so these flags are already stored
        // when that launch brings up home.
        AppHost.launch();
        prefs.edit().putInt("seenInstructions", 1).putBoolean("userLoggedIn", true).apply();
    }

    @Test
    public void showAllListsEveryRunWithItsScoreAndTheAverage() {
        YourStory story = openShowingAll();

        // One row per sample file, since no test-added copies exist yet.
        assertEquals(3, list(story).getChildCount());
        // 235 / 3 is 78.33, shown as 78.
        assertEquals("78", text(story, R.id.your_story_main_percentage_text)); // (78 + 83 + 74) / 3
        // Row children are, in order, the date label, the tick box, the position icon and the
        // score; the helpers below use the same indices.
        TableRow back = row(story, "9/10/15, 5:30 PM");
        assertEquals("78", ((TextView) back.getChildAt(3)).getText().toString());
        // Back runs get the back icon, Right runs foot_dx and Left runs foot_sx.
        assertEquals(R.drawable.back, icon(back));
        assertEquals(R.drawable.foot_dx, icon(row(story, "9/10/15, 5:40 PM")));
        assertEquals(R.drawable.foot_sx, icon(row(story, "9/17/15, 4:57 PM")));
    }

    @Test
    public void tapOpensTheBackOrFootSummaryOfThatRun() {
        YourStory story = openShowingAll();

        row(story, "9/10/15, 5:30 PM").performClick();
        // A back run starts its summary with an intent whose Date extra is the date and time
        // exactly as written in the file name; AppHost.open turns it into the FragmentBase screen.
        Intent back = AppHost.nextStarted();
        assertEquals("2015.09.10 17.30.59", back.getStringExtra("Date"));
        assertTrue(AppHost.open(back) instanceof FragmentBase);

        row(story, "9/17/15, 4:57 PM").performClick();
        // A foot run's summary comes up as FragmentBaseFoot, and its text shows the Left sample's
        // score of 74.
        FragmentBaseFoot foot = AppHost.follow();
        assertTrue(AppHost.screen(foot).contains("\n  74\n"));
    }

    @Test
    public void longPressAsksThenDeletesAndRelistsInTheSameMode() {
        YourStory story = openShowingAll();

        // A long press asks for confirmation with a message ending in the run's date and time and
        // a question mark.
        row(story, "9/10/15, 5:40 PM").performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().endsWith("2015.09.10 17.40.00?"));
        press(ask, AlertDialog.BUTTON_POSITIVE);

        // Confirming deletes the file itself, then relists in the mode the screen was opened in,
        // here unfiltered.
        assertFalse(new File(running, RIGHT).exists());
        assertEquals(2, list(story).getChildCount());
        // With the Right run gone, the average is (78 + 74) / 2 = 76.
        assertEquals("76", text(story, R.id.your_story_main_percentage_text));
        assertEquals(ask, ShadowAlertDialog.getLatestAlertDialog()); // no "no runs" dialog
    }

    @Test
    public void compareShowsTwoBackRunsSideBySide() throws IOException {
        // The copy holds BACK's data under a Back0 name and another date. The screen is expected
        // to show both an Outdoor and an Indoor label and one Resume line per run.
        CompareBack screen = compareWithACopy(BACK, "Run_Result 2015.09.12 08.00.00 Back0 0firstInterval 0.txt",
                "9/10/15, 5:30 PM", "9/12/15, 8:00 AM");
        String shown = AppHost.screen(screen);
        assertTrue(shown.contains("Outdoor") && shown.contains("Indoor"));
        assertTrue(shown.contains("Resume 2015.09.10 17.30.59") && shown.contains("Resume 2015.09.12 08.00.00"));
        assertTrue(graph(screen, R.id.compare_back_run_webgraph2).contains("var left = 9.88;"));  // obliquity
        assertTrue(graph(screen, R.id.compare_back_run_webgraph3).contains("var right = 14.41;")); // rotation
    }

    @Test
    public void compareShowsTwoFootRunsAndEnlargesTheirRadars() throws IOException {
        // Same pattern for foot runs: a Left0 copy of LEFT shown beside LEFT itself.
        CompareFoot screen = compareWithACopy(LEFT, "Run_Result 2015.09.18 07.00.00 Left0 0firstInterval 0.txt",
                "9/17/15, 4:57 PM", "9/18/15, 7:00 AM");
        assertTrue(AppHost.screen(screen).contains("Resume 2015.09.18 07.00.00"));
        assertTrue(graph(screen, R.id.compare_foot_run_webgraph8).contains("var left = 9.33;")); // pronation %
        // Tapping the right radar opens it enlarged in a dialog titled performance_graph.
        screen.findViewById(R.id.net_graph_right).performClick();
        AlertDialog radar = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(radar.isShowing());
        assertEquals(screen.getString(R.string.performance_graph), shadowOf(radar).getTitle().toString());
    }

    @Test
    public void missingOrUnreadableRunIsReportedAsCorrupt() throws IOException {
        // An extra Right run dated 9/11/15, used later as the second run in the compare case.
        copy(RIGHT, "Run_Result 2015.09.11 09.00.00 Right0 0firstInterval 0.txt");
        YourStory story = openShowingAll();
        row(story, "9/10/15, 5:30 PM").performClick(); // a run read before: its numbers must not reappear
        // Starts the summary screen so that the back run is actually read.
        AppHost.open(AppHost.nextStarted());

        // Once overwritten with only a Score line, LEFT can no longer be read as a run. Tapping it
        // starts nothing and shows the corrupt-file toast.
        try (FileWriter broken = new FileWriter(new File(running, LEFT))) {
            broken.write("Score:74\n");
        }
        row(story, "9/17/15, 4:57 PM").performClick();
        assertCorrupt();

        // The Right row stays listed but its file is gone, so comparing it with the 9/11 copy must
        // also report corruption.
        new File(running, RIGHT).delete();
        tick(row(story, "9/10/15, 5:40 PM"));
        tick(row(story, "9/11/15, 9:00 AM"));
        compare(story);
        assertCorrupt();

        // a Running folder that cannot be listed lists no runs
        for (File run : running.listFiles()) {
            run.delete();
        }
        running.delete();
        // An empty regular file now holds the Running name, so it cannot be listed as a folder.
        Files.write(running.toPath(), new byte[0]);
        assertEquals(0, list(openShowingAll()).getChildCount());
    }

    @Test
    public void listTakesDateTimePositionAndEnvironmentFromTheNameAndFiltersWholeDays() throws IOException {
        // Copies placed around the picked range: edges just inside and just outside whole days, a
        // name without the firstInterval part and a Run_Original name. The last two are expected
        // to be left out even though their date is inside the range.
        copy(BACK, "Run_Result 2016.02.29 23.59.59 Back0 0firstInterval 0.txt");
        copy(LEFT, "Run_Result 2016.03.01 00.00.00 Left0 0firstInterval 0.txt");
        copy(BACK, "Run_Result 2016.03.01 12.00.00 Back1 1.txt");
        copy(BACK, "Run_Original 2016.03.01 12.00.00 Back1 0firstInterval 0.txt");
        copy(BACK, "Run_Result 2016.03.02 23.59.59 Back0 0firstInterval 0.txt");
        copy(RIGHT, "Run_Result 2016.03.03 00.00.00 Right1 0firstInterval 0.txt");
        YourStory story = open();
        // DatePicker months count from zero, so this picks March 1 to March 2, 2016. The leap day
        // and March 3 fall outside, while 00:00:00 on the first day and 23:59:59 on the last are
        // kept.
        pick(2016, 2, 1, 2016, 2, 2);

        assertEquals(2, list(story).getChildCount());
        // The two kept runs are copies of LEFT (74) and BACK (78), so (74 + 78) / 2 = 76.
        assertEquals("76", text(story, R.id.your_story_main_percentage_text));
        Intent left = tap(row(story, "3/1/16, 12:00 AM"));
        assertEquals("2016.03.01 00.00.00", left.getStringExtra("Date"));
        // A Left run maps to Type 1 and a Back run to Type 0; both the Left0 and Back0 names give
        // Environment 0.
        assertEquals(1, left.getIntExtra("Type", -1));
        assertEquals(0, left.getIntExtra("Environment", -1));
        Intent back = tap(row(story, "3/2/16, 11:59 PM"));
        assertEquals(0, back.getIntExtra("Type", -1));
        assertEquals(0, back.getIntExtra("Environment", -1));

        story = open();
        // A range in 2014 matches no file, so the no-files dialog appears, and its negative button
        // closes the screen.
        pick(2014, 0, 1, 2014, 11, 31);
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(story.getString(R.string.sorry_no_files_message), shadowOf(none).getMessage().toString());
        press(none, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(story.isFinishing());
    }

    @Test
    public void compareNeedsTheLicenceAndExactlyTwoRunsOfOnePosition() throws IOException {
        copy(BACK, "Run_Result 2015.09.12 08.00.00 Back0 0firstInterval 0.txt");
        copy(BACK, "Run_Result 2015.09.13 08.00.00 Back0 0firstInterval 0.txt");
        YourStory story = openShowingAll();
        TableRow back = row(story, "9/10/15, 5:30 PM");
        // One tick without a pro licence: compare starts nothing.
        tick(back);
        story.findViewById(R.id.your_story_compare).performClick();
        assertNull(AppHost.nextStarted()); // not pro

        // From here compare() turns the licence on, and a single tick is not enough.
        compare(story);
        assertEquals(story.getString(R.string.please_select_two), ShadowToast.getTextOfLatestToast());
        // Ticking a Right run next to a ticked Back run is refused with a toast.
        tick(row(story, "9/10/15, 5:40 PM"));
        assertEquals(story.getString(R.string.select_same_device_runs), ShadowToast.getTextOfLatestToast());
        tick(row(story, "9/12/15, 8:00 AM"));
        // A third tick among runs of one position is undone at once, and a toast explains why.
        CheckBox third = (CheckBox) row(story, "9/13/15, 8:00 AM").getChildAt(1);
        third.performClick();
        assertFalse(third.isChecked());
        assertEquals(story.getString(R.string.choose_only_two_runs), ShadowToast.getTextOfLatestToast());
        ((CheckBox) back.getChildAt(1)).performClick();
        // Unticking the first back run above made room for the 9/13 run.
        tick(row(story, "9/13/15, 8:00 AM"));
        compare(story);
        Intent started = AppHost.nextStarted();
        assertEquals(CompareBack.class.getName(), started.getComponent().getClassName());
        // Concatenated so the check holds whichever run lands in 1Date or 2Date.
        assertTrue((started.getStringExtra("1Date") + started.getStringExtra("2Date")).contains("2015.09.13 08.00.00"));
    }

    private YourStory open() {
        // Launches home, taps its YourStory button and follows to the YourStory activity it
        // starts.
        AppHost.launch().findViewById(R.id.your_story_button_main).performClick();
        YourStory story = AppHost.follow();
        while (AppHost.nextStarted() != null) { } // the home screen's Bluetooth and permission prompts
        return story;
    }

    private YourStory openShowingAll() {
        YourStory story = open();
        // The negative button of the opening date dialog lists every run with no date filter.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        return story;
    }

    /**
     * Months are zero-based, as DatePicker.updateDate takes them. Sets both pickers of the opening
     * dialog, then confirms.
     */
    private static void pick(int fromYear, int fromMonth, int fromDay, int toYear, int toMonth, int toDay) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) picker.findViewById(R.id.dpStartDate)).updateDate(fromYear, fromMonth, fromDay);
        ((DatePicker) picker.findViewById(R.id.dpEndDate)).updateDate(toYear, toMonth, toDay);
        press(picker, AlertDialog.BUTTON_POSITIVE);
    }

    /** Adds a copy of a sample run under another name, ticks the two rows and compares them. */
    private <T extends Activity> T compareWithACopy(String sample, String name, String first, String second)
            throws IOException {
        copy(sample, name);
        YourStory story = openShowingAll();
        tick(row(story, first));
        tick(row(story, second));
        // Returns whichever compare activity the two ticked rows started, typed by the caller.
        compare(story);
        return AppHost.follow();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppHost.idle(0);
    }

    private void compare(YourStory story) {
        // Set before every click, so each compare call passes the licence check whatever was
        // stored before.
        prefs.edit().putInt("isProLicense", 1).apply();
        story.findViewById(R.id.your_story_compare).performClick();
    }

    /**
     * A corrupt run starts no activity and shows the corrupt-file toast. Resetting the toasts
     * keeps a later call from passing on this one.
     */
    private static void assertCorrupt() {
        assertNull(AppHost.nextStarted());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sorry_corrupt_file),
                ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    private void copy(String sample, String name) throws IOException {
        // Files.copy refuses an existing target, so each new name must not already be in the
        // folder.
        Files.copy(new File(running, sample).toPath(), new File(running, name).toPath());
    }

    private static TableLayout list(YourStory story) {
        return (TableLayout) story.findViewById(R.id.your_story_list_details);
    }

    /**
     * Matches the text of each row's first child against the label and fails the test when no row
     * has it.
     */
    private static TableRow row(YourStory story, String date) {
        TableLayout list = list(story);
        for (int i = 0; i < list.getChildCount(); i++) {
            TableRow row = (TableRow) list.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().toString().equals(date)) {
                return row;
            }
        }
        throw new AssertionError("no row " + date);
    }

    private static Intent tap(View row) {
        row.performClick();
        // Returns the intent the tap started, or null when nothing was started.
        return AppHost.nextStarted();
    }

    private static void tick(TableRow row) {
        ((CheckBox) row.getChildAt(1)).performClick();
    }

    private static int icon(TableRow row) {
        // Reads, through the drawable's Robolectric shadow, the resource id the icon was created
        // from.
        return shadowOf(((ImageView) row.getChildAt(2)).getDrawable()).getCreatedFromResId();
    }

    private static String text(YourStory story, int id) {
        return ((TextView) story.findViewById(id)).getText().toString();
    }

    private static String graph(Activity screen, int id) {
        // Returns the HTML last loaded into the graph's WebView, where tests look for its
        // JavaScript variable lines.
        return shadowOf((WebView) screen.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }
}
