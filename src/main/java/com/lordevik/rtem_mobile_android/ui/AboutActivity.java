/*
 * About screen that shows the app version from Session, opens a license page in another app when
 * its link is tapped, and closes through the up button. AboutActivity_ fills the view fields and
 * calls setupToolbar once they are bound.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lordevik.rtem_mobile_android.Session;
import com.lordevik.rtem_mobile_android.production.afw.R;

public class AboutActivity extends AppCompatActivity {

    protected Toolbar toolbar;

    protected TextView versionTextView;

    /**
     * Needs toolbar and versionTextView already bound. getSupportActionBar() is read after
     * setSupportActionBar(toolbar), so it returns the action bar backed by that toolbar.
     */
    protected void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.title_about));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // versionName holds the version name, or "Unknown", as set by
        // AppConnectActivity.loadVersionName.
        versionTextView.setText(getString(R.string.app_version, Session.versionName));
    }

    /**
     * The URL comes from a string resource and is handed to whichever app handles ACTION_VIEW. If
     * no app can handle it, startActivity throws ActivityNotFoundException.
     */
    protected void openLicense() {
        Uri externalLink = Uri.parse(getString(R.string.icons8_license_url));
        startActivity(new Intent(Intent.ACTION_VIEW, externalLink));
    }

    protected void closeActivity() {
        finish();
    }
}
