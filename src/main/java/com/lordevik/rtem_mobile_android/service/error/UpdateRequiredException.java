/*
 * No-argument BaseServiceException that always carries the fixed message "New version available".
 */
package com.lordevik.rtem_mobile_android.service.error;

public class UpdateRequiredException extends BaseServiceException {
    public UpdateRequiredException() {
        super("New version available");
    }
}
