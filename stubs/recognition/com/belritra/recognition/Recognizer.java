// Replacement of the barcode engine (com.belritra.recognition) on ZXing core; see README.
package com.belritra.recognition;

/**
 * Decodes the frames of a recognition context with the settings last applied, into its scan
 * session.
 */
public class Recognizer {
    // How 1D codes lie in the image: portrait means their bars run across the image's long
    // side, so the image is turned before decoding; _BOTH tries both ways.
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 1;
    public static final int ORIENTATION_LANDSCAPE_LEFT = 2;
    public static final int ORIENTATION_LANDSCAPE_RIGHT = 3;
    public static final int ORIENTATION_PORTRAIT_BOTH = 4;
    public static final int ORIENTATION_LANDSCAPE_BOTH = 5;
    public static final int ORIENTATION_UNKNOWN = 6;

    final BarcodeScanner session = new BarcodeScanner();
    volatile RecognitionSettings applied;

    private Recognizer(RecognitionSettings settings) {
        applySettings(settings);
    }

    public static Recognizer create(RecognitionContext context, RecognitionSettings settings) {
        Recognizer recognizer = new Recognizer(settings);
        context.recognizer = recognizer;
        return recognizer;
    }

    public BarcodeScanner getScanSession() {
        return session;
    }

    /** Takes a copy, so later changes wait for the next apply. */
    public void applySettings(RecognitionSettings settings) {
        applied = new RecognitionSettings(settings);
    }
}
