/*
 * Stand-in: a plain no-op replacement for the one method the app calls from a third-party
 * crash-reporting SDK. It reports nothing and keeps no state; it is compiled with the app.
 */
package com.splunk.mint;

import android.content.Context;

public final class Mint {

    private Mint() {
    }

    /**
     * Does nothing: no crash-reporting session is started.
     */
    public static void initAndStartSession(Context context, String apiKey) {
    }
}
