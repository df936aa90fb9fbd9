/*
 * Gson target for a login reply, mapping the AuthenticationSuccessful and AuthToken keys; absent
 * keys leave false and null.
 */
package com.lordevik.rtem_mobile_android.model;

import com.google.gson.annotations.SerializedName;

public class AuthResponse {

    @SerializedName("AuthenticationSuccessful")
    private boolean authenticationSuccessful;

    @SerializedName("AuthToken")
    private String authToken;

    public boolean getAuthenticationSuccessful() {
        return authenticationSuccessful;
    }

    public String getAuthToken() {
        return authToken;
    }
}
