/*
 * Start-up screen that records the app version in Session and then chooses where to go next. It
 * opens the main screen when a user profile is already loaded, or login when the connect service
 * isn't running. AppConnectActivity_ assigns connectionManager before the superclass onCreate
 * runs.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lordevik.rtem_mobile_android.Session;
import com.lordevik.rtem_mobile_android.service.RtemApiClient;
import com.lordevik.rtem_mobile_android.ui.util.AppUtils;

public class AppConnectActivity extends AppCompatActivity {

    protected RtemApiClient connectionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores the version name in Session.versionName, with "Unknown" if the package lookup fails.
     * Routing follows in either case.
     */
    protected void loadVersionName(){
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Session.versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Session.versionName = "Unknown";
        }
        routeToNextScreen();
    }

    /**
     * When the profile isn't loaded but the connect service is running, neither branch starts an
     * activity, so this screen stays open.
     */
    protected void routeToNextScreen(){
        if (connectionManager.isUserProfileLoaded()) {
            MainActivity_.intentBuilder(this).start();
        } else {
            if (!connectionManager.isConnectServiceRunning(getBaseContext())){
                AppUtils.showToast(getBaseContext(), "Couldn't Connect to AppConnect");
                LoginActivity_.intentBuilder(this).start();
            }
        }
    }
}
