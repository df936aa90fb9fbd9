/*
 * BaseServiceException with a fixed message taken from a static field, so it needs no arguments.
 */
package com.lordevik.rtem_mobile_android.service.error;

public class UnauthorizedException extends BaseServiceException {
    private static String message = "User not authorized";

    public UnauthorizedException() {
        super(message);
    }
}
