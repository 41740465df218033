/*
 * Robolectric tests of the Preferences screen and the screens it opens, each reached from the home
 * screen's Setup footer button. openPreferences stores a signed-in user with a phone id and name,
 * adds a default setup row, bonds two named Bluetooth sensors and starts the AppHost server before
 * launching home. Each test therefore begins with a sensor list and a server that records
 * pairings. The tests check choosing a device and the Live start it allows, saving personal info
 * and indoor speed, closing the reopened setup and instruction pagers, the About version text, and
 * that setDefaultValues fills only absent keys.
 */
package com.nortaria.wivarunning.Preferences;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.nortaria.wivarunning.AppHost;
import com.nortaria.wivarunning.Instructions.InstructionsPager;
import com.nortaria.wivarunning.Live.LiveActivity;
import com.nortaria.wivarunning.MainActivities.YourTracks;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.nortaria.wivarunning.SetupPages.TypeSetupSwipe.TypeSetupPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.LinkedHashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * MAC of the second bonded sensor; expected both as the stored selection and as Live's address
     * extra.
     */
    private static final String FOOT_MAC = "66:77:88:99:AA:BB";

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void chosenSensorLetsLiveStart() {
        Preferences preferences = openPreferences();
        // With no device chosen, the Live button shows a dialog titled device_not_selected instead
        // of starting Live.
        preferences.findViewById(R.id.live_footer_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(preferences.getString(R.string.device_not_selected), shadowOf(dialog).getTitle());
        // The positive button leads to a new Preferences screen, which the rest of the test uses.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        preferences = AppHost.follow();

        ListView list = (ListView) preferences.findViewById(R.id.devices_list);
        // Both bonded sensors are listed in bonding order, so position 1 is the foot sensor.
        assertEquals(2, list.getCount());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(FOOT_MAC, prefs.getString("selectedDevice", null));
        assertEquals("Sensor Foot", prefs.getString("sensorName", null));
        assertEquals("Sensor: Sensor Foot", ((TextView) preferences.findViewById(R.id.sensor_text)).getText().toString());
        // Choosing a sensor is reported to the server as a wiva_pairings call built from the
        // userId, deviceId and deviceName stored in openPreferences. The wait ends once exactly
        // one such record is held.
        AppHost.waitFor(() -> AppHost.serverHeld("records", "call", "wiva_pairings", "user_id", "7",
                "sensor_id", "Sensor Foot", "phone_id", "AB12", "phone_name", "Acme") == 1);

        // Now Live starts, given the chosen sensor's address.
        preferences.findViewById(R.id.live_footer_button).performClick();
        Intent live = AppHost.nextStarted();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(FOOT_MAC, live.getStringExtra("STR_ADDRESS"));
    }

    @Test
    public void personalInfoSavesOnBack() {
        openPreferences().findViewById(R.id.personal_info_text).performClick();
        PersonalInfo info = AppHost.follow();
        ((RadioButton) info.findViewById(R.id.radioFemale)).setChecked(true);
        ((EditText) info.findViewById(R.id.height_value)).setText("181.5");
        ((EditText) info.findViewById(R.id.weight_value)).setText("72");
        // Preferences.setDefaultValues, called on saving, puts it back.
        prefs.edit().remove("indoorSpeed").apply();
        // Going back saves the form and closes the screen.
        info.onBackPressed();

        assertTrue(info.isFinishing());
        // Female is stored as Gender true; height and weight are floats compared exactly.
        assertTrue(prefs.getBoolean("Gender", false));
        assertEquals(181.5f, prefs.getFloat("Height", 0), 0);
        assertEquals(72f, prefs.getFloat("Weight", 0), 0);
        // indoorSpeed, removed above, is back at its default of 12.
        assertEquals("12", prefs.getString("indoorSpeed", null));

        // An emptied field keeps its stored value; the other is saved.
        ((EditText) info.findViewById(R.id.height_value)).setText("");
        ((EditText) info.findViewById(R.id.weight_value)).setText("70");
        // Saves again from the same screen object, and only the filled field changes.
        info.onBackPressed();
        assertEquals(181.5f, prefs.getFloat("Height", 0), 0);
        assertEquals(70f, prefs.getFloat("Weight", 0), 0);
    }

    @Test
    public void typeSetupClosesBackToPreferences() {
        openPreferences().findViewById(R.id.type_setup_text).performClick();
        TypeSetupPager typeSetup = AppHost.follow();
        // Its inner back button finishes it without starting another screen.
        typeSetup.findViewById(R.id.inner_back_button).performClick();
        assertTrue(typeSetup.isFinishing());
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void reopenedInstructionsOnlyClose() {
        openPreferences().findViewById(R.id.instructions_text).performClick();
        InstructionsPager pager = AppHost.follow();
        // Opened from Preferences, the pager's end button only finishes it, and nothing else is
        // started.
        pager.findViewById(R.id.instructions_end_button).performClick();
        assertTrue(pager.isFinishing());
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void aboutShowsVersion() {
        openPreferences().findViewById(R.id.about_text).performClick();
        PreferencesAbout about = AppHost.follow();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.appText)).getText().toString());
    }

    @Test
    public void indoorSpeedStoredOnLeaving() {
        Preferences preferences = openPreferences();
        EditText speed = (EditText) preferences.findViewById(R.id.indoor_speed_value);
        // The field shows the stored speed, 12 by default.
        assertEquals("12", speed.getText().toString());
        speed.setText("9.5");
        // Pausing the activity is what stores the field's text.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(preferences);
        assertEquals("9.5", prefs.getString("indoorSpeed", null));

        // A field that reads as no number keeps the stored speed, shown again on return.
        speed.setText(".");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(preferences);
        assertEquals("9.5", prefs.getString("indoorSpeed", null));
        // Resuming refills the field from storage, replacing the lone dot.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(preferences);
        assertEquals("9.5", speed.getText().toString());
    }

    @Test
    public void setDefaultValuesFillsOnlyItsMissingKeys() {
        // Preferences start empty here, so this call alone creates the two keys.
        Preferences.setDefaultValues(RuntimeEnvironment.getApplication());
        assertEquals("", prefs.getString("sensorName", null));
        assertEquals("12", prefs.getString("indoorSpeed", null));
        // Nothing else, "selectedDevice" above all, is created.
        assertEquals(2, prefs.getAll().size());

        // Values already present, even ones that differ from the defaults, are left as they are.
        prefs.edit().putString("sensorName", "Sensor Foot").putString("indoorSpeed", "9").apply();
        Preferences.setDefaultValues(RuntimeEnvironment.getApplication());
        assertEquals("Sensor Foot", prefs.getString("sensorName", null));
        assertEquals("9", prefs.getString("indoorSpeed", null));
    }

    /** Signed in, with two paired sensors; home, then the footer's Setup button. */
    private Preferences openPreferences() {
        // These user and phone values reappear in the pairing record the sensor test waits for.
        prefs.edit().putInt("seenInstructions", 1).putBoolean("userLoggedIn", true).putInt("userId", 7)
                .putString("deviceId", "AB12").putString("deviceName", "Acme").apply();
        new SetupTableSQLiteHelper(RuntimeEnvironment.getApplication()).addDefaultRow();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice back = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(back).setName("Sensor Back");
        BluetoothDevice foot = adapter.getRemoteDevice(FOOT_MAC);
        shadowOf(foot).setName("Sensor Foot");
        // LinkedHashSet keeps the back sensor first and the foot sensor second, the order the
        // device list shows.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(back, foot)));

        // Started before launch, so records held by the server can be checked once a sensor is
        // chosen.
        AppHost.startServer();
        YourTracks home = AppHost.launch();
        home.findViewById(R.id.setup_footer_button).performClick();
        // Follows to the Preferences activity that the Setup button started.
        Preferences preferences = AppHost.follow();
        // Home's permission request is left to the phone.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return preferences;
    }
}
