package com.nortaria.wivarunning.Utility;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks at run time for the permissions the profile picture needs.
 */
public class AndroidPermissions {
    // Request code passed back with the permission result for this request.
    private static final int CAMERA_AND_STORAGE_REQUEST = 1;

    private Activity activity;

    public AndroidPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Requests CAMERA and WRITE_EXTERNAL_STORAGE (the camera picture goes to the public Pictures
     * folder) when they are not granted yet. INTERNET is granted at install.
     */
    public void cameraAndInternetPermission() {
        List<String> needed = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            needed.add(android.Manifest.permission.CAMERA);
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            needed.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!needed.isEmpty())
            ActivityCompat.requestPermissions(activity, needed.toArray(new String[needed.size()]), CAMERA_AND_STORAGE_REQUEST);
    }
}
