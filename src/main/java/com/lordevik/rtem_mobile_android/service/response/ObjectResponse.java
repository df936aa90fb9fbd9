/*
 * Envelope whose Payload object is read as an AuthResponse, next to the shared Success, Message
 * and ErrorCode fields.
 */
package com.lordevik.rtem_mobile_android.service.response;

import com.google.gson.annotations.SerializedName;
import com.lordevik.rtem_mobile_android.model.AuthResponse;

public class ObjectResponse extends BaseResponse {
    @SerializedName("Payload")
    private AuthResponse payload;

    public AuthResponse getPayload() {
        return payload;
    }
}
