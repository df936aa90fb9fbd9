package com.lordevik.rtem_mobile_android.model;

/**
 * Values have getters only; nothing here changes them once set.
 */
public class Segment {
    @com.google.a.a.c(a = "Name")
    private String name;

    @com.google.a.a.c(a = "Code")
    private String code;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
