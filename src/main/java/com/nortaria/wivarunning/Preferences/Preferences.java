package com.nortaria.wivarunning.Preferences;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaria.wivarunning.DeviceConnection.BluetoothDevicesList;
import com.nortaria.wivarunning.DeviceConnection.Device;
import com.nortaria.wivarunning.Instructions.InstructionsPager;
import com.nortaria.wivarunning.Live.GlobalFooterButtons;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.nortaria.wivarunning.SetupPages.TypeSetupSwipe.TypeSetupPager;
import com.nortaria.wivarunning.Utility.MyUtilities;
import com.nortaria.wivarunning.Utility.wivaPairings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Settings screen: sensor choice, personal info, run type setup, instructions, about and the
 * treadmill speed of indoor runs.
 */
public class Preferences extends Activity {

    private SharedPreferences sharedPreferences;
    private GlobalFooterButtons footerButtons;
    private SetupTableSQLiteHelper db;
    private HashMap<String, String> setupSettings;
    private Button globalHeaderBack;
    private Button preferencesButton;
    private TextView sensorText;
    private ListView devicesList;
    private EditText indoorSpeed;
    private final List<Device> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferences);
        Typeface veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");

        db = new SetupTableSQLiteHelper(getApplicationContext());
        setupSettings = db.getSetup();
        footerButtons = new GlobalFooterButtons(Preferences.this, setupSettings);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        globalHeaderBack = (Button) findViewById(R.id.inner_back_button);
        globalHeaderBack.setTypeface(veneerTwo);
        preferencesButton = (Button) findViewById(R.id.setup_header_text);
        preferencesButton.setTypeface(veneerTwo);

        sensorText = (TextView) findViewById(R.id.sensor_text);
        sensorText.setTypeface(veneerTwo);
        sensorText.setText(getString(R.string.sensor) + " " + sharedPreferences.getString("sensorName", ""));
        ((TextView) findViewById(R.id.personal_info_text)).setTypeface(veneerTwo);
        ((TextView) findViewById(R.id.type_setup_text)).setTypeface(veneerTwo);
        ((TextView) findViewById(R.id.instructions_text)).setTypeface(veneerTwo);
        ((TextView) findViewById(R.id.about_text)).setTypeface(veneerTwo);
        ((TextView) findViewById(R.id.indoor_speed_text)).setTypeface(veneerTwo);
        indoorSpeed = (EditText) findViewById(R.id.indoor_speed_value);

        // The phone's paired devices. The adapter is null on phones without Bluetooth, and the
        // list then stays empty.
        BluetoothAdapter BA = BluetoothAdapter.getDefaultAdapter();
        if (BA != null) {
            for (BluetoothDevice device : BA.getBondedDevices()) {
                devices.add(new Device(device.getName(), device.getAddress()));
            }
        }
        devicesList = (ListView) findViewById(R.id.devices_list);
        devicesList.setAdapter(new BluetoothDevicesList(this, devices));
        // The list sits in a ScrollView, so it gets the height of all its rows.
        MyUtilities.setListViewHeightBasedOnChildren(devicesList);
        devicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The mere presence of "selectedDevice" lets the footer's Live start a run.
                Device device = devices.get(position);
                sharedPreferences.edit().putString("selectedDevice", device.getmac()).apply();
                sharedPreferences.edit().putString("sensorName", device.getNome()).apply();
                sensorText.setText(getString(R.string.sensor) + " " + device.getNome());

                new wivaPairings(String.valueOf(sharedPreferences.getInt("userId", -1)), device.getNome(),
                        sharedPreferences.getString("deviceId", ""), sharedPreferences.getString("deviceName", ""),
                        Preferences.this).insertToTable();
            }
        });
    }

    /**
     * The speed is read again on every return, so a change made in another Preferences screen
     * shows up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        indoorSpeed.setText(sharedPreferences.getString("indoorSpeed", "12"));
    }

    /**
     * Stores the speed as typed, on every way out of the screen, Live included, when it reads as
     * a number; otherwise the stored speed stays.
     */
    @Override
    protected void onPause() {
        super.onPause();
        String speed = indoorSpeed.getText().toString();
        try {
            Float.valueOf(speed);
            sharedPreferences.edit().putString("indoorSpeed", speed).apply();
        } catch (NumberFormatException notANumber) {
            // An empty field or a lone "." keeps the stored speed, which onResume shows again.
        }
    }

    public void personal_info_click(View view) {
        Intent personalInfo = new Intent(this, PersonalInfo.class);
        startActivity(personalInfo);
    }

    public void type_setup_click(View view) {
        Intent typeSetup = new Intent(this, TypeSetupPager.class);
        // TypeSetupPager switches on this String to know where to go back to.
        typeSetup.putExtra("Location", "Preferences");
        startActivity(typeSetup);
    }

    public void instructions_click(View view) {
        Intent instructions = new Intent(this, InstructionsPager.class);
        // Must be the String "true", not a boolean, for the end button to only close.
        instructions.putExtra("isFromPreferences", "true");
        startActivity(instructions);
    }

    public void about_click(View view) {
        Intent about = new Intent(this, PreferencesAbout.class);
        startActivity(about);
    }

    public void live_footer_button(View view) {
        footerButtons.live();
    }

    public void live_run_footer_button(View view) {
        footerButtons.run();
    }

    public void setup_footer_button(View view) {
        footerButtons.setup();
    }

    public void go_back_header_button(View view) {
        finish();
    }

    /**
     * Fills in the settings of this screen that are still absent with SplashScreen's defaults;
     * values already stored are left as they are. "selectedDevice" is never created here, as its
     * presence means a sensor was chosen.
     */
    public static void setDefaultValues(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (!sharedPreferences.contains("sensorName")) {
            sharedPreferences.edit().putString("sensorName", "").apply();
        }
        if (!sharedPreferences.contains("indoorSpeed")) {
            sharedPreferences.edit().putString("indoorSpeed", "12").apply();
        }
    }
}
