/*
 * Builds a full-size overlay with a dimmed backdrop and a centered white message. Either setText
 * method fills in that message, from a plain string or from a recognition error.
 */
package com.belritra.barcodepicker.core.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belritra.display.DisplayUtils;
import com.belritra.recognition.RecognitionException;

/**
 * An overlay view to display error messages.
 *
 */
public class ErrorOverlayView extends FrameLayout {

  private final TextView errorText;

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public ErrorOverlayView(Context context) {

    super(context);

    final FrameLayout innerLayout = new FrameLayout(context);

    innerLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
        Gravity.CENTER));
    // Alpha 0x77 gives a partly transparent black backdrop over whatever lies beneath.
    innerLayout.setBackgroundColor(0x77000000);

    errorText = new TextView(context);
    errorText.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    errorText.setGravity(Gravity.CENTER);

    // setTextAlignment exists only from API 17, which is why the constructor carries a TargetApi
    // annotation and this runtime check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      errorText.setTextAlignment(TEXT_ALIGNMENT_CENTER);
    }
    errorText.setTextColor(Color.WHITE);
    errorText.setBackgroundColor(Color.TRANSPARENT);

    // The 20 dp are converted to pixels so the padding keeps its physical size across screen
    // densities.
    int padding = DisplayUtils.dpToPx(context, 20);

    errorText.setPadding(padding, padding, padding, padding);
    errorText.setTextSize(25f);
    // setAlpha needs API 11; on older devices the text stays fully opaque.
    if (Build.VERSION.SDK_INT >= 11) {
      errorText.setAlpha(0.5f);
    }

    innerLayout.addView(errorText);
    addView(innerLayout);

  }

  /**
   * Set the text for the message from an error.
   *
   * @param error The error to display.
   */
  public void setText(RecognitionException error) {
    // An error with code 3 and message "Camera busy" shows as "Error 3: Camera busy".
    errorText.setText("Error " + error.getErrorCode() + ": " + error.getLocalizedMessage());
  }

  /**
   * Set the text for the message.
   *
   * @param text The message (error) to display.
   */
  public void setText(String text) {
    errorText.setText(text);
  }
}
