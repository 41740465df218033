package com.nortaria.wivarunning.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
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

    private final String UploadURLPicture = "http://www.data-host.example/apps/running/upload_picture.php";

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
        if (picturePath == null) {
            sendRun();
        } else if (upload(UploadURLPicture, picturePath)) {
            PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putBoolean("ImageUploaded", true).apply();
        }
        return null;
    }

    /**
     * Uploads the run-result file to its type's endpoint; on success the audit record follows,
     * on failure the run's 9-field record goes to the queue that YourTracks resends.
     */
    void sendRun() {
        String type = fileType.equals("back") ? "back" : "foot_" + fileType;
        if (upload(uploadURL(checkCustomerType, "upload_" + type), filePath)) {
            new auditFile(userId, fileType, fileDate, fileTime, globScore, fileName, filePath, context, duration, environment).insertToTable();
        } else {
            queue(context, "failedOrNotUploaded", "leftoverFiles", userId, fileType, fileDate, fileTime, globScore, fileName, filePath, duration, environment);
        }
    }

    /**
     * The URL of the upload script name: in center_running/ for center users, beside it in
     * running/ for the others.
     */
    static String uploadURL(boolean centerUser, String name) {
        return "http://www.data-host.example/apps/" + (centerUser ? "center_running/" : "running/") + name + ".php";
    }

    /**
     * Appends a record to a resend queue as CurrentRunFiles writes it: fields joined by
     * PARAMSPLITTER, records by RUNSPLITTER, and the first record sets the queue's flag.
     */
    static void queue(Context context, String queue, String flag, String... fields) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String record = TextUtils.join("PARAMSPLITTER", fields);
        if (sharedPreferences.getBoolean(flag, false)) {
            sharedPreferences.edit().putString(queue, sharedPreferences.getString(queue, "") + "RUNSPLITTER" + record).apply();
        } else {
            sharedPreferences.edit().putString(queue, record).putBoolean(flag, true).apply();
        }
        Log.d("LEFTOVER FILES: ", sharedPreferences.getString(queue, ""));
    }

    /**
     * Multipart upload of one file in the wire format of SendLeftMap: one part "uploadedfile"
     * whose filename is the file's path (the server keeps its basename). True when the server
     * accepted it; an error status throws at getInputStream.
     */
    static boolean upload(String sendURL, String filePath) {
        try
        {
            FileInputStream fileInputStream = new FileInputStream(new File(filePath));
            HttpURLConnection conn = (HttpURLConnection) new URL(sendURL).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes("--*****\r\nContent-Disposition: form-data; name=\"uploadedfile\";filename=\""
                    + filePath + "\"\r\n\r\n");
            byte[] buffer = new byte[8192];
            for (int byteRead; (byteRead = fileInputStream.read(buffer)) > 0; )
                dos.write(buffer, 0, byteRead);
            dos.writeBytes("\r\n--*****--\r\n");
            fileInputStream.close();
            dos.close();
            Log.d("DTSUpload: ", "" + new DataInputStream(conn.getInputStream()).readLine());
            return true;
        }
        catch (IOException ioe)
        {
            Log.d("Send e:", ioe.toString());
            return false;
        }
    }
}
