/*
 * Envelope that reads a Zone from the _Data key, not from Payload as the sibling responses do.
 */
package com.lordevik.rtem_mobile_android.service.response;

import com.google.gson.annotations.SerializedName;
import com.lordevik.rtem_mobile_android.model.Zone;

public class DataResponse extends BaseResponse {
    @SerializedName("_Data")
    private Zone data;

    public Zone getData() {
        return data;
    }
}
