package com.lordevik.rtem_mobile_android.service.error;

import com.lordevik.rtem_mobile_android.model.ItemKind;

/**
 * An exception that tells the kind of item
 * which caused it.
 */
public interface Typed {
    /**
     * Lets a handler tell which kind of item caused the failure.
     */
    ItemKind getKind();
}
