/*
 * Robolectric tests that drive the running-setup screens through AppHost: the RunningSetup summary
 * reached from the home screen's New Run button, its section edit pages, the TypeSetupPager and
 * the long-press running-type picker. Each test seeds the setup row through SetupTableSQLiteHelper
 * and default SharedPreferences, taps views, then checks both what the screens show and what was
 * written back to the row or the preferences. A section edit is a fixed round trip: the summary
 * finishes, the page opens, its header back button stores the values and a new summary starts, so
 * helpers follow each started activity in turn.
 */
package com.nortaria.wivarunning.SetupPages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nortaria.wivarunning.AppHost;
import com.nortaria.wivarunning.MainActivities.YourTracks;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.nortaria.wivarunning.SetupPages.TypeSetupSwipe.TypeSetupPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RunningSetupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Shared with the screens under test: values written here are what RunningSetup and the
     * section pages load, and what their back buttons store is read back here with getSetup.
     */
    private final SetupTableSQLiteHelper db = new SetupTableSQLiteHelper(app);

    /**
     * Position 1 with environment 1 shows every stored column unchanged in its summary text. The
     * pelvis heading and a pelvis value turn grey while striking stays black, and confirming the
     * directions dialog records that it was shown.
     */
    @Test
    public void newRunShowsEveryStoredValueAndGreysThePelvisForALeg() {
        RunningSetup setup = newRun("type_location", "1", "type_environment", "1", "pelvis_tilt", "7.5");

        HashMap<String, String> row = db.getSetup();
        // columns and ids are parallel arrays, where entry i of one names the column whose value
        // must appear in the view at entry i of the other, so a new column needs its id at the
        // same index.
        String[] columns = {"pronation_pronation", "pronation_neutral", "pronation_supination", "speedtime_speed",
                "speedtime_time", "speedtime_tempo", "stepdistance_steps", "stepdistance_distance", "stride_contact",
                "stride_lenght", "stride_rate", "striking_heel", "striking_midfoot", "striking_forefoot",
                "pelvis_height", "pelvis_tilt", "pelvis_obliquity", "pelvis_rotation"};
        int[] ids = {R.id.pronation_pronation_summary_text, R.id.pronation_neutral_summary_text,
                R.id.pronation_supination_summary_text, R.id.speedtime_speed_summary_text,
                R.id.speedtime_time_summary_text, R.id.speedtime_tempo_summary_text, R.id.stepdistance_steps_summary_text,
                R.id.stepdistance_distance_summary_text, R.id.stride_contact_summary_text,
                R.id.stride_contact_lenght_summary_text, R.id.stride_conact_rate_summary_text,
                R.id.striking_heel_summary_text, R.id.striking_mid_foot_summary_text, R.id.striking_fore_foot_summary_text,
                R.id.pelvis_height_summary_text, R.id.pelvis_tilt_summary_text, R.id.pelvis_obliquity_summary_text,
                R.id.pelvis_rotation_summary_text};
        for (int i = 0; i < ids.length; i++) {
            // The column name is the failure message, so a mismatch names the field rather than an
            // index.
            assertEquals(columns[i], row.get(columns[i]), text(setup, ids[i]));
        }
        assertEquals(app.getString(R.string.device_position_left_leg), text(setup, R.id.new_run_wiva_position));
        assertEquals(app.getString(R.string.outdoor), text(setup, R.id.new_run_environment));
        // Grey is the darker_background colour, used at position 1 for both the pelvis heading and
        // its values.
        assertEquals(grey(), color(setup, R.id.new_run_pelvis_text));
        assertEquals(grey(), color(setup, R.id.pelvis_tilt_summary_text));
        assertEquals(app.getColor(R.color.black), color(setup, R.id.new_run_striking_text));

        // The latest dialog is the directions message shown on opening a new run, and its positive
        // button sets shownNewRunMessage.
        AlertDialog directions = ShadowAlertDialog.getLatestAlertDialog();
        directions.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(10);
        assertTrue(prefs.getBoolean("shownNewRunMessage", false));
    }

    /**
     * Each edit is one step from the default row, read from the freshly reopened summary: heel
     * minus shows 85, pronation minus 5, contact time plus 13 and speed plus 13.
     */
    @Test
    public void eachSectionOpensItsPageWhichStoresItsColumnsAndReturns() {
        RunningSetup setup = newRun("type_location", "1", "pelvis_height", "5.6");
        setup = edit(setup, R.id.new_run_striking_clickable_linear_layout, R.id.striking_heel_minus);
        assertEquals("85", text(setup, R.id.striking_heel_summary_text));
        setup = edit(setup, R.id.new_run_pronation_clickable_linear_layout, R.id.pronation_pronation_minus);
        assertEquals("5", text(setup, R.id.pronation_pronation_summary_text));
        setup = edit(setup, R.id.new_run_stride_clickable, R.id.stride_contact_time_plus);
        assertEquals("13", text(setup, R.id.stride_contact_summary_text));
        setup = edit(setup, R.id.clickable_speedtime_linearlayout, R.id.speedtime_speed_plus);
        assertEquals("13", text(setup, R.id.speedtime_speed_summary_text));

        // Pelvis is greyed out at position 1, so the row is switched to position 0 and the summary
        // reopened before the pelvis section can be edited. pelvis_height keeps the 5.6 seeded by
        // newRun while tilt steps to 6.
        db.updateSingleSetup(new String[]{"type_location"}, new String[]{"0"});
        setup = edit(AppHost.<RunningSetup>open(new Intent(app, RunningSetup.class)),
                R.id.new_run_pelvis_clickable, R.id.pelvis_tilt_plus);
        assertEquals("6", text(setup, R.id.pelvis_tilt_summary_text));
        assertEquals("5.6", text(setup, R.id.pelvis_height_summary_text));
    }

    @Test
    public void stepDistanceSectionOpensItsPageWhichStoresStepsAndDistance() {
        // speedtime_time 121 and distance 19 are seeded, and the summary recomputes the linked
        // values after distance plus (19 to 20) and steps plus (32000 to 32100).
        RunningSetup setup = newRun("speedtime_time", "121", "stepdistance_distance", "19");
        assertEquals("32000", text(setup, R.id.stepdistance_steps_summary_text));

        setup.findViewById(R.id.new_run_stepdistance_clickable).performClick();
        StepDistanceSetup page = AppHost.follow();
        assertEquals("19", text(page, R.id.stepdistance_km_value));
        page.findViewById(R.id.stepdistance_distance_plus).performClick();
        page.findViewById(R.id.stepdistance_steps_plus).performClick();
        page.findViewById(R.id.inner_back_button).performClick();

        setup = AppHost.follow();
        assertEquals("32100", text(setup, R.id.stepdistance_steps_summary_text));
        assertEquals("20", text(setup, R.id.stepdistance_distance_summary_text));
        // Speed is 20 km over 121 minutes, 20·60/121 ≈ 9.92, shown as 9, and tempo is 121/20 =
        // 6.05 minutes per km.
        assertEquals("9", text(setup, R.id.speedtime_speed_summary_text));
        assertEquals("6.05", text(setup, R.id.speedtime_tempo_summary_text));
        // Stride length follows distance per step, 20 km / 32100 steps ≈ 0.623 m, so the text
        // starts with 62.3 and only that prefix is checked because further digits follow.
        assertTrue(text(setup, R.id.stride_contact_lenght_summary_text).startsWith("62.3"));
    }

    /**
     * Running type 3 is stored before launch at position 2. Long-pressing a section opens the
     * radio picker without the pelvis radio and with the speed-time radio checked for type 3.
     */
    @Test
    public void longPressShowsTheRunningTypesAndARadioStoresIt() {
        prefs.edit().putInt("currentRunningType", 3).apply();
        RunningSetup setup = newRun("type_location", "2");

        setup.findViewById(R.id.new_run_stepdistance_clickable).performLongClick();
        assertEquals(View.GONE, setup.findViewById(R.id.radio_button_pelvis).getVisibility());
        for (int radio : new int[]{R.id.radio_button_foot_strike_type, R.id.radio_button_foot_support_type,
                R.id.radio_button_stride, R.id.radio_button_foot_speedtime}) {
            assertEquals(View.VISIBLE, setup.findViewById(radio).getVisibility());
        }
        assertTrue(((CompoundButton) setup.findViewById(R.id.radio_button_foot_speedtime)).isChecked());

        // Choosing foot support stores type 1 and hides that radio again.
        setup.findViewById(R.id.radio_button_foot_support_type).performClick();
        assertEquals(1, prefs.getInt("currentRunningType", -1));
        assertEquals(View.GONE, setup.findViewById(R.id.radio_button_foot_support_type).getVisibility());
    }

    /**
     * From position 0 the type section starts TypeSetupPager with Location set to MainActivity,
     * and its pages, checkboxes and back handling are checked with GPS switched off.
     */
    @Test
    public void typeSectionOpensThePagerWhoseChoicesAreStoredAskingForGpsOutdoors() {
        RunningSetup setup = newRun("type_location", "0");
        setup.findViewById(R.id.new_run_type_clickable).performClick();
        Intent intent = AppHost.nextStarted();
        assertEquals("MainActivity", intent.getStringExtra("Location"));
        TypeSetupPager pager = AppHost.open(intent);
        ViewPager pages = (ViewPager) pager.findViewById(R.id.type_setup_pager);

        // There are three pages at first. Checking the run-mode box on the last page leaves two,
        // and checking the position box on page 1 moves the current item to 2.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        pager.findViewById(R.id.wiva_run_mode_checkbox).performClick();
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        pager.findViewById(R.id.wiva_position_checkbox).performClick();
        assertEquals(2, pages.getCurrentItem());

        // GPS is disabled so that leaving with the outdoor environment raises the enable-GPS
        // question instead of finishing.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Activity handles back on the key-up of a tracked key-down, so both events are sent.
        pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(pager.isFinishing()); // the GPS question stays
        // The choices are stored before the dialog is answered: position 2 and environment 1 in
        // the row, device position 2 in preferences, and no activity started yet.
        assertEquals("2", db.getSetup().get("type_location"));
        assertEquals("1", db.getSetup().get("type_environment"));
        assertEquals(2, prefs.getInt("currentRunningDevicePosition", -1));
        assertNull(AppHost.nextStarted());

        AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.outdoor_running_should_enable), shadowOf(gps).getMessage());
        // Declining GPS finishes the pager and returns to a summary that now shows the right leg
        // and outdoor.
        gps.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(10);
        assertTrue(pager.isFinishing());
        setup = AppHost.follow();
        assertEquals(app.getString(R.string.device_position_right_leg), text(setup, R.id.new_run_wiva_position));
        assertEquals(app.getString(R.string.outdoor), text(setup, R.id.new_run_environment));
    }

    /**
     * Striking percents move in steps of 5 between 0 and 100, and a plus adds only what a total of
     * 100 leaves. Values typed into the fields are kept, or clamped when focus leaves.
     */
    @Test
    public void percentsStepByFiveAndNeverTotalMoreThanHundred() {
        StrikingSetup page = AppHost.open(new Intent(app, StrikingSetup.class));
        TextView heel = (TextView) page.findViewById(R.id.striking_heel_percent_value);
        TextView mid = (TextView) page.findViewById(R.id.striking_mid_foot_percent_value);
        TextView fore = (TextView) page.findViewById(R.id.striking_fore_foot_percent_value);

        page.findViewById(R.id.striking_fore_foot_plus).performClick();
        assertEquals("5", fore.getText().toString());
        page.findViewById(R.id.striking_mid_foot_minus).performClick();
        page.findViewById(R.id.striking_mid_foot_minus).performClick();
        assertEquals("0", mid.getText().toString());
        page.findViewById(R.id.striking_heel_minus).performClick();
        assertEquals("85", heel.getText().toString());
        page.findViewById(R.id.striking_mid_foot_plus).performClick();
        assertEquals("5", mid.getText().toString());

        // 40 + 30 + 27 = 97, so heel plus can add only 3 to reach 43, and mid plus then finds the
        // total at 100 and leaves 30.
        heel.setText("40");
        mid.setText("30");
        fore.setText("27");
        page.findViewById(R.id.striking_heel_plus).performClick();
        assertEquals("43", heel.getText().toString());
        page.findViewById(R.id.striking_mid_foot_plus).performClick();
        assertEquals("30", mid.getText().toString());
        // With a typed total above 100 a plus changes nothing.
        fore.setText("40"); // typed values totalling 113
        page.findViewById(R.id.striking_fore_foot_plus).performClick();
        assertEquals("40", fore.getText().toString());

        // After focus leaves, one minus step from 81.62 shows 76, a whole number.
        heel.setText("81.62"); // a trial run's target keeps its decimals
        heel.getOnFocusChangeListener().onFocusChange(heel, false);
        page.findViewById(R.id.striking_heel_minus).performClick();
        assertEquals("76", heel.getText().toString());

        // A typed 150 is clamped to 100 when the field loses focus, and back stores that value.
        heel.setText("150");
        heel.getOnFocusChangeListener().onFocusChange(heel, false);
        assertEquals("100", heel.getText().toString());
        page.findViewById(R.id.inner_back_button).performClick();
        assertEquals("100", db.getSetup().get("striking_heel"));
    }

    /**
     * On each section page, clearing a focused field and pressing its plus counts the empty field
     * as zero and gives one step: 1.0 for decimal fields and 5 for percents.
     */
    @Test
    public void aClearedOrHalfTypedFieldCountsAsZero() {
        db.addDefaultRow();
        // page, field cleared while it has focus, button then pressed, value shown
        Object[][] cases = {
                {PelvisSetup.class, R.id.pelvis_height_value, R.id.pelvis_height_plus, "1.0"},
                {PronationSetup.class, R.id.pronation_pronation_percent_value, R.id.pronation_pronation_plus, "5"},
                {StrideSetup.class, R.id.stride_contact_time_millisecond_value, R.id.stride_contact_time_plus, "1.0"},
                {StrikingSetup.class, R.id.striking_heel_percent_value, R.id.striking_heel_plus, "5"},
                {SpeedTimeSetup.class, R.id.speedtime_speed_value, R.id.speedtime_speed_plus, "1.0"},
                {StepDistanceSetup.class, R.id.stepdistance_km_value, R.id.stepdistance_distance_plus, "1.0"}};
        for (Object[] c : cases) {
            Activity page = AppHost.open(new Intent(app, (Class<?>) c[0]));
            TextView field = (TextView) page.findViewById((Integer) c[1]);
            field.requestFocus();
            field.setText("");
            page.findViewById((Integer) c[2]).performClick();
            // c[0].toString() names the page class in the failure message.
            assertEquals(c[0].toString(), c[3], field.getText().toString());
        }

        // leaving with a focused field cleared or holding only "." saves 0
        SpeedTimeSetup speedTime = AppHost.open(new Intent(app, SpeedTimeSetup.class));
        // On speed-time, a lone "." in the distance field raises a toast. Leaving with speed
        // cleared then stores 0 for both speed and distance.
        TextView distance = (TextView) speedTime.findViewById(R.id.stepdistance_km_value);
        distance.setText(".");
        assertEquals("Please enter a valid number.", ShadowToast.getTextOfLatestToast());
        TextView speed = (TextView) speedTime.findViewById(R.id.speedtime_speed_value);
        speed.requestFocus();
        speed.setText("");
        speedTime.findViewById(R.id.inner_back_button).performClick();
        assertEquals(0, Float.parseFloat(db.getSetup().get("speedtime_speed")), 0);
        assertEquals(0, Float.parseFloat(db.getSetup().get("stepdistance_distance")), 0);

        // The steps field gets ".", loses focus to the distance field and regains it before being
        // cleared, so both the half-typed and the empty value go through focus changes before back
        // stores 0.
        StepDistanceSetup stepDistance = AppHost.open(new Intent(app, StepDistanceSetup.class));
        TextView steps = (TextView) stepDistance.findViewById(R.id.stepdistance_footsteps_value);
        steps.requestFocus();
        steps.setText(".");
        stepDistance.findViewById(R.id.stepdistance_km_value).requestFocus();
        steps.requestFocus();
        steps.setText("");
        stepDistance.findViewById(R.id.inner_back_button).performClick();
        assertEquals(0, Float.parseFloat(db.getSetup().get("stepdistance_steps")), 0);
    }

    /**
     * After each of speed plus, time plus, tempo minus and distance plus, the four values must
     * still satisfy km = speed·time/60 and time = pace·km within 0.01.
     */
    @Test
    public void speedTimePaceAndDistanceStayConsistent() {
        SpeedTimeSetup page = AppHost.open(new Intent(app, SpeedTimeSetup.class));
        for (int button : new int[]{R.id.speedtime_speed_plus, R.id.speedtime_time_plus, R.id.speedtime_tempo_minus,
                R.id.stepdistance_distance_plus}) {
            page.findViewById(button).performClick();
            float speed = number(page, R.id.speedtime_speed_value), time = number(page, R.id.speedtime_minutes_value);
            float pace = number(page, R.id.speedtime_minutes_km_value), km = number(page, R.id.stepdistance_km_value);
            assertEquals(km, speed * time / 60, 0.01);
            assertEquals(time, pace * km, 0.01);
        }
        // The row already holds the shown speed before back is pressed.
        assertEquals(number(page, R.id.speedtime_speed_value), Float.parseFloat(db.getSetup().get("speedtime_speed")), 0.01);

        page.findViewById(R.id.inner_back_button).performClick();
        HashMap<String, String> row = db.getSetup();
        // The single distance plus leaves 11 km stored, and the stored speed and time must still
        // give that distance.
        assertEquals("11", row.get("stepdistance_distance"));
        assertEquals(11, Float.parseFloat(row.get("speedtime_speed")) * Float.parseFloat(row.get("speedtime_time")) / 60, 0.01);
    }

    /**
     * At the default row's position the striking, pronation and stride sections are grey, not
     * clickable, and start nothing on click or long press. The stride radio stays hidden even when
     * the pelvis long press opens the picker, and at position 1 pelvis behaves the same way.
     */
    @Test
    public void sectionsThatDoNotApplyToThePositionAreGreyAndDoNotOpen() {
        db.addDefaultRow();
        RunningSetup back = AppHost.open(new Intent(app, RunningSetup.class));
        for (int section : new int[]{R.id.new_run_striking_clickable_linear_layout,
                R.id.new_run_pronation_clickable_linear_layout, R.id.new_run_stride_clickable}) {
            assertFalse(back.findViewById(section).isClickable());
            back.findViewById(section).performClick();
            back.findViewById(section).performLongClick();
        }
        // nextStarted is null because none of the clicks or long presses started an activity.
        assertNull(AppHost.nextStarted());
        assertEquals(grey(), color(back, R.id.new_run_stride_text));
        assertEquals(View.GONE, back.findViewById(R.id.radio_button_stride).getVisibility());
        back.findViewById(R.id.new_run_pelvis_clickable).performLongClick();
        assertEquals(View.VISIBLE, back.findViewById(R.id.radio_button_pelvis).getVisibility());
        assertEquals(View.GONE, back.findViewById(R.id.radio_button_stride).getVisibility());

        db.updateSingleSetup(new String[]{"type_location"}, new String[]{"1"});
        RunningSetup leg = AppHost.open(new Intent(app, RunningSetup.class));
        assertFalse(leg.findViewById(R.id.new_run_pelvis_clickable).isClickable());
        leg.findViewById(R.id.new_run_pelvis_clickable).performClick();
        leg.findViewById(R.id.new_run_pelvis_clickable).performLongClick();
        assertNull(AppHost.nextStarted());
        assertEquals(View.GONE, leg.findViewById(R.id.radio_button_pelvis).getVisibility());
    }

    /**
     * Backing out of the pager at position 0 sets running type 5 whatever it was, while positions
     * 1 and 2 turn type 5 into 0 and leave type 3 alone.
     */
    @Test
    public void backForcesPelvisTypeAndLegsResetOnlyThePelvisType() {
        db.addDefaultRow();
        Intent intent = new Intent(app, TypeSetupPager.class).putExtra("Location", "MainActivity");
        // position, running type before, running type after
        int[][] cases = {{0, 3, 5}, {1, 5, 0}, {1, 3, 3}, {2, 5, 0}, {2, 3, 3}};
        for (int[] c : cases) {
            prefs.edit().putInt("currentRunningType", c[1]).apply();
            TypeSetupPager pager = AppHost.open(intent);
            ((ViewPager) pager.findViewById(R.id.type_setup_pager)).setCurrentItem(c[0]);
            pager.findViewById(R.id.inner_back_button).performClick();
            // The message names the failing case.
            assertEquals("position " + c[0] + " type " + c[1], c[2], prefs.getInt("currentRunningType", -1));
        }
    }

    /** Home screen after an earlier first launch (which wrote the setup row), then New Run. */
    private RunningSetup newRun(String... columnsAndValues) {
        // addDefaultRow writes the setup row that the pairs then update.
        db.addDefaultRow();
        // Arguments alternate column and value, so ("pelvis_tilt", "7.5") gives one column and one
        // value. With an odd count, the integer division drops the last name.
        String[] columns = new String[columnsAndValues.length / 2];
        String[] values = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = columnsAndValues[2 * i];
            values[i] = columnsAndValues[2 * i + 1];
        }
        db.updateSingleSetup(columns, values);
        // seenInstructions and userLoggedIn are set before launch so that it opens YourTracks.
        prefs.edit().putInt("seenInstructions", 1).putBoolean("userLoggedIn", true).apply();
        YourTracks home = AppHost.launch();
        // Activities started during the launch are cleared so that follow takes the one started by
        // the New Run button.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.new_run_button_main).performClick();
        return AppHost.follow();
    }

    /** Taps a section, presses one button on its page, leaves by the header and returns the one summary it reopens. */
    private static RunningSetup edit(RunningSetup setup, int section, int button) {
        // Opening a section finishes the summary, and leaving the page finishes the page and
        // starts a new summary. nextStarted being null shows that only one was started.
        setup.findViewById(section).performClick();
        assertTrue(setup.isFinishing());
        Activity page = AppHost.follow();
        page.findViewById(button).performClick();
        page.findViewById(R.id.inner_back_button).performClick();
        assertTrue(page.isFinishing());
        RunningSetup summary = AppHost.follow();
        assertNull(AppHost.nextStarted());
        return summary;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static float number(Activity activity, int id) {
        return Float.parseFloat(text(activity, id));
    }

    /**
     * The int is compared with resolved colours such as grey() or R.color.black.
     */
    private static int color(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Instance method because it reads the colour through app.
     */
    private int grey() {
        return app.getColor(R.color.darker_background);
    }
}
