/*
 * Camera switch button that places itself in a RelativeLayout and keeps its accessibility text in
 * step with the active camera. loadIcons registers the normal and pressed images, both placement
 * rectangles and both descriptions. layoutButton later turns the chosen rectangle into pixel
 * margins. setRect and setRelativeRect decide which rectangle layoutButton uses, and
 * setCameraFacingDirection picks which stored description is shown.
 */
package com.belritra.barcodepicker.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belritra.geometry.Coordinates;
import com.belritra.display.DisplayUtils;
import com.belritra.display.ResourceLookup;
import com.belritra.view.RotatedStateButton;

@SuppressLint("ViewConstructor")
public class CameraSwapButton extends RotatedStateButton {

    /**
     * Starts as back-facing, so the back description set in loadIcons is applied at once while the
     * front one is only stored.
     */
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Only stored and returned by the IfAvailable accessors; they never change the view's own
     * visibility.
     */
    private int visibility = View.VISIBLE;
    private boolean mirrored = false;
    private String backDescription;
    private String frontDescription;
    /**
     * Chooses the rectangle for layoutButton: true after setRelativeRect, false after setRect, so
     * the later call wins.
     */
    private boolean useRelativeRect = false;
    private Coordinates relativeRect;

    public CameraSwapButton(final Context context, boolean mirrored) {
        // Passes 270 (90 * 3) as the third superclass argument when mirrored and 0 otherwise;
        // loadIcons later replaces the rectangle given here.
        super(context, new Coordinates(0.05f, 0.01f, 40, 40), mirrored ? 90 * 3 : 0);
        this.mirrored = mirrored;
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setBackgroundColor(Color.TRANSPARENT);
        // Starts hidden until a caller changes the visibility.
        setVisibility(View.GONE);

        setState("normal");

        loadIcons(context);
    }

    public void layoutButton(int width, int height, int topMargin) {

        Coordinates actualRect;
        int minX, minY;
        // Relative mode scales fractions by the parent size: with (0.05, 0.01), width 1080, height
        // 1920 and topMargin 100, minX = 54 and minY = 19 + 100 = 119.
        if (useRelativeRect) {
            actualRect = relativeRect;
            minX = (int) (width * actualRect.x);
            minY = (int) (height * actualRect.y);
            minY += topMargin;
        } else {
            actualRect = rect;
            // Fixed mode reads x and y as dp, truncated to whole dp before conversion.
            minX = DisplayUtils.dpToPx(getContext(), (int) actualRect.x);
            minY = DisplayUtils.dpToPx(getContext(), (int) actualRect.y);
        }

        int buttonHeight = DisplayUtils.dpToPx(getContext(), actualRect.height);
        // Width keeps the rectangle's aspect ratio against the converted height, so a 40 by 40
        // rectangle gives a square button.
        int buttonWidth = (int) ((float) actualRect.width / actualRect.height * buttonHeight);

        // Set layout position
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        // Mirrored places the button at the top left and swaps the axes, with minY as the left
        // margin and minX as the top margin; otherwise it sits at the top right.
        if (mirrored) {
            layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layout.leftMargin = minY;
            layout.topMargin = minX;
        } else {
            layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layout.topMargin = minY;
            layout.rightMargin = minX;
        }
        // reset padding
        setPadding(0, 0, 0, 0);

        setLayoutParams(layout);
    }

    public void loadIcons(Context context) {
        int resNormal = ResourceLookup.getResourceId(context, "camera_swap_icon", "raw");
        int resPressed = ResourceLookup.getResourceId(context, "camera_swap_icon_pressed", "raw");
        putStateResource("normal", resNormal);
        putStateResource("pressed", resPressed);
        // setRect runs last, so the button defaults to the fixed 15 by 15 dp offset rather than
        // the relative one.
        setRelativeRect(new Coordinates(0.05f, 0.01f, 40, 40));
        setRect(new Coordinates(15, 15, 40, 40));
        setContentDescriptionWhenBack("Camera Switch (Currently back-facing)");
        setContentDescriptionWhenFront("Camera Switch (Currently front-facing)");
    }

    /**
     * Returns the visibility value which would have been set if swapping between cameras
     * was possible. The value will only actually be set if swapping cameras is possible.
     *
     * @return The visibility value which actually shall be set.
     */
    public int getVisibilityIfAvailable() {
        return visibility;
    }

    /**
     * Set visibility value. The value will only actually be set if swapping cameras is possible.
     *
     * @param visibility The current visibility value.
     */
    public void setVisibilityIfAvailable(int visibility) {
        this.visibility = visibility;
    }

    /**
     * Set the direction the currently active camera is facing.
     *
     * @param currentCameraFacing Either {@link android.hardware.Camera.CameraInfo#CAMERA_FACING_FRONT} or
     *                            {@link android.hardware.Camera.CameraInfo#CAMERA_FACING_BACK}
     */
    public void setCameraFacingDirection(int currentCameraFacing) {
        this.cameraFacing = currentCameraFacing;

        // Any value other than back-facing shows the front description.
        if (Camera.CameraInfo.CAMERA_FACING_BACK == currentCameraFacing) {
            this.setContentDescription(backDescription);
        } else {
            this.setContentDescription(frontDescription);
        }
    }

    public void setContentDescriptionWhenBack(String contentDescriptionWhenBackFacing) {
        this.backDescription = contentDescriptionWhenBackFacing;
        // Applied now only if the camera currently faces back; otherwise kept until
        // setCameraFacingDirection switches to back.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            this.setContentDescription(contentDescriptionWhenBackFacing);
        }
    }

    public void setContentDescriptionWhenFront(String contentDescriptionWhenFrontFacing) {
        this.frontDescription = contentDescriptionWhenFrontFacing;
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            this.setContentDescription(contentDescriptionWhenFrontFacing);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button shows the pressed image, and enabling restores the normal one.
        setState(enabled ? "normal" : "pressed");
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
}
