package com.nortaria.wivarunning.Utility;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the app. The context and the queue are static, so every
 * instance shares them; the queue is built on first use from the application context.
 */
public class RequestApp {
    private static Context context;
    private static RequestQueue requestQueue;
    private static RequestApp instance;

    public RequestApp() {
    }

    public void setContext(Context context) {
        RequestApp.context = context.getApplicationContext();
    }

    public static synchronized RequestApp getInstance() {
        if (instance == null)
            instance = new RequestApp();
        return instance;
    }

    public void addToReqQueue(Request<?> request) {
        getRequestQueue().add(request);
    }

    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // getInstance() may be used without any setContext before; the running application
            // is then the context.
            if (context == null)
                context = currentApplication();
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("No context for the request queue", e);
        }
    }
}
