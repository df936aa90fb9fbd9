/*
 * Two static helpers that move the user away from a given activity. showNewVersionDialog shows a
 * one-button dialog, and pressing OK opens the device home screen in a fresh task. startLogin
 * opens LoginActivity_ with the current task cleared, so the login screen becomes the only screen
 * in it and Back cannot return to earlier screens.
 */
package com.lordevik.rtem_mobile_android.ui.util;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.ui.LoginActivity_;

public class AppNavigator {

    public static void showNewVersionDialog(final Activity activity) {
        new MaterialDialog.Builder(activity)
                .title(R.string.title_new_version)
                .content(R.string.message_new_version)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // ACTION_MAIN with CATEGORY_HOME resolves to the home launcher, so the app
                        // is sent to the background rather than closed.
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        activity.startActivity(startMain);
                    }
                })
                .show();
    }

    public static void startLogin(Activity currentActivity) {
        Intent loginActivity = new Intent(currentActivity, LoginActivity_.class);
        loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        currentActivity.startActivity(loginActivity);
    }
}
