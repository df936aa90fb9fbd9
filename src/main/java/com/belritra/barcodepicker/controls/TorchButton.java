/*
 * Torch button whose visibility, enabled flag and image state follow an integer torch state and an
 * availability flag. setTorchState and setVisibleIfTorchAvailable both store their value and call
 * updateVisibility. That method hides the button when the state is 0 or the torch is unavailable,
 * and otherwise applies the state. Every setState also swaps the accessibility text between the
 * stored on and off descriptions, and layoutButton positions the button in a RelativeLayout from a
 * relative or fixed rectangle.
 */
package com.belritra.barcodepicker.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belritra.geometry.Coordinates;
import com.belritra.display.DisplayUtils;
import com.belritra.display.ResourceLookup;
import com.belritra.view.RotatedStateButton;

@SuppressLint("ViewConstructor")
public class TorchButton extends RotatedStateButton {

    /**
     * 0 hides the button, 1 maps to the off state and 2 to the on state; stateName treats any
     * other value as off.
     */
    private int torchState = 0;
    /**
     * True by default, so setTorchState alone is enough to make the button appear.
     */
    private boolean available = true;
    private final boolean leftAligned;
    private String onDescription;
    private String offDescription;

    private boolean useRelativeRect = false;
    private Coordinates relativeRect;

    public TorchButton(final Context context, boolean leftAligned) {
        // Passes 270 as the third superclass argument when left-aligned, and 0 otherwise.
        super(context, new Coordinates(15, 15, 40, 40), leftAligned ? 90 * 3 : 0);
        this.leftAligned = leftAligned;
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(View.GONE);

        setOff();

        loadIcons(context);
    }

    private void updateVisibility() {
        // Example: setTorchState(2) with available true shows the button, enables it and sets
        // "on"; a later setVisibleIfTorchAvailable(false) hides it without changing the state.
        if (torchState == 0 || !available) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            applyTorchState(torchState);
        }
    }

    String stateName(int torchState) {
        switch (torchState) {
            case 1:
                return "off";
            case 2:
                return "on";
            default:
                return "off";
        }
    }

    public void setOn() {
        setState("on");
    }

    public void layoutButton(int width, int height, int topMargin) {
        Coordinates actualRect;
        int minX, minY;
        // With relative (0.05, 0.01), width 1080, height 1920 and topMargin 100, minX = 54 and
        // minY = 119.
        if (useRelativeRect) {
            actualRect = relativeRect;
            minX = (int) (width * actualRect.x);
            minY = (int) (height * actualRect.y);
            minY += topMargin;
        } else {
            actualRect = rect;
            minX = DisplayUtils.dpToPx(getContext(), (int) actualRect.x);
            minY = DisplayUtils.dpToPx(getContext(), (int) actualRect.y);
        }

        int buttonHeight = DisplayUtils.dpToPx(getContext(), actualRect.height);
        // Keeps the rectangle's aspect ratio, so 40 by 40 gives a square button.
        int buttonWidth = (int) ((float) actualRect.width / actualRect.height * buttonHeight);

        // Set layout position
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        // Left-aligned anchors to the bottom left and swaps the axes, using minY as the left
        // margin and minX as the bottom margin.
        if (leftAligned) {
            // torch button on bottom left corner
            layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.leftMargin = minY;
            layout.bottomMargin = minX;
        } else {
            // torch button on top left corner
            layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layout.topMargin = minY;
            layout.leftMargin = minX;
        }
        // reset padding
        setPadding(0, 0, 0, 0);
        setLayoutParams(layout);
    }

    public void loadIcons(Context context) {
        int resTurnOn = ResourceLookup.getResourceId(context, "flashlight_turn_on_icon", "raw");
        int resTurnOnPressed =
            ResourceLookup.getResourceId(context, "flashlight_turn_on_icon_pressed", "raw");
        // The off state shows the turn-on image and the on state the turn-off image, so each image
        // offers the next action.
        putStateResource("off", resTurnOn);
        putStateResource("off_pressed", resTurnOnPressed);

        int resTurnOff = ResourceLookup.getResourceId(context, "flashlight_turn_off_icon", "raw");
        int resTurnOffPressed =
            ResourceLookup.getResourceId(context, "flashlight_turn_off_icon_pressed", "raw");
        putStateResource("on", resTurnOff);
        putStateResource("on_pressed", resTurnOffPressed);

        setRelativeRect(new Coordinates(0.05f, 0.01f, 40, 40));
        // setRect runs after setRelativeRect, so the fixed 15 by 15 dp offset is used until a
        // caller sets a relative rectangle.
        setRect(new Coordinates(15, 15, 40, 40));
        setState("off");
        // The state is already off here, so the off description is applied at once and the on
        // description is only stored.
        setContentDescriptionWhenOff("Torch Switch (Currently Off)");
        setContentDescriptionWhenOn("Torch Switch (Currently On)");
    }

    public void setOff() {
        setState("off");
    }

    public void applyTorchState(int torchState) {
        // Enabled only for 1 or 2; a value of 0 gives a disabled button in the off state.
        boolean newEnabledState =
            (torchState == 1 || torchState == 2);
        String newState = stateName(torchState);
        if (!(isEnabled() == newEnabledState && getState() == newState)) {
            setEnabled(newEnabledState);
            setState(newState);
        }
    }

    public void setContentDescriptionWhenOff(String contentDescriptionWhenOff) {
        this.offDescription = contentDescriptionWhenOff;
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
        super.setState(state);
        if (getState().equals("off") || getState().equals("off_pressed")) {
            setContentDescription(offDescription);
        } else {
            setContentDescription(onDescription);
        }
    }

    public void setTorchState(final int newTorchState) {
        // 0 hides the button. Otherwise visibility follows available, and 2 shows as on while any
        // other value shows as off.
        torchState = newTorchState;
        updateVisibility();
    }

    /**
     * Set the torch button as visible if it should actually be visibly, based on torch availability (or the absence of the torch).
     *
     * @param isVisibleIfTorchAvailable The state in which the button would be set if the torch were available. The value will only actually be set, if it is available.
     */
    public void setVisibleIfTorchAvailable(boolean isVisibleIfTorchAvailable) {
        available = isVisibleIfTorchAvailable;
        updateVisibility();
    }
}
