package com.belritra.camera;

import com.belritra.camera.frame.FrameSource;
import com.belritra.camera.frame.FrameInfo;

/**
 * Receives camera preview frames together with their frame info.
 */
public interface FrameListener {		
	/**
	 * Called for each preview frame with its timestamp, focus, torch and zoom info.
	 */
	public void onFrame(FrameSource frame, FrameInfo info);
}
