/*
 * Registers a pairing between a sensor and a phone for a user. It posts the stored names and ids,
 * plus a timestamp taken when the object was built, as form fields in a Volley POST request. The
 * reply is parsed only to log whether the server reported success, and nothing is returned to the
 * caller.
 */
package com.nortaria.wivarunning.Utility;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class wivaPairings {
    private String user_id;
    private String sensorName;
    private String phone_id;
    private String phoneName;
    private String timestamp;

    private Context context;

    public wivaPairings(String user_id,String sensorName, String phone_id,String phoneName, Context context){
        this.user_id        =   user_id;
        this.sensorName     =   sensorName;
        this.phone_id       =   phone_id;
        this.phoneName      =   phoneName;
        this.context        =   context;

        // The format uses the default locale and time zone, with hyphens between the time fields.
        // The timestamp marks construction, so an object sent later still carries this earlier
        // time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        timestamp = sdf.format(new Date());

    }

    public void insertToTable(){

        String url = "http://www.data-host.example/apps/running/wiva_pairings.php";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply that is not JSON, or that lacks a boolean "success", throws
                            // JSONException and is caught below. A false flag is not logged.
                            if(jsonObject.getBoolean("success")){
                                Log.d("The file pairing", " has been uploaded");
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("log za pairing", "catch");
                        }
                    }
                },

                new Response.ErrorListener()
                {
                    // Network failures and error status replies are only logged.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d("server resp: ", "" + error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these fields when it builds the body. The sensor name is sent under
                // the key sensor_id.
                Map<String, String>  params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                //0
                params.put("user_id",       wivaPairings.this.user_id);
                //1
                params.put("sensor_id",     wivaPairings.this.sensorName);
                //2
                params.put("phone_id",      wivaPairings.this.phone_id);
                //3
                params.put("phone_name",    wivaPairings.this.phoneName);
                //4
                params.put("timestamp",     wivaPairings.this.timestamp);

                return params;
            }
        };
        // The request is queued through a RequestApp given this context, and insertToTable returns
        // without waiting for the reply.
        RequestApp requestApp = new RequestApp();
        requestApp.setContext(context);
        RequestApp.getInstance();
        requestApp.addToReqQueue(postRequest);
    }
}
