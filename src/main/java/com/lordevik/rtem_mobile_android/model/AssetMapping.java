/*
 * Holds one tag-to-asset mapping. Every numeric value is a boxed Integer, so any of them may be
 * null. The two constructors differ only in whether a mappingId is given. Apart from tagId, the
 * values are fixed once the object is built.
 */
package com.lordevik.rtem_mobile_android.model;

import java.io.Serializable;

/**
 * A tag (tracking source and id) and the asset it is mapped to. Serializable because it is
 * queued in queue.bin and passed as an Intent extra.
 */
public class AssetMapping implements Serializable {
    private Integer tagType;
    private String tagId;
    private String assetId;
    private Integer assetSerial;
    private Integer assetType;
    /**
     * Null when the five-argument constructor is used; the six-argument one stores whatever it is
     * given.
     */
    private Integer mappingId;
    private String comment;

    /**
     * Delegates with a null mappingId, so getMappingId returns null for mappings built this way.
     */
    public AssetMapping(Integer tagType, String tagId, String assetId, Integer assetSerial, Integer assetType) {
        this(tagType, tagId, assetId, assetSerial, assetType, null);
    }

    public AssetMapping(Integer tagType, String tagId, String assetId, Integer assetSerial, Integer assetType, Integer mappingId) {
        this.tagType = tagType;
        this.tagId = tagId;
        this.assetId = assetId;
        this.assetSerial = assetSerial;
        this.assetType = assetType;
        this.mappingId = mappingId;
    }

    public Integer getTagType() {
        return tagType;
    }

    public String getTagId() {
        return tagId;
    }

    /**
     * tagId is the only field with a setter; every other value stays as constructed.
     */
    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getAssetId() {
        return assetId;
    }

    public Integer getAssetSerial() {
        return assetSerial;
    }

    public Integer getAssetType() {
        return assetType;
    }

    public Integer getMappingId() {
        return mappingId;
    }

    public String getComment() {
        return comment;
    }
}
