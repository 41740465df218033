package com.nortaria.wivarunning.Utility;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URL;

/**
 * Uploads either the profile picture (3-argument constructor) or a run-result file
 * (12-argument constructor).
 */
public class SendFile extends AsyncTask<URL, Integer, Long> {
    private String userId;
    private String picturePath;
    private String fileType;
    private String fileDate;
    private String fileTime;
    private String globScore;
    private String fileName;
    private String filePath;
    private Context context;
    private boolean checkCustomerType;
    private String duration;
    private String environment;

    public SendFile(String userId, String picturePath, Context context) {
        this.userId = userId;
        this.picturePath = picturePath;
        this.context = context;
    }

    public SendFile(String userId, String fileType, String fileDate, String fileTime, String globScore, String fileName, String filePath, Context context, boolean checkCustomerType, String sara, String duration, String environment) {
        this.userId = userId;
        this.fileType = fileType;
        this.fileDate = fileDate;
        this.fileTime = fileTime;
        this.globScore = globScore;
        this.fileName = fileName;
        this.filePath = filePath;
        this.context = context;
        this.checkCustomerType = checkCustomerType;
        this.duration = duration;
        this.environment = environment;
    }

    @Override
    protected Long doInBackground(URL... urls) {
        return null;
    }
}
