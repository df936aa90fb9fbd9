/*
 * Shows or hides a text view's companion line view, which it finds by a naming rule under a root
 * view.
 */
package com.lordevik.rtem_mobile_android.ui.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class TextLineHelper {
    private View rootView;
    private Activity activity;

    public TextLineHelper(View rootView, Activity activity) {
        this.rootView = rootView;
        this.activity = activity;
    }

    public void setTextOrHide(TextView textView, String value) {
        // The full resource name plus "_line" gives the companion id, so "pkg:id/serial" becomes
        // "pkg:id/serial_line".
        int identifier = activity.getResources().getIdentifier(activity.getResources().getResourceName(textView.getId()) + "_line", null, activity.getBaseContext()
                .getPackageName());
        View lineForTextView = rootView.findViewById(identifier);

        if (value == null) {
            // Hiding leaves the old text in place.
            lineForTextView.setVisibility(View.GONE);
        } else {
            lineForTextView.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }
}
