/*
 * Defines one callback carrying a property id and its new integer value.
 */
package com.belritra.barcodepicker;

/**
 * Told when a camera property changes: 0 torch, 1 facing, 2 frame processing mode, 3 zoom times
 * 1000. Called on the engine thread.
 */
public interface PropertyListener {
    void onPropertyChanged(int id, int value);
}
