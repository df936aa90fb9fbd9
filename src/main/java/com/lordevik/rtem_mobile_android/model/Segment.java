/*
 * Gson target for one segment the user may reach, holding its name and code.
 */
package com.lordevik.rtem_mobile_android.model;

import com.google.gson.annotations.SerializedName;

public class Segment {
    @SerializedName("Name")
    private String name;

    @SerializedName("Code")
    private String code;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
