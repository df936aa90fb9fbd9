/*
 * Gson target holding one role code from the UserRoles array.
 */
package com.lordevik.rtem_mobile_android.model;

import com.google.gson.annotations.SerializedName;

public class UserRole {

    @SerializedName("Code")
    private String code;

    public String getCode() {
        return code;
    }
}
