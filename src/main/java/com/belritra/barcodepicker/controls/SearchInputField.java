/*
 * Wraps a single EditText, and each method forwards clearing, reading, the hint or the input type
 * to that field.
 */
package com.belritra.barcodepicker.controls;

import android.annotation.SuppressLint;
import android.widget.EditText;
import android.widget.RelativeLayout;

@SuppressLint("ViewConstructor")
public class SearchInputField extends RelativeLayout {

    private EditText input;

    protected SearchInputField() {
        super(null);
    }

    public void clearText() {
        input.setText("");
    }

    public String getText() {
        // Converts the editable content to a String snapshot, so later edits do not change the
        // returned value.
        return input.getText().toString();
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }

    public void setInputType(int type) {
        input.setInputType(type);
    }
}
