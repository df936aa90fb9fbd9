/*
 * Button whose accessibility text follows its image state: "off" and "off_pressed" use the off
 * description, and every other state uses the on description.
 */
package com.belritra.barcodepicker.controls;

import android.annotation.SuppressLint;

import com.belritra.geometry.Coordinates;
import com.belritra.view.RotatedStateButton;

@SuppressLint("ViewConstructor")
public class ToggleButton extends RotatedStateButton {

    /**
     * Set by setRelativeRect and cleared by setRect, so the later call wins.
     */
    private boolean useRelativeRect;
    private Coordinates relativeRect;

    private String onDescription;
    private String offDescription;

    protected ToggleButton() {
        super(null, null, 0);
    }

    public void setContentDescriptionWhenOff(String contentDescriptionWhenOff) {
        this.offDescription = contentDescriptionWhenOff;
        // Applied at once only in an off state; otherwise stored for the next setState into one.
        if (getState().equals("off") || getState().equals("off_pressed")) {
            this.setContentDescription(contentDescriptionWhenOff);
        }
    }

    public void setContentDescriptionWhenOn(String contentDescriptionWhenOn) {
        this.onDescription = contentDescriptionWhenOn;
        if (getState().equals("on") || getState().equals("on_pressed")) {
            this.setContentDescription(contentDescriptionWhenOn);
        }
    }

    @Override
    public void setRect(Coordinates rect) {
        super.setRect(rect);
        this.useRelativeRect = false;
    }

    public void setRelativeRect(Coordinates rect) {
        this.relativeRect = rect;
        this.useRelativeRect = true;
    }

    @Override
    public void setState(String state) {
        // The superclass updates the state first, so getState below reads the new value; a
        // description that was never set passes null.
        super.setState(state);
        if (getState().equals("off") || getState().equals("off_pressed")) {
            setContentDescription(offDescription);
        } else {
            setContentDescription(onDescription);
        }
    }
}
