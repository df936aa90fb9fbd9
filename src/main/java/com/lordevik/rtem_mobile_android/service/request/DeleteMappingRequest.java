/*
 * Identifies one tracking-to-asset mapping to remove, by tracking source and id and by asset id
 * and RUK. Gson writes the fields under the capitalized names in the annotations, and with default
 * Gson settings any null field is left out of the output.
 */
package com.lordevik.rtem_mobile_android.service.request;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DeleteMappingRequest extends BaseRequest {

    @SerializedName("TrackingSource")
    private Integer trackingSource = null;
    @SerializedName("TrackingId")
    private String trackingId = null;
    @SerializedName("AssetId")
    private String assetId = null;
    @SerializedName("RUK")
    private Integer assetRUK = null;

    public DeleteMappingRequest(String userName, String assetId, Integer assetRUK, String trackingId, Integer trackingSource) {
        super(userName);
        this.assetId = assetId;
        this.assetRUK = assetRUK;
        this.trackingId = trackingId;
        this.trackingSource = trackingSource;
    }

}
