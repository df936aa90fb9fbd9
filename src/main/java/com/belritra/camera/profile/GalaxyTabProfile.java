/*
 * Turns off the sceneMode option, so GenericProfile never sets the barcode scene mode unless
 * forceSceneMode is set, and it stays false here.
 */
package com.belritra.camera.profile;

import android.content.Context;

/**
 * Galaxy Tab: the generic tuning without the barcode scene mode.
 */
class GalaxyTabProfile extends GenericProfile {
    GalaxyTabProfile(Context context) {
        super(context, options());
    }

    private static GenericProfileOptions options() {
        GenericProfileOptions options = new GenericProfileOptions();
        options.sceneMode = false;
        return options;
    }
}
