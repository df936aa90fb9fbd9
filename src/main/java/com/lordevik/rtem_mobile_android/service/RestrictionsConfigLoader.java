/*
 * Reads the managed configuration and turns its alias and secret into the session secret key. It
 * then loads the user's profile into the session and registers for notifications. The restrictions
 * manager, preferences and API client are left for a subclass to set, and every path here needs
 * all three.
 */
package com.lordevik.rtem_mobile_android.service;

import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Parcelable;

import com.lordevik.rtem_mobile_android.Session;
import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.service.error.BaseServiceException;

// Applies the managed configuration (alias and secret) to the session
public class RestrictionsConfigLoader implements ProfileLoader {
  protected RestrictionsManager restrictionsManager;
  protected AppPreferences preferences;
  protected RtemApiClient apiClient;

  private void loadSession() throws BaseServiceException {
    Session.access = apiClient.loadUserProfile();
    // Registration runs only after the profile call returns without throwing.
    apiClient.registerForNotifications();
  }

  @Override
  public boolean hasAccess() throws BaseServiceException {
    // Each call re-reads the restrictions and reloads the profile over the network.
    return applyRestrictions();
  }

  public boolean applyRestrictions() throws BaseServiceException {
    final Parcelable[] configList =
        restrictionsManager.getApplicationRestrictions().getParcelableArray("app_configuration_list");
    // Only the first bundle in the list is used; a missing or empty list gives false.
    if (configList != null && configList.length > 0) {
      return applyBundle((Bundle) configList[0]);
    }
    return false;
  }

  public boolean applyBundle(final Bundle config) throws BaseServiceException {
    if (config != null) {
      final String username = (String) config.get("alias");
      final String secret = (String) config.get("secret");
      if (username != null && secret != null) {
        // Joins alias, a fixed number and secret with bars; for example, alias "a" and secret "s"
        // give "a|3117|s".
        Session.secretKey = String.format("%s|%s|%s", username, 3117, secret);
        // The key and last user are stored before loadSession, so they stay set even if loading
        // throws.
        preferences.getLastUser().put(username);

        // Config has been retrieved and processed
        // Load the other stuff here
        loadSession();
        return true;
      }
    }
    return false;
  }
}
