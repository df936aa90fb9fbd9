/*
 * Checked service exception that reports ItemKind.Asset through Typed, so a handler can tell which
 * item kind raised it.
 */
package com.lordevik.rtem_mobile_android.service.error;

import com.lordevik.rtem_mobile_android.model.ItemKind;

public class AssetFailure extends BaseServiceException implements Typed {

    public AssetFailure(String message) {
        super(message);
    }

    @Override
    public ItemKind getKind() {
        return ItemKind.Asset;
    }
}
