/*
 * Fills the base service's preferences and API client in onCreate, before the base class starts,
 * so onTokenRefresh never sees them unset.
 */
package com.lordevik.rtem_mobile_android.service;

import com.lordevik.rtem_mobile_android.preferences.AppPreferences;

public final class InstanceIdService_ extends InstanceIdService {

  private void initDependencies() {

    // setup preferences and API client
    preferences = new AppPreferences(this);
    apiClient = RtemServiceSingleton.getInstance(this);
  }

  @Override
  public void onCreate() {
    initDependencies();
    super.onCreate();
  }
}
