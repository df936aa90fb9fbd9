/*
 * Common Gson envelope with the Success flag, a server Message and an ErrorCode. ErrorCode stays
 * null when absent, while success defaults to false.
 */
package com.lordevik.rtem_mobile_android.service.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("Success")
    private boolean success;

    @SerializedName("Message")
    private String message;

    @SerializedName("ErrorCode")
    private Integer errorCode;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Integer getErrorCode() {
        return errorCode;
    }
}
