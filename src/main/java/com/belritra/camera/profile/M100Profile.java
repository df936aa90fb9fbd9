/*
 * Sets only noFlash on top of the generic defaults and passes the result to GenericProfile.
 */
package com.belritra.camera.profile;

import android.content.Context;

/**
 * Vuzix M100 glasses: the generic tuning for a camera without flash.
 */
class M100Profile extends GenericProfile {
    M100Profile(Context context) {
        super(context, options());
    }

    private static GenericProfileOptions options() {
        GenericProfileOptions options = new GenericProfileOptions();
        options.noFlash = true;
        return options;
    }
}
