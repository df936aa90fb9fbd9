/*
 * Checked service exception whose Typed getKind always returns ItemKind.Tag, so callers can tell
 * the item kind.
 */
package com.lordevik.rtem_mobile_android.service.error;

import com.lordevik.rtem_mobile_android.model.ItemKind;

public class TagFailure extends BaseServiceException implements Typed {

    public TagFailure(String message) {
        super(message);
    }

    @Override
    public ItemKind getKind() {
        return ItemKind.Tag;
    }
}
