/*
 * Message-only BaseServiceException; RequestQueue.processItems keeps the item queued when this is
 * thrown.
 */
package com.lordevik.rtem_mobile_android.service.error;

public class InvalidDataException extends BaseServiceException {
    public InvalidDataException(String message) {
        super(message);
    }
}
