/*
 * Asks the system input method to open the soft keyboard for a view in the given activity.
 */
package com.lordevik.rtem_mobile_android.ui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {
    Activity activity;

    public KeyboardHelper(Activity activity) {

        this.activity = activity;
    }

    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus comes first because the input method opens the keyboard only for a focused view.
        view.requestFocus();
        imm.showSoftInput(view, 0);
        System.out.print("Tried to show keyboard");
    }

}
