/*
 * Checks what the app does at start-up under Robolectric. The first launch seeds default
 * preferences, the setup table and the sample run files, then shows a three-page instructions
 * pager whose end button leads to the sign-in screen. Later launches go to sign-in or, once a user
 * is logged in, to the home screen. Both tests read the app's default SharedPreferences through
 * the prefs field and move between screens through AppHost.
 */
package com.nortaria.wivarunning.FirstActivities;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaria.wivarunning.AppHost;
import com.nortaria.wivarunning.Instructions.InstructionsPager;
import com.nortaria.wivarunning.MainActivities.YourTracks;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * These are the same default preferences the screens write, so the asserts read what the app
     * stored and tests can set flags before a launch.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void firstLaunchSeedsAndShowsInstructionsThenSignIn() {
        InstructionsPager pager = AppHost.launch();

        // The read defaults (0, null) differ from the expected values, so a key missing after
        // seeding fails the assert instead of passing by default.
        assertEquals(60f, prefs.getFloat("Weight", 0), 0);
        assertEquals("12", prefs.getString("indoorSpeed", null));
        assertEquals(1, prefs.getInt("intervalSetupValue", 0));
        // No sensor is chosen on a first launch.
        assertFalse(prefs.contains("selectedDevice"));
        assertEquals("0", new SetupTableSQLiteHelper(pager).getSetup().get("type_location"));
        File running = new File(Environment.getExternalStorageDirectory(), "Running");
        assertTrue(new File(running, "Run_Result 2015.09.10 17.30.59 Back1 0firstInterval 0.txt").length() > 0);
        // The Running folder holds exactly three entries once the first launch has copied its
        // files.
        assertEquals(3, running.list().length);

        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.instructions_pager);
        assertEquals(3, viewPager.getAdapter().getCount());
        // Moving to the last page gives its icon full alpha and dims the first one to 0.15.
        viewPager.setCurrentItem(2);
        assertEquals(1f, ((ImageView) pager.findViewById(R.id.icnThird)).getAlpha(), 0);
        assertEquals(0.15f, ((ImageView) pager.findViewById(R.id.icnFirst)).getAlpha(), 0.001);

        pager.findViewById(R.id.instructions_end_button).performClick();
        // Pressing the end button stores seenInstructions = 1, the flag the second test sets to
        // skip the pager.
        assertEquals(1, prefs.getInt("seenInstructions", 0));
        assertTrue(AppHost.follow() instanceof LoginScreen);
    }

    @Test
    public void laterLaunchGoesToSignInOrHome() {
        prefs.edit().putInt("seenInstructions", 1).apply();
        assertTrue(AppHost.launch() instanceof LoginScreen);

        // With userLoggedIn set, launch opens YourTracks, whose header shows the stored user name
        // and a version text ending in " 1.0".
        prefs.edit().putBoolean("userLoggedIn", true).putString("userUsername", "ann@mail.example").apply();
        YourTracks home = AppHost.launch();
        assertEquals("ann@mail.example", ((TextView) home.findViewById(R.id.appmailInfo)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.appVersionInfo)).getText().toString().endsWith(" 1.0"));
    }
}
