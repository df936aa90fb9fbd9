/*
 * Builds a restrictions loader wired to real platform services. The private constructor, reached
 * only through create, fills the inherited preferences, restrictions manager and API client from
 * the given context. The loader is therefore ready to use as soon as create returns it.
 */
package com.lordevik.rtem_mobile_android.service;

import android.content.Context;
import android.content.RestrictionsManager;

import com.lordevik.rtem_mobile_android.preferences.AppPreferences;

public final class ConfigLoader extends RestrictionsConfigLoader {
  private Context context;

  private ConfigLoader(final Context context) {
    this.context = context;
    initDependencies();
  }

  public static ConfigLoader create(Context context) {
    return new ConfigLoader(context);
  }

  private void initDependencies() {
    this.preferences = new AppPreferences(context);
    this.restrictionsManager =
        (RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE);
    apiClient = RtemServiceSingleton.getInstance(context);
  }
}
