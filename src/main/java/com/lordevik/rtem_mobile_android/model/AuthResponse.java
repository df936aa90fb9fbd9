package com.lordevik.rtem_mobile_android.model;

public class AuthResponse {

    @com.google.a.a.c(a = "AuthenticationSuccessful")
    private boolean authenticationSuccessful;

    @com.google.a.a.c(a = "AuthToken")
    private String authToken;

    /**
     * Primitive field, so it reads false until something assigns it.
     */
    public boolean getAuthenticationSuccessful() {
        return authenticationSuccessful;
    }

    public String getAuthToken() {
        return authToken;
    }
}
