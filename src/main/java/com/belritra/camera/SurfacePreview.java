/*
 * Shows camera preview on a SurfaceView and passes the surface's lifecycle on to a
 * PreviewListener. The holder callback reports when the surface is created, resized and destroyed.
 * setCamera sends the camera's preview output to the same holder. Transforms are ignored.
 */
package com.belritra.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

public class SurfacePreview implements CameraPreview {
	SurfaceView surfaceView;
	CameraPreview.PreviewListener listener;
	
	public SurfacePreview(Context context, CameraPreview.PreviewListener listener) {
		this.surfaceView = new SurfaceView(context);
		this.listener = listener;
		this.surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The callback field's initializer runs before the constructor body, so surfaceCallback is
		// already set when it is registered here.
		this.surfaceView.getHolder().addCallback(surfaceCallback);
	}
	
	@Override 
	public View getView() {
		return surfaceView;
	}

	@Override
	public void setTransform(Matrix transformMatrix) {
		// nothing is done for surface preview.
	}

	@Override
	public void setCamera(Camera camera) throws IOException {
        // This only attaches the display. Unlike TexturePreview.setCamera, it does not start the
        // preview.
        camera.setPreviewDisplay(surfaceView.getHolder());
	}
	
	/**
	 * listen to the callbacks from the SurfaceView
	 */
	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			listener.onPreviewSizeChanged(SurfacePreview.this, w, h);
	    }
	 
	    @Override
	    public void surfaceCreated(SurfaceHolder holder) {
	    	// surfaceCreated gives no dimensions, so the view's current width and height are
	    	// reported instead.
	    	listener.onPreviewCreated(SurfacePreview.this, surfaceView.getWidth(), surfaceView.getHeight());
	    }
	
	    @Override
	    public void surfaceDestroyed(SurfaceHolder holder) {
	    	listener.onPreviewDestroyed(SurfacePreview.this);
	    }		
	};	
}
