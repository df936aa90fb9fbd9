/*
 * Single no-argument hook run after a dialog button is pressed.
 */
package com.lordevik.rtem_mobile_android.ui.util.dialog;

public interface DialogCallback {
    void onResult();
}
