package com.nortaria.wivarunning.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.nortaria.wivarunning.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tells whether the user holds a pro licence.
 */
public class CheckIfPro {

    /**
     * Pro when the stored licence isProLicense is 1, or the web licence ver_web holds and its
     * expiry date ver_web_expiration ("yyyy-MM-dd") is today or later.
     *
     * @param tellUser true when the user asked for a pro feature and should be told when it is
     *                 not available
     */
    public static boolean isPro(Context context, boolean tellUser) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean pro = prefs.getInt("isProLicense", 0) == 1
                || (prefs.getBoolean("ver_web", false) && prefs.getString("ver_web_expiration", "")
                .compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) >= 0);
        if (!pro && tellUser) {
            Toast.makeText(context, R.string.pro_needed, Toast.LENGTH_LONG).show();
        }
        return pro;
    }
}
