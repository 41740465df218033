package com.nortaria.wivarunning.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is on Wi-Fi; every upload is gated on it.
 */
public class CheckWifi {

    public CheckWifi() {
    }

    /**
     * True only when the active network is connected and is Wi-Fi.
     */
    public boolean checkWifiState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected()
                && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
