// Replacement of the barcode engine (com.belritra.recognition) on ZXing core; see README.
package com.belritra.recognition;

import com.google.zxing.BarcodeFormat;

/**
 * A decoded code: symbology, text and corners in the frame. Two codes are equal when
 * symbology and text are.
 */
public class Barcode {
    private final BarcodeFormat symbology;
    private final String data;
    private final Quadrilateral location;

    Barcode(BarcodeFormat symbology, String data, Quadrilateral location) {
        this.symbology = symbology;
        this.data = data;
        this.location = location;
    }

    public BarcodeFormat getSymbology() {
        return symbology;
    }

    public String getData() {
        return data;
    }

    public Quadrilateral getLocation() {
        return location;
    }

    /** ZXing returns decoded codes only, with their checksums verified. */
    public boolean isRecognized() {
        return true;
    }

    public boolean isValid() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Barcode && ((Barcode) o).symbology == symbology && ((Barcode) o).data.equals(data);
    }

    @Override
    public int hashCode() {
        return symbology.hashCode() * 31 + data.hashCode();
    }
}
