/*
 * The same generic tuning with a fixed floor of -1, so GenericProfile raises any lower
 * compensation, such as -2, to -1.
 */
package com.belritra.camera.profile;

import android.content.Context;

/**
 * Galaxy S5 family: the generic tuning with exposure kept at or above -1 EV.
 */
class GalaxyS5Profile extends GenericProfile {
    GalaxyS5Profile(Context context) {
        super(context, options());
    }

    private static GenericProfileOptions options() {
        GenericProfileOptions options = new GenericProfileOptions();
        options.exposureFloor = -1;
        return options;
    }
}
