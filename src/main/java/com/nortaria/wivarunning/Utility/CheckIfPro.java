package com.nortaria.wivarunning.Utility;

import android.content.Context;

/**
 * Tells whether the user holds a pro licence.
 */
public class CheckIfPro {

    /**
     * @param tellUser true when the user asked for a pro feature and should be told when it is
     *                 not available
     */
    public static boolean isPro(Context context, boolean tellUser) {
        return false;
    }
}
