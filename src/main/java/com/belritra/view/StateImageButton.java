/*
 * Image button that maps state names to StateImage entries and shows the bitmap of the current
 * state. Adding or replacing a state's image re-applies the current state, so a change to the
 * state being shown appears at once.
 */
package com.belritra.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageButton;

import com.belritra.geometry.Coordinates;

import java.util.HashMap;

@SuppressLint({"ViewConstructor", "AppCompatCustomView"})
public class StateImageButton extends ImageButton {
	private HashMap<String, StateImage> states;
	public final String initialState = "unknown";
	protected Coordinates rect = null;
	// Starts as "unknown", which has no image until one is put under that name.
	private String currentState = "unknown";

	public StateImageButton(Context context, Coordinates rect) {
		super(context);
		this.rect = rect;
		this.states = new HashMap<String, StateImage>();
	}

	// An existing entry for the state is updated in place, which also clears its cached bitmap.
	public void putStateResource(String state, int resource) {
		StateImage stateImage = states.get(state);

		if (stateImage == null) {
			StateImage newState = new StateImage(resource);
			states.put(state, newState);
		} else {
			stateImage.setResourceId(resource);
		}

		setState(currentState);
	}

	public void putStateBitmap(String state, Bitmap image) {
		StateImage stateImage = states.get(state);

		if (stateImage == null) {
			StateImage newState = new StateImage(image);
			states.put(state, newState);
		} else {
			stateImage.setBitmap(image);
		}

		setState(currentState);
	}

	public String getState() {
		return currentState;
	}

	public void setRect(Coordinates rect) {
		this.rect = rect;
	}

	// An unknown state name is ignored, and the current state and image stay as they were.
	public void setState(String state) {
		StateImage stateImage = states.get(state);

		if (stateImage != null) {
			currentState = state;
			setImageBitmap(stateImage.getBitmap(getContext()));
		}
	}
}
