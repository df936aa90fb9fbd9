/*
 * Abstraction over the view that shows camera frames: it exposes its View, accepts a transform
 * Matrix and can be bound to a Camera1 camera, while PreviewListener reports surface creation,
 * resizing and destruction.
 */
package com.belritra.camera;

import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.View;

import java.io.IOException;

public interface CameraPreview {
  View getView();

  void setTransform(Matrix matrix);

  void setCamera(Camera camera) throws IOException;

  public interface PreviewListener {

    public void onPreviewDestroyed(CameraPreview preview);

    public void onPreviewCreated(CameraPreview preview, int width, int height);

    public void onPreviewSizeChanged(CameraPreview preview, int width, int height);
  }

}
