/*
 * Runs the sign-in screen end to end against the in-process server. A good sign-in opens the main
 * screen, stores the profile in Session and registers the push token under the user name. Empty
 * fields, a wrong password or a user without access keep the user on the form, with an error on
 * the field. An outdated version gets the new-version dialog. At launch, the login screen stays
 * when AppConnect cannot be reached, and is skipped once a token is stored. submit builds a fresh
 * screen each time, fills both fields, taps sign in and waits with settle.
 */
package com.lordevik.rtem_mobile_android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lordevik.rtem_mobile_android.Session;
import com.lordevik.rtem_mobile_android.production.afw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ActivityTestBase {

    private LoginActivity_ submit(String username, String password) throws Exception {
        // A new activity for each call, so field errors from an earlier attempt do not carry over.
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        // Sign-in runs in the background and posts its result to the main looper; settle waits for
        // both.
        settle();
        return login;
    }

    private static CharSequence errorOf(LoginActivity_ login, int field) {
        // getError is null when no error is set on the field.
        return ((EditText) login.findViewById(field)).getError();
    }

    @Test
    public void signInLoadsTheProfileRegistersThePushTokenAndOpensMain() throws Exception {
        submit("tech", "tech123");

        // The first activity started after sign-in must be the main screen.
        assertEquals(MainActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("RTEM", Session.access.getRoles()[0].getCode());
        // registrations maps each push token to the user who registered it.
        assertEquals("tech", server.registrations.get(Session.getPushToken()));
    }

    @Test
    public void formErrorsAndRefusalsKeepTheUserOnTheForm() throws Exception {
        // A username of only a space counts as empty, so both fields show the required-field
        // error.
        LoginActivity_ login = submit(" ", "");
        assertEquals(app.getString(R.string.error_field_required), errorOf(login, R.id.username));
        assertEquals(app.getString(R.string.error_field_required), errorOf(login, R.id.password));

        // The keyboard's login action submits too; the server's refusal is shown on the password.
        ((EditText) login.findViewById(R.id.username)).setText("tech");
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        ((EditText) login.findViewById(R.id.password)).onEditorAction(R.id.login);
        settle();
        // The earlier username error is cleared once the field holds a value.
        assertNull(errorOf(login, R.id.username));
        assertEquals("Invalid user name or password", errorOf(login, R.id.password));
        // The form is shown again after the refused attempt.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());

        // This user's credentials are accepted but access is refused, so the error lands on the
        // password and no activity starts.
        login = submit("guest", "guest123");
        assertEquals(app.getString(R.string.error_access_denied), errorOf(login, R.id.password));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anOutdatedAppGetsTheNewVersionDialogThatLeadsHome() throws Exception {
        // Changes the installed versionName to 0.9, which this test expects the app to treat as
        // outdated.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        submit("tech", "tech123");

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.title_new_version), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The dialog's positive button sends the user to the home screen.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void launchWithoutAppConnectShowsLoginAndAStoredTokenSkipsItNextTime() throws Exception {
        // The launcher activity stays last because AppConnect cannot be reached in the sandbox;
        // the cast assumes the chain ended at the login screen.
        LoginActivity_ login = (LoginActivity_) launch();
        assertEquals("Couldn't Connect to AppConnect", ShadowToast.getTextOfLatestToast());

        // Resetting the toasts proves that the SSO button shows the message again itself.
        ShadowToast.reset();
        login.findViewById(R.id.sso_button).performClick();
        settle();
        assertEquals("Couldn't Connect to AppConnect", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Signing in through the client stores a token, so the next launch goes on from the login
        // screen to MainActivity_.
        client.login("tech", "tech123");
        assertTrue(launch() instanceof MainActivity_);
    }
}
