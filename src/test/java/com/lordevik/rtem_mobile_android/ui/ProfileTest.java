/*
 * Walks a signed-in user through the profile tab in one pass, checking the shown login and email
 * and then following the About, feedback and sign-out buttons. Each getNextStartedActivity call
 * takes one intent from the application shadow, so every click must be followed by its own read,
 * in the same order. The sign-out step checks that the token is removed and that a fresh launch
 * lands on the login screen.
 */
package com.lordevik.rtem_mobile_android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.ui.fragments.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ActivityTestBase {

    @Test
    public void profileShowsTheUserOpensAboutSendsFeedbackAndSignsOut() throws Exception {
        client.login("tech", "tech123");
        MainActivity_ main = (MainActivity_) launch();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        View profile = fragment(main, ProfileFragment.class).getView();
        assertEquals("tech", text(profile, R.id.userLoginTextView));
        assertEquals("tech@mail.example", text(profile, R.id.userEmailTextView));

        // About shows the version the launch read, opens the icon licence and closes with Up.
        profile.findViewById(R.id.aboutButton).performClick();
        // Robolectric records the started intent without running it, so the About screen is built
        // from that intent and taken through setup here.
        AboutActivity_ about = Robolectric.buildActivity(AboutActivity_.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Version 1.0", text(about, R.id.versionTextView));
        about.findViewById(R.id.externalLinkTextView).performClick();
        assertEquals(Uri.parse(app.getString(R.string.icons8_license_url)), shadowOf(app).getNextStartedActivity().getData());
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());

        // The feedback button wraps a mail intent in a chooser, so the mail itself is read from
        // the chooser's EXTRA_INTENT.
        profile.findViewById(R.id.feedbackButton).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Action and MIME type are joined into one string so a single assertion shows both values
        // when it fails.
        assertEquals(Intent.ACTION_SEND + " message/rfc822", mail.getAction() + " " + mail.getType());
        assertEquals("Field Tracking: RTEM Android Version 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        profile.findViewById(R.id.signOutButton).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        // The flag is tested by bitmask because other flags may be set on the same intent.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(new AppPreferences(app).getToken().exists());
        // A fresh launch after sign-out must open LoginActivity_, which shows that the signed-out
        // state carries into startup.
        assertTrue(launch() instanceof LoginActivity_);
    }
}
