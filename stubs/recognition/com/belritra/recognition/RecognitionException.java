// Replacement of the barcode engine (com.belritra.recognition) on ZXing core; see README.
package com.belritra.recognition;

/**
 * A frame the engine cannot read, with an error code.
 */
public class RecognitionException extends Exception {
    private final int errorCode;

    public RecognitionException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
