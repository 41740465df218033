/*
 * Records an uploaded file on the server. The constructor captures the file's details, plus the
 * sport id and centre flag read from default shared preferences, and insertToTable posts them as
 * form fields in a Volley POST request. Volley calls getParams when it builds the request body, so
 * the posted values are the fields as they stand at that moment. The server's reply is only
 * logged; callers get no result or error back.
 */
package com.nortaria.wivarunning.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance describes one file; every call to insertToTable builds and sends a new request.
 */
public class auditFile {
    private String userId;
    private String fileType;
    private String fileDate;
    private String fileTime;
    private String uploadFile;
    private String globScore;
    private int positionInt;
    private Context context;

    private String fileName;
    private SharedPreferences sharedPreferences;

    public int sportId;
    public boolean isCenter;
    private String duration;
    private String environment;

    public auditFile(String userId,String fileType,String fileDate,String fileTime, String globScore,  String fileName, String uploadFile, Context context, String duration, String environment){

        this.uploadFile = uploadFile;
        this.duration = duration;
        this.environment = environment;
        this.userId        =   userId;
        this.fileType       =   fileType;
        this.fileDate       =   fileDate;
        this.fileTime       =   fileTime;
        this.context        =   context;
        this.globScore      =   globScore;
        this.fileName       =   fileName;

        // "back", "right" and "left" map to 0, 1 and 2, and any other file type leaves positionInt
        // at its default of 0. A null fileType makes this string switch throw
        // NullPointerException.
        switch (fileType){
            case "back":
                positionInt = 0;
                break;

            case "right":
                positionInt = 1;
                break;

            case "left":
                positionInt = 2;
                break;
        }

        // The application context is used for the preference lookup, while the passed context is
        // still kept for queuing the request. Missing preferences default to sport 1 and not a
        // centre user.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

       sportId = sharedPreferences.getInt("sport_id", 1);

        isCenter =    sharedPreferences.getBoolean("centerUser", false);

    }

    public void insertToTable(){

        String url = "https://www.data-host.example/apps/volley/audit_uploaded_file.php";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers this callback on the main thread; the raw reply is
                        // logged before parsing.
                        Log.e("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply that is not JSON, or that lacks a boolean "success", throws
                            // JSONException and lands in the catch below. A false flag produces no
                            // log.
                            if(jsonObject.getBoolean("success")){
                                Log.e("The file audit", " has been uploaded");
                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("log za audit", "catch");
                        }
                    }
                },

                new Response.ErrorListener()
                {
                    // Network failures and error status replies arrive here and are only logged.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d("server resp: ", "" + error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // The numbered comments give each field's position. The boolean is sent as the
                // text true or false, and the sport id is sent in decimal.
                Map<String, String>  params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                //0
                params.put("user_id",       auditFile.this.userId);
                //1
                params.put("file_type",     auditFile.this.fileType);
                //2
                params.put("file_date",     auditFile.this.fileDate);
                //3
                params.put("file_time",     auditFile.this.fileTime);
                //4
                params.put("score",         auditFile.this.globScore);
                //5
                params.put("file_name",     auditFile.this.fileName);
                //6
                params.put("sport_id",     String.valueOf(auditFile.this.sportId));
                //7
                params.put("is_center",     String.valueOf(auditFile.this.isCenter));
                //8
                params.put("duration",     auditFile.this.duration);
                //9
                params.put("environment",     auditFile.this.environment);

                Log.d("auditFileTime", auditFile.this.fileTime);
                return params;
            }
        };
        // The request is handed to RequestApp with this instance's context for queuing, and
        // insertToTable returns without waiting for the reply.
        RequestApp requestApp = new RequestApp();
        requestApp.setContext(context);
        RequestApp.getInstance();
        requestApp.addToReqQueue(postRequest);
    }
}
