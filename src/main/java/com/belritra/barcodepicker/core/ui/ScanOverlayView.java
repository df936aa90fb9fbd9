/*
 * Camera view that draws barcode outlines over the preview. Each new scan state queues a rebuild
 * of the outline list on the handler's thread, adding new codes and then current ones, green when
 * valid and red otherwise, and then requests a redraw. onDraw paints the outlines through the
 * landscape-to-view matrix.
 */
package com.belritra.barcodepicker.core.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;

import com.belritra.barcodepicker.settings.ScanSettings;
import com.belritra.barcodepicker.core.EngineThread;
import com.belritra.barcodepicker.core.ScanState;
import com.belritra.barcodepicker.overlay.QuadOutline;
import com.belritra.camera.profile.CameraConfig;
import com.belritra.recognition.Barcode;

import java.util.ArrayList;
import java.util.List;

/**
 * View which draws the outlines of the recognized barcodes.
 */
@SuppressLint("ViewConstructor")
public final class ScanOverlayView extends CameraView {

  private final Context context;
  private Handler overlayHandler;
  private List<QuadOutline> overlays;

  public ScanOverlayView(Context context, EngineThread engine, CameraConfig cameraConfig, boolean frontCameraOnly, ScanSettings settings) {
    super(context, engine, cameraConfig, frontCameraOnly, settings);
    this.context = context;
    // The Handler binds to the looper of the thread that builds the view, so the outline rebuild
    // runs there rather than on the caller's thread.
    this.overlayHandler = new Handler();
    this.overlays = new ArrayList<QuadOutline>(10);
  }

  @Override
  protected void handleResult(FrameData data) {
    // Results only hide gui here; the outlines are rebuilt in setScanState instead.
    gui.setVisible(false);
  }

  @Override
  public void setScanState(final ScanState state) {
    super.setScanState(state);
    overlayHandler.post(new Runnable() {
      @Override
      public void run() {
        overlays.clear();
        for (Barcode code : state.getNewCodes()) {
          QuadOutline outline = new QuadOutline(context);
          outline.setQuad(code.getLocation());
          outline.setColor(code.isValid() ? 0xff00ff00 : 0xffff0000);
          overlays.add(outline);
        }

        for (Barcode code : state.getCurrentCodes()) {
          QuadOutline outline = new QuadOutline(context);
          outline.setQuad(code.getLocation());
          outline.setColor(code.isValid() ? 0xff00ff00 : 0xffff0000);
          overlays.add(outline);
        }
        invalidate();
      }
    });
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Saving before concat and restoring afterwards keeps the matrix from affecting anything drawn
    // after the outlines.
    canvas.save();
    canvas.concat(landscapeToViewMatrix);
    for(QuadOutline outline : overlays) {
      outline.draw(canvas);
    }
    canvas.restore();
  }
}
