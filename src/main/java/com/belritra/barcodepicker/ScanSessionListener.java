/*
 * Lets a frame listener read the session's current codes and end the session.
 */
package com.belritra.barcodepicker;

import com.belritra.recognition.Barcode;

import java.util.List;

/**
 * The scan session as frame listeners see it.
 */
public interface ScanSessionListener {
    List<Barcode> getCurrentCodes();

    void finish();
}
