/*
 * Query for an existing mapping, asked either from the tracking side or from the asset side; the
 * getters return null for whichever side was not given.
 */
package com.lordevik.rtem_mobile_android.service.request;

@SuppressWarnings("unused")
public class InquiryMappingRequest extends BaseRequest {

    private String trackingId = null;
    private Integer trackingSource = null;
    private String assetId = null;
    private Integer assetIntegrationId = null;
    private Integer assetSOR = null;

    /**
     * Tracking-side lookup; assetId, assetIntegrationId and assetSOR stay null.
     */
    public InquiryMappingRequest(String userName, String trackingId, Integer trackingSource) {
        super(userName);
        this.trackingId = trackingId;
        this.trackingSource = trackingSource;
    }

    /**
     * Asset-side lookup; trackingId and trackingSource stay null, so each constructor fills only
     * one side of the pair.
     */
    public InquiryMappingRequest(String userName, String assetId, Integer assetIntegrationId, Integer assetSOR) {
        super(userName);
        this.assetId = assetId;
        this.assetIntegrationId = assetIntegrationId;
        this.assetSOR = assetSOR;
    }

    public String getAssetId() {
        return assetId;
    }
    public Integer getAssetIntegrationId() { return assetIntegrationId;  }
    public Integer getAssetSOR() {
        return assetSOR;
    }
    public String getTrackingId() {
        return trackingId;
    }
    public Integer getTrackingSource() {
        return trackingSource;
    }
}
