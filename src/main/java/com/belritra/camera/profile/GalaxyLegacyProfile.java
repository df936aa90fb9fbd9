/*
 * Builds generic options with only the exposure floor changed and passes them up, so every other
 * option keeps its GenericProfileOptions default.
 */
package com.belritra.camera.profile;

import android.content.Context;

/**
 * Older Galaxy phones: the generic tuning with exposure kept at or above the given EV.
 */
class GalaxyLegacyProfile extends GenericProfile {
    GalaxyLegacyProfile(Context context, int exposureFloor) {
        super(context, options(exposureFloor));
    }

    private static GenericProfileOptions options(int exposureFloor) {
        GenericProfileOptions options = new GenericProfileOptions();
        options.exposureFloor = exposureFloor;
        return options;
    }
}
