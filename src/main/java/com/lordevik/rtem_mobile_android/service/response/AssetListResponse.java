/*
 * Gson shape whose Payload array maps to a list of Asset, next to the Success, Message and
 * ErrorCode fields inherited from BaseResponse.
 */
package com.lordevik.rtem_mobile_android.service.response;

import com.google.gson.annotations.SerializedName;
import com.lordevik.rtem_mobile_android.model.asset.Asset;

import java.util.List;

public class AssetListResponse extends BaseResponse {

    @SerializedName("Payload")
    private List<Asset> assets;

    public List<Asset> getAssets() {
        return assets;
    }
}
