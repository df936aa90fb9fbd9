/*
 * Carries a device identifier for registration, together with a device type that every instance
 * sets to the same constant.
 */
package com.lordevik.rtem_mobile_android.service.request;

public class DeviceRegistrationRequest {
    private String deviceId;  // Unique Device Identifier
    private int deviceType = 2;

    public DeviceRegistrationRequest(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
