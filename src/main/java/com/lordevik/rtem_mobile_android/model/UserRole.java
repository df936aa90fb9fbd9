package com.lordevik.rtem_mobile_android.model;

/**
 * Holds only the role code; there is no setter.
 */
public class UserRole {

    @com.google.a.a.c(a = "Code")
    private String code;

    public String getCode() {
        return code;
    }
}
