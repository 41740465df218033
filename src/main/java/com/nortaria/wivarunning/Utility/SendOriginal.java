/*
 * Uploads one raw-signal file through SendFile.upload. A failure is queued under
 * "failedOriginalSignal" and "leftoverOriginal" in the five-field form that SendLeftOverOriginal
 * reads.
 */
package com.nortaria.wivarunning.Utility;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URL;

/**
 * Uploads the raw-signal file of a run.
 */
public class SendOriginal extends AsyncTask<URL, Integer, Long> {
    private String userId;
    private String fileType;
    private String fileDate;
    private String fileTime;
    private String uploadFile;
    private Context context;
    private boolean checkCustomerType;

    public SendOriginal(String userId, String fileType, String fileDate, String fileTime, String uploadFile, Context context, boolean checkCustomerType) {
        this.userId = userId;
        this.fileType = fileType;
        this.fileDate = fileDate;
        this.fileTime = fileTime;
        this.uploadFile = uploadFile;
        this.context = context;
        this.checkCustomerType = checkCustomerType;
    }

    @Override
    protected Long doInBackground(URL... urls) {
        // "back" stays as it is, while "left" becomes "foot_left", giving the script name
        // "upload_foot_left_data".
        String type = fileType.equals("back") ? "back" : "foot_" + fileType;
        if (!SendFile.upload(SendFile.uploadURL(checkCustomerType, "upload_" + type + "_data"), uploadFile)) {
            // No customer type is queued here, matching the five fields that SendLeftOverOriginal
            // splits.
            SendFile.queue(context, "failedOriginalSignal", "leftoverOriginal", userId, fileType, fileDate, fileTime, uploadFile);
        }
        return null;
    }
}
