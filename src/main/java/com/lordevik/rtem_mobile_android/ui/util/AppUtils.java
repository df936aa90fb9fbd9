/*
 * Two static helpers: one reads the installed package's version name, and one shows a long toast
 * from any thread.
 */
package com.lordevik.rtem_mobile_android.ui.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AppUtils {
    public static String getVersionName(Context context) {
        String versionName = null;

        try {
            // Flags 0 asks only for basic package info, which already includes versionName.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {
            // the version name stays null when it cannot be read
        }
        return versionName;
    }

    public static void showToast(final Context context, final String message) {
        // Posting to the main looper lets background threads show a toast, and the toast appears
        // after this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
