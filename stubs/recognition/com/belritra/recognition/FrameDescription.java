// Replacement of the barcode engine (com.belritra.recognition) on ZXing core; see README.
package com.belritra.recognition;

/**
 * Layout of a frame buffer. Both layouts start with the Y plane, width bytes a row, which is all
 * the decoder reads: NV21 from Camera1 (V/U interleaved after it) and the packed YUV 4:2:0 buffer
 * from camera2 (U/V interleaved after it).
 */
public class FrameDescription {
    public static final int LAYOUT_NV21 = 1;
    public static final int LAYOUT_YUV_420 = 2;

    private int layout;
    private int width;
    private int height;
    private int firstPlaneRowBytes;
    private int firstPlaneOffset;
    private int secondPlaneRowBytes;
    private int secondPlaneOffset;
    private int dataSize;

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFirstPlaneRowBytes(int rowBytes) {
        this.firstPlaneRowBytes = rowBytes;
    }

    public void setFirstPlaneOffset(int offset) {
        this.firstPlaneOffset = offset;
    }

    public void setSecondPlaneRowBytes(int rowBytes) {
        this.secondPlaneRowBytes = rowBytes;
    }

    public void setSecondPlaneOffset(int offset) {
        this.secondPlaneOffset = offset;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    /** Y rows lie firstPlaneRowBytes apart (width when unset). */
    int rowBytes() {
        return firstPlaneRowBytes > 0 ? firstPlaneRowBytes : width;
    }
}
