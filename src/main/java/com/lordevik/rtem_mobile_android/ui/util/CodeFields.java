/*
 * Five public string slots, each null until a caller assigns it.
 */
package com.lordevik.rtem_mobile_android.ui.util;

public class CodeFields {
    public String keyA;
    public String keyW;
    public String keyF;
    public String keyR;
    public String keyK;
}
