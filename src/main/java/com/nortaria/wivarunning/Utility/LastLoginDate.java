package com.nortaria.wivarunning.Utility;

import android.content.Context;

/**
 * Records the date of the user's last login on the server.
 */
public class LastLoginDate {
    private int userId;
    private Context context;

    public LastLoginDate(int userId, Context context) {
        this.userId = userId;
        this.context = context;
    }

    public void insertToTable() {
    }
}
