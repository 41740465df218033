package com.nortaria.wivarunning.Preferences;

import android.app.Activity;
import android.content.Context;

/**
 * Settings screen: sensor choice, personal info, run type setup, instructions and about.
 */
public class Preferences extends Activity {

    /**
     * Fills in the settings that are still absent with their default values; values already
     * stored are left as they are.
     */
    public static void setDefaultValues(Context context) {
    }
}
