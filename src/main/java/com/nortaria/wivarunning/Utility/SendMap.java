/*
 * Uploads one outdoor-run map file through SendFile.upload. If that returns false, it queues the
 * record under "failedMap" and "leftoverMap", where SendLeftMap picks it up again.
 */
package com.nortaria.wivarunning.Utility;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URL;

/**
 * Uploads the KML map file of an outdoor run.
 */
public class SendMap extends AsyncTask<URL, Integer, Long> {
    private String userId;
    private String fileType;
    private String fileDate;
    private String fileTime;
    private String uploadFile;
    private Context context;
    private boolean checkCustomerType;

    public SendMap(String userId, String fileType, String fileDate, String fileTime, String uploadFile, Context context, boolean checkCustomerType) {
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
        // With fileType "left" the script name is "upload_left_map", and SendFile.uploadURL
        // chooses its folder from checkCustomerType.
        if (!SendFile.upload(SendFile.uploadURL(checkCustomerType, "upload_" + fileType + "_map"), uploadFile)) {
            // The flag is stored as "true" or "false", the sixth field that SendLeftMap parses
            // back.
            SendFile.queue(context, "failedMap", "leftoverMap", userId, fileType, fileDate, fileTime, uploadFile, String.valueOf(checkCustomerType));
        }
        return null;
    }
}
