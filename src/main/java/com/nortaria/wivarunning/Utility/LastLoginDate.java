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

/**
 * Records the date of the user's last login on the server.
 */
public class LastLoginDate {
    private int userId;
    private Context context;
    private String loginDate;

    public LastLoginDate(int userId, Context context) {
        this.userId = userId;
        this.context = context;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        loginDate = sdf.format(new Date());
    }

    public void insertToTable() {

        String url = "http://www.data-host.example/apps/volley/last_login.php";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.getBoolean("success")){
                                Log.d("The last login", " has been recorded");
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("log za last login", "catch");
                        }
                    }
                },

                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d("server resp: ", "" + error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("user_id",       String.valueOf(LastLoginDate.this.userId));
                params.put("login_date",    LastLoginDate.this.loginDate);

                return params;
            }
        };
        RequestApp requestApp = new RequestApp();
        requestApp.setContext(context);
        RequestApp.getInstance();
        requestApp.addToReqQueue(postRequest);
    }
}
