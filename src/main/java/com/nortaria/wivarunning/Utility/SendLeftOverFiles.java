package com.nortaria.wivarunning.Utility;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.net.URL;

/**
 * Re-sends the queued run-result files that could not be uploaded before.
 */
public class SendLeftOverFiles extends AsyncTask<URL, Integer, Long> {
    private Context context;
    String[] filesList;

    public SendLeftOverFiles(String allFiles, Context context) {
        filesList = allFiles.split("RUNSPLITTER");
        this.context = context;
    }

    @Override
    protected Long doInBackground(URL... urls) {
        // The records do not say whether the user is a center user; the current sign-in does.
        boolean checkCustomerType = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("centerUser", false);
        for (String record : filesList) {
            // userId, type, date, time, score, name, path, duration, environment (may be empty)
            String[] f = record.split("PARAMSPLITTER", -1);
            new SendFile(f[0], f[1], f[2], f[3], f[4], f[5], f[6], context, checkCustomerType, null, f[7], f[8]).sendRun();
        }
        return null;
    }
}
