/*
 * Package-private fluent wrapper around AlertDialog.Builder: create makes one, the setters set
 * buttons and text, and show builds and displays the dialog. Buttons go into the builder's fixed
 * slots, so onOk and onYes share the positive slot and the last one called wins.
 */
package com.lordevik.rtem_mobile_android.ui.util.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.TypedValue;

class DialogBuilder {
    private AlertDialog.Builder builder;
    private Activity activity;
    private Integer padding;

    private DialogBuilder(Activity activity) {
        this.builder = new AlertDialog.Builder(activity);
        this.activity = activity;
        this.padding = 0;
    }

    static DialogBuilder create(Activity activity){
        DialogBuilder dialogBuilder = new DialogBuilder(activity);

        try {

            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.dialogPreferredPadding, typedValue, true);
            // If the theme attribute gives no usable dimension resource, this throws
            // NotFoundException and the fallback computes 8 dp; density 2.0 gives (int) 16.5 = 16
            // px.
            dialogBuilder.padding = activity.getResources().getDimensionPixelSize(typedValue.resourceId);
        } catch (Resources.NotFoundException ignored) {
            // set to the default dialog padding of 8 dp
            dialogBuilder.padding = (int) (8 * activity.getResources().getDisplayMetrics().density + 0.5f);
        }

        return dialogBuilder;
    }

    DialogBuilder onOk(final DialogCallback callback) {
        this.builder.setPositiveButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                callback.onResult();
            }
        });
        // Non-cancelable, so Back or a touch outside cannot close the dialog without a button
        // press.
        this.builder.setCancelable(false);
        return this;
    }

    DialogBuilder setTitleAndMessage(String title, String message) {
        this.builder.setTitle(title);
        this.builder.setMessage(message);
        return this;
    }


    void show() {
        this.builder.show();
    }

    DialogBuilder onYes(final DialogCallback callback) {
        this.builder.setPositiveButton(activity.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Unlike onOk and onNo, this does not call cancel; the standard button still
                // closes the dialog, and cancelability is left unchanged.
                callback.onResult();
            }
        });
        return this;
    }

    DialogBuilder onNo(final DialogCallback callback) {
        this.builder.setNegativeButton(activity.getString(android.R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                callback.onResult();
            }
        });
        // When chained after onYes, this makes the confirm dialog non-cancelable too.
        this.builder.setCancelable(false);
        return this;
    }
}
