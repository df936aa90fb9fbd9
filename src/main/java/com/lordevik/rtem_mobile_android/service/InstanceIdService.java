/*
 * Re-registers the device for push notifications whenever the messaging token changes. The
 * preferences and API client are set by the subclass before the base service starts.
 */
package com.lordevik.rtem_mobile_android.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.lordevik.rtem_mobile_android.preferences.AppPreferences;

public class InstanceIdService extends FirebaseInstanceIdService {

	private static String TAG = "RTEM.InstanceIdService";
	protected AppPreferences preferences;
	protected RtemApiClient apiClient;
   
	@Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // clear registration status
        preferences.getRegisteredForRemoteNotifications().put(false);

        // send it to the server
        try {
          apiClient.registerForNotifications();
        } catch (Exception e) {
          // Failures are logged and dropped; nothing here retries the registration.
          Log.e(TAG, "Error registering for remote notification", e);
        }
    }
}
