/*
 * Robolectric tests for CheckIfPro.isPro and the licence request a launch sends to the server
 * started by AppHost. The licence state lives in default preferences as isProLicense, the ver_web
 * flag and ver_web_expiration, an ISO date from LocalDate.toString. isPro grants pro with
 * isProLicense 1, or with ver_web true and an expiry of today or later. Its boolean argument
 * decides whether a refusal shows the pro_licence_needed toast.
 */
package com.nortaria.wivarunning.Utility;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nortaria.wivarunning.AppHost;
import com.nortaria.wivarunning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void eachLaunchAsksTheServerWhichRefuses() {
        AppHost.startServer();
        prefs.edit().putInt("isProLicense", 1).putBoolean("ver_web", true)
                .putString("ver_web_expiration", LocalDate.now().plusYears(1).toString()).apply();
        AppHost.launch();

        // A refusing server clears all three values: isProLicense 0, ver_web false and an empty
        // expiry.
        AppHost.waitFor(() -> prefs.getInt("isProLicense", 1) == 0);
        assertFalse(prefs.getBoolean("ver_web", true));
        assertEquals("", prefs.getString("ver_web_expiration", null));
        assertFalse(CheckIfPro.isPro(app, false));
    }

    @Test
    public void webLicenceHoldsUntilItsExpiryDayAndTellsWhenNeeded() {
        // A licence expiring today (0) or tomorrow (1) holds, but one that expired yesterday (-1)
        // does not. That last call leaves the expired state used by the toast check below.
        assertTrue(webLicence(0));
        assertTrue(webLicence(1));
        assertFalse(webLicence(-1));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(CheckIfPro.isPro(app, true));
        assertEquals(app.getString(R.string.pro_licence_needed), ShadowToast.getTextOfLatestToast());

        // Neither an empty expiry nor today's date without ver_web grants pro, but isProLicense 1
        // does on its own.
        prefs.edit().putString("ver_web_expiration", "").apply();
        assertFalse(CheckIfPro.isPro(app, false));
        prefs.edit().putBoolean("ver_web", false).putString("ver_web_expiration", LocalDate.now().toString()).apply();
        assertFalse(CheckIfPro.isPro(app, false));
        prefs.edit().putInt("isProLicense", 1).apply();
        assertTrue(CheckIfPro.isPro(app, false));
    }

    /** Pro state with a paid web licence (set here in test code) expiring in the given days. */
    private boolean webLicence(int days) {
        prefs.edit().putBoolean("ver_web", true)
                .putString("ver_web_expiration", LocalDate.now().plusDays(days).toString()).apply();
        return CheckIfPro.isPro(app, false);
    }
}
