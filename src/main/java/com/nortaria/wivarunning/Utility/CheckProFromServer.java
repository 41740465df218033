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
 * Refreshes the stored licence state from the server; the constructor starts the work. The reply
 * gives is_pro_license (int), ver_web (boolean) and ver_web_expiration ("yyyy-MM-dd"); a network
 * error or another reply leaves the stored values as they are.
 */
public class CheckProFromServer {
    private Context context;
    private SharedPreferences sharedPreferences;

    public CheckProFromServer(Context context) {
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        String url = "https://www.runportal.example/apps/volley/check_licence.php";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.getBoolean("success")){
                                sharedPreferences.edit()
                                        .putInt("isProLicense", jsonObject.getInt("is_pro_license"))
                                        .putBoolean("ver_web", jsonObject.getBoolean("ver_web"))
                                        .putString("ver_web_expiration", jsonObject.getString("ver_web_expiration"))
                                        .apply();
                            }
                        }
                        catch (JSONException e) {
                            Log.d("log za licence", "catch");
                        }
                    }
                },

                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("server resp: ", "" + error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("user_id", String.valueOf(sharedPreferences.getInt("userId", -1)));
                return params;
            }
        };
        RequestApp requestApp = new RequestApp();
        requestApp.setContext(context);
        RequestApp.getInstance();
        requestApp.addToReqQueue(postRequest);
    }
}
