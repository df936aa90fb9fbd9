/*
 * Stand-in for the Firebase instance-id client (no push server exists here). It hands out one
 * random token per process, as the real client hands out one per app install.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        // Never null here: the SDK's getToken can return null until a token has been generated,
        // while this one returns the token made with the instance.
        return token;
    }
}
