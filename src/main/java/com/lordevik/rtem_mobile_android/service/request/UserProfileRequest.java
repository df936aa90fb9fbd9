/*
 * Mutable holder for the app id and user name used to request a user profile; unlike AuthRequest,
 * the caller supplies the app id and can change it later.
 */
package com.lordevik.rtem_mobile_android.service.request;

import java.io.Serializable;

public class UserProfileRequest implements Serializable {
    private int appId;

    private String userName;

    public UserProfileRequest(int appId, String userName) {
        this.appId = appId;
        this.userName = userName;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
