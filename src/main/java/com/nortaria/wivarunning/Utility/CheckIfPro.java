package com.nortaria.wivarunning.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.nortaria.wivarunning.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tells whether the user holds a pro licence: the stored isProLicense is 1, or the web licence
 * (ver_web) runs until ver_web_expiration ("yyyy-MM-dd"), today included.
 */
public class CheckIfPro {

    /**
     * @param tellUser true when the user asked for a pro feature and should be told when it is
     *                 not available
     */
    public static boolean isPro(Context context, boolean tellUser) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        boolean pro = sharedPreferences.getInt("isProLicense", 0) == 1;
        if (!pro && sharedPreferences.getBoolean("ver_web", false)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date today = sdf.parse(sdf.format(new Date()));
                pro = !sdf.parse(sharedPreferences.getString("ver_web_expiration", "")).before(today);
            } catch (ParseException e) {
                pro = false;
            }
        }
        if (!pro && tellUser) {
            Toast.makeText(context, context.getString(R.string.pro_licence_needed), Toast.LENGTH_LONG).show();
        }
        return pro;
    }
}
