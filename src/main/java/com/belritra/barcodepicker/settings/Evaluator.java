package com.belritra.barcodepicker.settings;

import com.belritra.recognition.Barcode;

import java.util.List;

/**
 * Filters the new codes of a frame: 1 pauses scanning, 2 stops it, anything else goes on.
 */
public interface Evaluator {
    int evaluate(List<Barcode> newCodes);
}
