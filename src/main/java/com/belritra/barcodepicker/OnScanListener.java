/*
 * Defines the single callback through which a scan session hands its results to the host.
 */
package com.belritra.barcodepicker;

import com.belritra.barcodepicker.core.ScanState;

/**
 * Receives the codes of a scan session. Called on the engine thread; a listener that calls
 * {@link ScanState#finish()} or {@link ScanState#pause()} stops or pauses scanning right after it
 * returns.
 */
public interface OnScanListener {
    void didScan(ScanState session);
}
