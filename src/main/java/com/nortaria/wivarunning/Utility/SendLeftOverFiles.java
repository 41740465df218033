package com.nortaria.wivarunning.Utility;

import android.content.Context;
import android.os.AsyncTask;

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
        return null;
    }
}
