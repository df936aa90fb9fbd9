/*
 * Stand-in for the Firebase token-refresh service: a plain Service whose onTokenRefresh a try or
 * a test calls when it wants the app to see a new token.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
