// Replacement of the barcode engine (com.belritra.recognition) on ZXing core; see README.
package com.belritra.recognition;

import android.content.Context;
import android.graphics.Point;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * The recognition context: decodes frames with ZXing into the scan session of its recognizer.
 * What the device reports (platform, model, facing, orientation, name, location) changes nothing
 * in ZXing's decoding, so it is taken and not kept.
 */
public class RecognitionContext {
    private final long handle;
    Recognizer recognizer;
    private volatile boolean decodingEnabled = true;

    private RecognitionContext() {
        this.handle = Native.put(this);
    }

    public static void setPlatform(String name) {
    }

    public static RecognitionContext create(Context context, String deviceModel, File cacheDir) {
        return new RecognitionContext();
    }

    public long getHandle() {
        return handle;
    }

    /** A new scanning phase forgets which codes were already reported. */
    public void beginScanningPhase() {
        recognizer.session.reset();
    }

    public void endScanningPhase() {
    }

    public void setGeoLocation(float latitude, float longitude) {
    }

    public void setDecodingEnabled(boolean enabled) {
        decodingEnabled = enabled;
    }

    public boolean isDecodingEnabled() {
        return decodingEnabled;
    }

    public Map<Long, TrackedObject> getTrackedObjects() {
        return recognizer.session.getTrackedObjects();
    }

    /**
     * Decodes the codes in the scan area of one frame (its Y plane) into the scan session.
     */
    public void processFrame(byte[] data, FrameDescription description) throws RecognitionException {
        int width = description.getWidth();
        int height = description.getHeight();
        int stride = description.rowBytes();
        if (width <= 0 || height <= 0 || data == null || data.length < stride * height) {
            recognizer.session.update(new ArrayList<Barcode>());
            throw new RecognitionException(1, "The frame holds no " + width + "x" + height + " image.");
        }
        RecognitionSettings settings = recognizer.applied;
        List<Barcode> codes = new ArrayList<Barcode>();
        if (decodingEnabled) {
            int w = clamp(Math.round(settings.areaWidth * width), 1, width);
            int h = clamp(Math.round(settings.areaHeight * height), 1, height);
            int left = clamp(Math.round(settings.areaCenterX * width - w / 2f), 0, width - w);
            int top = clamp(Math.round(settings.areaCenterY * height - h / 2f), 0, height - h);
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            int orientation = settings.codeOrientation;
            boolean both = orientation == Recognizer.ORIENTATION_PORTRAIT_BOTH
                    || orientation == Recognizer.ORIENTATION_LANDSCAPE_BOTH;
            boolean portrait = both || orientation == Recognizer.ORIENTATION_PORTRAIT
                    || orientation == Recognizer.ORIENTATION_PORTRAIT_UPSIDE_DOWN;
            if (!portrait || both) {
                decode(new PlanarYUVLuminanceSource(data, stride, height, left, top, w, h, false),
                        hints, left, top, 0, codes);
            }
            if (portrait) {
                // Turned a quarter counter-clockwise: crop pixel (x, y) goes to (y, w - 1 - x).
                byte[] turned = new byte[w * h];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        turned[(w - 1 - x) * h + y] = data[(top + y) * stride + left + x];
                    }
                }
                decode(new PlanarYUVLuminanceSource(turned, h, w, 0, 0, h, w, false), hints, left, top, w, codes);
            }
        }
        recognizer.session.update(codes);
    }

    /**
     * Adds the codes found in source, with their corners taken back to frame coordinates: a point
     * is offset by (left, top), after being turned back when turnedWidth is the crop's width.
     */
    private static void decode(LuminanceSource source, Map<DecodeHintType, Object> hints, int left, int top,
            int turnedWidth, List<Barcode> codes) {
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return;
        }
        for (Result result : results) {
            List<float[]> points = new ArrayList<float[]>();
            for (ResultPoint p : result.getResultPoints()) {
                if (p != null) {
                    points.add(turnedWidth > 0 ? new float[]{left + turnedWidth - 1 - p.getY(), top + p.getX()}
                            : new float[]{left + p.getX(), top + p.getY()});
                }
            }
            Barcode code = new Barcode(result.getBarcodeFormat(), result.getText(), locate(result, points));
            if (!codes.contains(code)) {
                codes.add(code);
            }
        }
    }

    /**
     * The corners from ZXing's points: a QR code's three finder centres (bottom left, top left,
     * top right) pushed out by 3.5 modules to its corners; a 1D code's scan line widened by a fifth of its length
     * into a band; the outermost of any other set of points.
     */
    private static Quadrilateral locate(Result result, List<float[]> points) {
        if (points.isEmpty()) {
            return new Quadrilateral(new Point(), new Point(), new Point(), new Point());
        }
        if (result.getBarcodeFormat() == BarcodeFormat.QR_CODE && points.size() >= 3) {
            float[] bl = points.get(0), tl = points.get(1), tr = points.get(2);
            // The finder centres lie dimension - 7 modules apart.
            float margin = 3.5f * (float) Math.hypot(tr[0] - tl[0], tr[1] - tl[1]) / (qrDimension(result) - 7);
            float[] u = unit(tr[0] - tl[0], tr[1] - tl[1]);
            float[] v = unit(bl[0] - tl[0], bl[1] - tl[1]);
            return new Quadrilateral(point(tl, -margin, u, -margin, v), point(tr, margin, u, -margin, v),
                    point(bl, -margin, u, margin, v),
                    point(new float[]{tr[0] + bl[0] - tl[0], tr[1] + bl[1] - tl[1]}, margin, u, margin, v));
        }
        if (points.size() <= 2) {
            float[] a = points.get(0), b = points.get(points.size() - 1);
            float nx = (a[1] - b[1]) * 0.1f, ny = (b[0] - a[0]) * 0.1f;
            points = new ArrayList<float[]>();
            points.add(new float[]{a[0] + nx, a[1] + ny});
            points.add(new float[]{a[0] - nx, a[1] - ny});
            points.add(new float[]{b[0] + nx, b[1] + ny});
            points.add(new float[]{b[0] - nx, b[1] - ny});
        }
        float[] tl = points.get(0), tr = tl, bl = tl, br = tl;
        for (float[] q : points) {
            tl = q[0] + q[1] < tl[0] + tl[1] ? q : tl;
            br = q[0] + q[1] > br[0] + br[1] ? q : br;
            tr = q[0] - q[1] > tr[0] - tr[1] ? q : tr;
            bl = q[0] - q[1] < bl[0] - bl[1] ? q : bl;
        }
        return new Quadrilateral(point(tl, 0, tl, 0, tl), point(tr, 0, tr, 0, tr), point(bl, 0, bl, 0, bl),
                point(br, 0, br, 0, br));
    }

    /** The QR version is the one whose data codewords the decoded code holds. */
    private static int qrDimension(Result result) {
        ErrorCorrectionLevel level = ErrorCorrectionLevel.valueOf(
                (String) result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
        for (int number = 1; number <= 40; number++) {
            Version version = Version.getVersionForNumber(number);
            if (version.getTotalCodewords() - version.getECBlocksForLevel(level).getTotalECCodewords()
                    == result.getRawBytes().length) {
                return version.getDimensionForVersion();
            }
        }
        return 21;
    }

    private static float[] unit(float x, float y) {
        float length = (float) Math.hypot(x, y);
        return length == 0 ? new float[]{0, 0} : new float[]{x / length, y / length};
    }

    /** The point p + a * u + b * v, rounded. */
    private static Point point(float[] p, float a, float[] u, float b, float[] v) {
        return new Point(Math.round(p[0] + a * u[0] + b * v[0]), Math.round(p[1] + a * u[1] + b * v[1]));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
