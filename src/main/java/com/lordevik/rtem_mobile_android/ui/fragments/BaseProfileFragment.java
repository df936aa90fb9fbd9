package com.lordevik.rtem_mobile_android.ui.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import android.widget.Toast;

import com.lordevik.rtem_mobile_android.Session;
import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.filter.FilterStore;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.ui.AboutActivity_;
import com.lordevik.rtem_mobile_android.ui.util.AppNavigator;

public class BaseProfileFragment extends Fragment {

    protected AppPreferences appStorage;
    protected TextView userLoginView;
    protected TextView userEmailView;
    protected FilterStore filterStore;

    protected void openAbout() {
        AboutActivity_.intent(this).start();
    }

    protected void sendFeedback() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email messages.
        emailIntent.setType("message/rfc822");

        // Add data to the intent, the receiving app will decide what to do with it.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(
                "Field Tracking: RTEM Android %s",
                getString(R.string.app_version, Session.versionName)));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Please forward to Field Tracking team.");

        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string
                    .feedback_title)));
        } catch (ActivityNotFoundException e) {
            // cannot send email for some reason
            showToast(getString(R.string.email_failed));
        }
    }

    protected void signOut() {
        // The saved token, the session and the registration value are cleared and filters reset
        // before the login screen opens, so the next launch asks for a login with default filters.
        appStorage.getToken().remove();
        Session.secretKey = null;
        Session.access = null;
        appStorage.getRegisteredForRemoteNotifications().remove();
        filterStore.clearFilters();

        // Go to login screen
        AppNavigator.startLogin(getActivity());
    }

    protected void showUserInfo() {
        userLoginView.setText(appStorage.getLastUser().get());
        userEmailView.setText(appStorage.getLastUser().get().concat("@mail.example"));
    }


    protected void showToast(String message) {
        Activity currentActivity = getActivity();
        // When detached, getActivity() is null and no toast is shown. The application context is passed
        // instead of the activity.
        if (currentActivity != null) {
            Toast.makeText(currentActivity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
