/*
 * Implements ResultHolder with empty bodies. The constructor stores none of its arguments, and
 * every method, including the frame and result callbacks, returns without reading its input or
 * changing any state.
 */
package com.belritra.barcodepicker.preview;

import android.content.Context;
import android.graphics.Matrix;

import com.belritra.barcodepicker.core.ResultHolder;
import com.belritra.barcodepicker.core.ScanState;
import com.belritra.barcodepicker.core.SessionParams;
import com.belritra.barcodepicker.settings.Defaults;
import com.belritra.barcodepicker.settings.ScanSettings;
import com.belritra.recognition.Recognizer;

import java.lang.ref.WeakReference;

public class PreviewController implements ResultHolder {
    /**
     * The context, session parameters, recognizer, state and tag are accepted but not kept, so
     * nothing here depends on their values or on whether they are null.
     */
    public PreviewController (WeakReference<Context> parentContext,
                              SessionParams sessionParams,
                              Recognizer recognizer,
                              ScanState state,
                              Tag tag) {

    }

    public void release(){}

    public void initialize(){}

    public void setOptions(Defaults options){}

    public void setTransform(Matrix matrix){}

    @Override
    public void onFrame(ResultPair pair, int rotation) {

    }

    @Override
    public void onResult(ScanSettings scanSettings) {

    }
}
