/*
 * Per-activity helper for toasts and dialogs. Every public method wraps its work in runOnUiThread,
 * so it may be called from background threads, and it builds dialogs through DialogBuilder. The
 * callbacks run later, when the user presses a button.
 */
package com.lordevik.rtem_mobile_android.ui.util.dialog;

import android.app.Activity;
import android.widget.Toast;

public class DialogHelper {

    private Activity activity;

    private DialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates a new helper on each call; nothing is cached.
     */
    public static DialogHelper of(Activity activity) {
        return new DialogHelper(activity);
    }

    private void runOnUi(Runnable runnable) {
        this.activity.runOnUiThread(runnable);
    }

    public void showToast(final String message) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showDialog(final String title, final String message, final DialogCallback onOk) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                DialogBuilder.create(activity)
                        .setTitleAndMessage(title, message)
                        .onOk(onOk)
                        .show();
            }
        });
    }

    /**
     * Non-cancelable, so exactly one of the two callbacks runs once the user answers.
     */
    public void showConfirmDialog(final String title, final String message, final DialogCallback onYes, final DialogCallback onNo) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                DialogBuilder.create(activity)
                        .setTitleAndMessage(title, message)
                        .onYes(onYes)
                        .onNo(onNo)
                        .show();
            }
        });
    }

    /**
     * Shows Yes and No buttons, not an OK button: onOk runs on Yes, and No only closes the dialog
     * through an empty callback.
     */
    public void showOkDialog(String title, String message, DialogCallback onOk) {
        showConfirmDialog(title, message, onOk, new DialogCallback() {
            @Override
            public void onResult() { }
        });
    }


}
