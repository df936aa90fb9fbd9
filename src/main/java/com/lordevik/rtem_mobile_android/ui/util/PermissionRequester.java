/*
 * Fluent collector of runtime permission names for one activity. hasPermissions is true only if
 * every listed permission is granted, and an empty list gives true. requestMissing then asks for
 * the whole list, including permissions already granted, with request code 1, so the activity's
 * permission result callback receives code 1.
 */
package com.lordevik.rtem_mobile_android.ui.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

public class PermissionRequester {
    protected Activity activity;
    /**
     * Duplicates are kept and are sent twice in a request.
     */
    ArrayList<String> permissions = new ArrayList<>();

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequester addPermission(String permission)
    {
        this.permissions.add(permission);
        return this;
    }

    public boolean hasPermissions()
    {
        boolean hasAll = true;

        for(String permission : this.permissions)
        {
            hasAll = hasAll && (
                ActivityCompat.checkSelfPermission(this.activity, permission) ==
                PackageManager.PERMISSION_GRANTED
            );
        }
        return hasAll;
    }

    public void requestPermissions() {
        String[] toRequest = new String[this.permissions.size()];
        this.permissions.toArray(toRequest);
        ActivityCompat.requestPermissions(this.activity, toRequest, 1);
    }

    public void requestMissing()
    {
        if (!this.hasPermissions()) this.requestPermissions();
    }
}
