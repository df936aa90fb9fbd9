// Replacement of the barcode engine (com.belritra.recognition) on ZXing core; see README.
package com.belritra.recognition;

/**
 * An object held by the engine under a handle (see {@link Native}). Subclasses free it through
 * release or deleteNative; objects the engine drops are collected like any Java object.
 */
public class NativeObject {
    protected long nativeHandle;

    protected NativeObject(long handle) {
        this.nativeHandle = handle;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    protected void release(long handle) {
    }

    protected void deleteNative(long handle) {
    }
}
