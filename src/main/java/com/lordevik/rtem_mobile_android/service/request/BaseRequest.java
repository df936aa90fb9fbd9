/*
 * Holds the common fields sent with the mapping and zone requests; each subclass picks which
 * constructor to call.
 */
package com.lordevik.rtem_mobile_android.service.request;

public class BaseRequest {
    private String appId;
    private String appPassword;
    private String userName;

    protected BaseRequest() {
    }

    /**
     * Sets the user name and fills appId and appPassword with fixed literals. The no-argument
     * constructor leaves all three null.
     */
    protected BaseRequest(String userName) {
        this.userName = userName;
        this.appId = "YOUR_APP_ID";
        this.appPassword = "changeme";
    }

}
