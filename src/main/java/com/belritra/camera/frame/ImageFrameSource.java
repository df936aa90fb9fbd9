package com.belritra.camera.frame;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Build;

import com.belritra.recognition.FrameDescription;
import com.belritra.recognition.Native;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads information from a single Android image into a frame.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class ImageFrameSource implements FrameSource {

    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private PixelFormat format = PixelFormat.YCbCr_420;
    private FrameData frameData = new FrameData();

    public ImageFrameSource() {
        frameData.nativeFrame = new FrameDescription();
    }

    /**
     * Packs a YUV_420_888 image into one buffer: the full Y plane, then the chroma planes written
     * by the native helper starting at chromaOffset and chromaOffset + 1. Any other format throws
     * before anything is changed.
     */
    public void copyImage(Image image) {
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("only YUV420 images are supported");
        }
        // Y plane plus two quarter-size chroma planes; for example 640x480 gives 307200 + 153600 =
        // 460800 bytes.
        int dataSize = image.getWidth() * image.getHeight() * 3 / 2;
        // The buffer is reallocated only when the size changes, so images of the same size
        // overwrite the previous pixels in place.
        if (image.getWidth() != frameData.nativeFrame.getWidth() ||
                image.getHeight() != frameData.nativeFrame.getHeight()) {

            frameData.pixels = new byte[dataSize];
        }
        frameData.nativeFrame.setWidth(image.getWidth());
        frameData.nativeFrame.setHeight(image.getHeight());
        frameData.nativeFrame.setLayout(FrameDescription.LAYOUT_YUV_420); // current color format.
        frameData.nativeFrame.setDataSize(dataSize);
        Image.Plane[] planes = image.getPlanes();
        {
            ByteBuffer buf = planes[0].getBuffer();
            int chromaOffset = image.getWidth() * image.getHeight();
            if (image.getWidth() == planes[0].getRowStride()) {
                // optimized path for when rows directly copy.
                buf.get(frameData.pixels, 0, image.getWidth() * image.getHeight());
            } else {
                // non optimized path for when rows do not directly copy.
                for (int i = 0; i < image.getHeight(); i++) {
                    ((Buffer) buf).position(i * planes[0].getRowStride());
                    // Each row is read at its stride offset but written at width spacing, which
                    // drops any padding at the end of the row.
                    buf.get(frameData.pixels, i * image.getWidth(), image.getWidth());
                }
            }

            // Planes 1 and 2 hold the chroma samples at half width and half height; their pixel
            // and row strides are passed on unchanged.
            for (int i = 1; i < 3; ++i) {
                ByteBuffer chromaBuffer = planes[i].getBuffer();
                Native.sc_copy_direct_uv_buffer_plane(
                        chromaBuffer, frameData.pixels, chromaOffset + i - 1, image.getWidth() / 2,
                        planes[i].getPixelStride(), planes[i].getRowStride(), image.getHeight() / 2);
            }
        }
        // Set only after every plane is copied, so isLoaded never reports a partly filled buffer.
        loaded.set(true);
    }

    @Override
    public int getWidth() {
        return frameData.nativeFrame.getWidth();
    }

    @Override
    public int getHeight() {
        return frameData.nativeFrame.getHeight();
    }

    @Override
    public FrameData getFrame() {
        return frameData;
    }

    @Override
    public void release() {
        // Only clears the flag; the buffer is kept for the next copyImage of the same size.
        loaded.compareAndSet(true, false);
    }

    @Override
    public boolean isReleased() {
        return !loaded.get();
    }

    public boolean isLoaded() {
        return loaded.get();
    }
}
