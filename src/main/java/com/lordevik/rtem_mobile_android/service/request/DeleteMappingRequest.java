package com.lordevik.rtem_mobile_android.service.request;

import com.google.a.a.c;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DeleteMappingRequest extends BaseRequest {

    @c(a = "TrackingSource")
    private Integer trackingSource = null;
    @c(a = "TrackingId")
    private String trackingId = null;
    @c(a = "AssetId")
    private String assetId = null;
    @c(a = "RUK")
    private Integer assetRUK = null;

    // No argument is checked, so any may be null. The user name goes to BaseRequest, which also
    // fills the app values.
    public DeleteMappingRequest(String userName, String assetId, Integer assetRUK, String trackingId, Integer trackingSource) {
        super(userName);
        this.assetId = assetId;
        this.assetRUK = assetRUK;
        this.trackingId = trackingId;
        this.trackingSource = trackingSource;
    }

}
