/*
 * Shows camera preview on a TextureView and passes the surface texture's lifecycle on to a
 * PreviewListener. When the mirror_preview_vertically setting is positive, setTransform can flip
 * the image upside down. setCamera needs the surface texture to exist, so it belongs after
 * onPreviewCreated. Before that, getSurfaceTexture returns null.
 */
package com.belritra.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.View;

import com.belritra.barcodepicker.settings.ScanSettings;

import java.io.IOException;

@TargetApi(14)
public class TexturePreview implements CameraPreview {
	TextureView textureView;
	CameraPreview.PreviewListener listener;
	private boolean mirrorPreview = false;
	
	public TexturePreview(Context context, ScanSettings settings, CameraPreview.PreviewListener listener) {
		this.textureView = new TextureView(context);
		this.textureView.setSurfaceTextureListener(textureListener);
		this.listener = listener;
		// Any positive value turns mirroring on. Zero or a negative value leaves it off.
		mirrorPreview = settings.getProperty("mirror_preview_vertically") > 0;
	}
	
	@Override 
	public View getView() {
		return getTextureView();
	}

	@Override
	public void setTransform(final Matrix transformMatrix) {
		// A null matrix leaves the view's current transform unchanged.
		if (transformMatrix != null) {
			if (mirrorPreview) {
				// mirror the preview vertically
				transformMatrix.postScale(1, -1);
				// The height is read when this is called, so a view that has not been laid out yet
				// gives 0.
				transformMatrix.postTranslate(0, textureView.getHeight());
			}
			// Posting applies the transform on the view's UI thread.
			textureView.post(new Runnable() {
				
				@Override
				public void run() {
					textureView.setTransform(transformMatrix);
				}
			});
		}
	}

	@Override
	public void setCamera(Camera camera) throws IOException {
		camera.setPreviewTexture(textureView.getSurfaceTexture());
		camera.startPreview();
	}
	
	public TextureView getTextureView() {
		return textureView;
	}
	
	/**
	 * listen to the callbacks from the texture view.
	 */
	TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
		@Override
	    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			listener.onPreviewCreated(TexturePreview.this, width, height);
	    }
	 
	    @Override
	    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
	    	listener.onPreviewDestroyed(TexturePreview.this);
	    	// Returning true lets the view release the surface texture itself.
	    	return true;
	    }
	
	    @Override
	    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	    	listener.onPreviewSizeChanged(TexturePreview.this, width, height);
	    }
	
	    // Nothing is done per frame.
	    @Override
	    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	    }
	};
}
