/*
 * Callbacks a controller raises for each registered listener when its camera opens, closes or
 * fails.
 */
package com.belritra.camera;

public interface CameraListener {
	void onCameraOpened(CameraController controller, CameraController.Facing facing, int width, int height);
	void onCameraClosed(CameraController controller);
	void onCameraError(String error);
}
