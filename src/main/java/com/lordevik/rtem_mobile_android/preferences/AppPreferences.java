/*
 * Typed access to the app's default SharedPreferences, unlike the named files used by the filter
 * and history stores. String fields default to an empty string and the remote-notification flag
 * defaults to false.
 */
package com.lordevik.rtem_mobile_android.preferences;

import android.content.Context;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class AppPreferences extends SharedPreferencesHelper {
	public AppPreferences(Context context) {
		super(PreferenceManager.getDefaultSharedPreferences(context));
	}

	public StringPrefField getToken() {
		return stringField("token", "");
	}

	public StringPrefField getLastUser() {
		return stringField("lastUser", "");
	}

	public StringPrefField getMapType() { return stringField("mapType", ""); }

	public BooleanPrefField getRegisteredForRemoteNotifications() { return booleanField("registeredForRemoteNotifications", false); }
}
