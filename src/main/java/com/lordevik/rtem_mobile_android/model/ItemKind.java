/*
 * Two-value kind that tells a tag apart from an asset.
 */
package com.lordevik.rtem_mobile_android.model;

public enum ItemKind {
    Tag, Asset
}
