/*
 * Login payload that combines the user's credentials with fixed app identity values and with the
 * platform and OS version read from Session.
 */
package com.lordevik.rtem_mobile_android.service.request;

import com.lordevik.rtem_mobile_android.Session;

public class AuthRequest {
    private int appId;
    private String appVersion;
    private String username;
    private String password;
    private String os;
    private String osVersion;

    /**
     * os and osVersion are copied from Session's static fields when the object is built, so
     * Session must be filled first. Later changes to Session don't reach a request that already
     * exists.
     */
    public AuthRequest(String username, String password) {
        this.username = username;
        this.password = password;
        this.appId = 3117;
        this.appVersion = "1.0";
        this.os = Session.platform;
        this.osVersion = Session.osVersion;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }
}
