/*
 * Holds the app's custom permission name as a string constant for code to reference.
 */
package com.nortaria.wivarunning;

public final class Manifest {
    public final static class permission {
        public final static String MAPS_RECEIVE = "application.com.nortaria.wivarunning.permission.MAPS_RECEIVE";

    }
}
