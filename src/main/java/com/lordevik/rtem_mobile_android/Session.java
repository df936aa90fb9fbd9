/*
 * Keeps login state in static fields that the whole app shares. hasAccess turns true once access
 * has been set, and the push token is fetched again on each call.
 */
package com.lordevik.rtem_mobile_android;

import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lordevik.rtem_mobile_android.model.UserAccess;

public class Session {
    public static String secretKey = null;
    public static UserAccess access = null;
    public static String platform = "Android";
    public static String osVersion = Build.VERSION.RELEASE;
    public static String versionName = "";

    public static boolean hasAccess() {
        return access != null;
    }

    public static String getPushToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }
}
