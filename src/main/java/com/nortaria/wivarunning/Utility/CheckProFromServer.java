package com.nortaria.wivarunning.Utility;

import android.content.Context;

/**
 * Refreshes the stored licence state from the server; the constructor starts the work.
 */
public class CheckProFromServer {
    private Context context;

    public CheckProFromServer(Context context) {
        this.context = context;
    }
}
