/*
 * Envelope whose Payload object is read as a UserAccess, next to the shared Success, Message and
 * ErrorCode fields.
 */
package com.lordevik.rtem_mobile_android.service.response;

import com.google.gson.annotations.SerializedName;
import com.lordevik.rtem_mobile_android.model.UserAccess;

public class PayloadResponse extends BaseResponse {

    @SerializedName("Payload")
    private UserAccess payload;

    public UserAccess getPayload() {
        return payload;
    }
}
