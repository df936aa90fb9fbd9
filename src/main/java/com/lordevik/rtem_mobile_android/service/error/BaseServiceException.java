/*
 * Checked Exception root for the service errors, with constructors for a message alone or a
 * message plus cause.
 */
package com.lordevik.rtem_mobile_android.service.error;

public class BaseServiceException extends Exception {

    public BaseServiceException(String message) {
        super(message);
    }

    public BaseServiceException(String message, Throwable err) {
        super(message, err);
    }

}
