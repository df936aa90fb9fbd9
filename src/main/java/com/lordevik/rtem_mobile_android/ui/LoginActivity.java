/*
 * Runs the sign-in screen. checkSavedLogin either skips ahead when a token is stored or fills in
 * the last user. submitLogin validates the form and hands off to attemptLogin, and checkAccess
 * loads the user profile into Session.access and opens the main screen only if the user has a
 * role. API client calls are made directly from these methods, and their exceptions become error
 * text on the password field, while showProgress swaps the form for a spinner around each attempt.
 * All fields are protected and none is assigned in this class, so each must be set before these
 * methods run.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lordevik.rtem_mobile_android.Session;
import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.AssetTypeFilter;
import com.lordevik.rtem_mobile_android.service.RtemApiClient;
import com.lordevik.rtem_mobile_android.service.error.BaseServiceException;
import com.lordevik.rtem_mobile_android.service.error.UpdateRequiredException;
import com.lordevik.rtem_mobile_android.ui.util.AppNavigator;
import com.lordevik.rtem_mobile_android.ui.util.AppUtils;

public class LoginActivity extends AppCompatActivity {

    protected AppPreferences appPreferences;
    protected RtemApiClient apiClient;

    protected EditText usernameField;
    protected EditText passwordField;
    protected View loginFormView;
    protected View progressView;

    protected InputMethodManager inputMethodManager;

    /**
     * A stored token skips the form entirely. Otherwise the last username, if any, is filled in
     * and the cursor moves to the password field.
     */
    protected void checkSavedLogin() {
        if (appPreferences.getToken().exists()) {
            // already logged-in
            showProgress(true);
            proceedToMain();
        } else {
            if (appPreferences.getLastUser().exists()) {
                usernameField.setText(appPreferences.getLastUser().get());
                passwordField.requestFocus();
            }
        }
    }

    /**
     * If loading the profile fails, the stack trace is only printed and the user stays on this
     * screen; finally brings the form back in both cases.
     */
    protected void proceedToMain() {
        try {
            Session.access = apiClient.loadUserProfile();
            startActivity(new Intent(this, MainActivity_.class));
        } catch (BaseServiceException e) {
            e.printStackTrace();
        } finally {
            showProgress(false);
        }
    }

    /**
     * Submits when the keyboard action is the login action id or IME_NULL, which covers an Enter
     * key press. Other actions return false so default handling continues.
     */
    protected boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == R.id.login || id == EditorInfo.IME_NULL) {
            submitLogin();
            return true;
        }
        return false;
    }

    /**
     * Both values are trimmed before the empty checks, so whitespace-only entries count as
     * missing. The username check runs after the password check, so when both are empty, focus
     * lands on the username field.
     */
    protected void submitLogin() {
        String username = usernameField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        boolean cancel = false;
        View focusView = null;

        usernameField.setError(null);
        passwordField.setError(null);

        // Check that a password was entered.
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.error_field_required));
            focusView = passwordField;
            cancel = true;
        }

        // Check that a username was entered.
        if (TextUtils.isEmpty(username)) {
            usernameField.setError(getString(R.string.error_field_required));
            focusView = usernameField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner and attempt the login.
            showProgress(true);
            attemptLogin(username, password);
        }
    }

    /**
     * A false return from login shows the invalid-credentials message. UpdateRequiredException is
     * caught first so it opens the new-version dialog instead of a plain error, and other service
     * errors show their cause's message when there is a cause. The spinner is hidden in every
     * case, including success.
     */
    protected void attemptLogin(String username, String password) {
        try {
            if (apiClient.login(username, password)) {
                checkAccess();
            } else {
                showError(getString(R.string.login_invalid));
            }
        } catch (UpdateRequiredException updateError) {
            showUpdateRequired();
        } catch (BaseServiceException error) {
            showError(error.getCause() != null ? error.getCause().getMessage() : error.getMessage());
        } catch (Exception error) {
            showError(error.getMessage());
        } finally {
            showProgress(false);
        }
    }

    /**
     * Back presses are swallowed, so the user cannot leave the login screen this way.
     */
    @Override
    public void onBackPressed() {
        // don't do anything when backpressed here
    }

    /**
     * The profile is stored in Session.access before hasAnyRole is called. Notifications are
     * registered only for users with a role, and a service failure propagates to attemptLogin's
     * handlers.
     */
    private void checkAccess() throws BaseServiceException {
        Session.access = apiClient.loadUserProfile();
        if (AssetTypeFilter.hasAnyRole()) {

            // user access is loaded, so register for notifications
            apiClient.registerForNotifications();
            startMainActivity();
        } else { // user doesn't have access
            showError(getString(R.string.error_access_denied));
        }
    }

    protected void startMainActivity() {
        startActivity(new Intent(this, MainActivity_.class));
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    protected void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.

        if (show) {
            // The keyboard is hidden while the spinner shows and offered again when the form
            // returns.
            inputMethodManager.hideSoftInputFromWindow(passwordField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            inputMethodManager.showSoftInput(passwordField, InputMethodManager.SHOW_IMPLICIT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set at once and set again when each fade ends. The fade moves the
            // view's alpha to 0 or 1 over the platform's short animation time.
            loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            loginFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            progressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A null message falls back to the generic login-failed text. The error is shown on the
     * password field, which takes focus.
     */
    protected void showError(String error) {
        passwordField.setError(error == null ? getString(R.string.error_login_failed) : error);
        passwordField.requestFocus();
    }

    protected void showUpdateRequired() {
        AppNavigator.showNewVersionDialog(this);
    }

    /**
     * If the profile is already loaded, this opens the main screen directly and leaves the spinner
     * up. If the connect service is not running, it hides the spinner and shows a toast. When the
     * service is running but no profile is loaded, the spinner stays and nothing else happens
     * here.
     */
    protected void checkConnection() {
        showProgress(true);

        if (apiClient.isUserProfileLoaded()) {
            MainActivity_.intentBuilder(this).start();
            return;
        }

        if (!apiClient.isConnectServiceRunning(getBaseContext())) {
            showProgress(false);
            AppUtils.showToast(getBaseContext(), "Couldn't Connect to AppConnect");
        }
    }
}
