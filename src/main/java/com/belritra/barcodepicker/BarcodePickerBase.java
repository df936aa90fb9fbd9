/*
 * Declares the overlay controls a host can set: torch images and descriptions, beep and vibrate
 * feedback, the camera and text recognition switches, the visual style and the text shown without
 * camera permission. It has only abstract setters, so subclasses hold the state and do the
 * drawing.
 */
package com.belritra.barcodepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

/**
 * The overlay drawn over the camera preview, as a host customises it.
 */
public abstract class BarcodePickerBase extends RelativeLayout {

    public BarcodePickerBase(Context context) {
        super(context);
    }

    /**
     * Paired with setTorchOnImage; together they give the images for the torch's two states.
     */
    public abstract void setTorchOffImage(Bitmap image);

    public abstract void setTorchOnImage(Bitmap image);

    public abstract void setBeepEnabled(boolean enabled);

    public abstract void setVibrateEnabled(boolean enabled);

    public abstract void setCameraSwitchBackContentDescription(String description);

    public abstract void setCameraSwitchFrontContentDescription(String description);

    /**
     * @param visibility 0 never, 1 when the device has a front and a back camera, 2 always
     */
    public abstract void setCameraSwitchVisibility(int visibility);

    public abstract void setTextRecognitionSwitchVisible(boolean visible);

    /**
     * @param style 0 rounded viewfinder, 1 scan line, 2 none, 3 tracked codes, 4 outlines only
     */
    public abstract void setGuiStyle(int style);

    public abstract void setMissingCameraPermissionInfoText(String text);

    public abstract void setTorchEnabled(boolean enabled);

    public abstract void setTorchOffContentDescription(String description);

    public abstract void setTorchOnContentDescription(String description);
}
