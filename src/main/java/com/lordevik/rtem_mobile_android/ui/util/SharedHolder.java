/*
 * One static untyped slot, shared by all code in the process.
 */
package com.lordevik.rtem_mobile_android.ui.util;

public class SharedHolder {
    public static Object sharedValue;
}
