/*
 * Asks to link a tracking unit (source, id and tag model) to an asset (id, integration id and
 * system of record) for the given user. The user name is passed on to BaseRequest.
 */
package com.lordevik.rtem_mobile_android.service.request;

import java.io.Serializable;

public class MapAssetRequest extends BaseRequest implements Serializable {
    private String assetId;
    private Integer assetIntegrationId;
    private Integer assetSOR;            // asset system of record
    private String tagModel;             // model of the tracking unit/tag
    private String trackingId;
    private Integer trackingSource;

    /**
     * The parameter order differs from the field order: tracking fields come first and userName
     * last. Because several parameters share the Integer or String type, swapped arguments still
     * compile.
     */
    public MapAssetRequest(Integer trackingSource, String trackingId, String assetId, Integer assetIntegrationId, Integer assetSOR, String tagModel, String userName) {
        super(userName);
        this.trackingSource = trackingSource;
        this.trackingId = trackingId;
        this.assetId = assetId;
        this.assetIntegrationId = assetIntegrationId;
        this.assetSOR = assetSOR;
        this.tagModel = tagModel;
    }

    public String getAssetId() {
        return assetId;
    }

    public Integer getAssetIntegrationId() {
        return assetIntegrationId;
    }

    public Integer getAssetSOR() {
        return assetSOR;
    }

    public String getTagModel() {
        return tagModel;
    }

    public String getTrackingId() {
        return trackingId;
    }

    /**
     * Unboxes the Integer field, so a null trackingSource throws NullPointerException here, while
     * the other getters simply return null.
     */
    public int getTrackingSource() {
        return trackingSource;
    }
}
