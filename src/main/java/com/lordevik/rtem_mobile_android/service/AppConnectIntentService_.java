/*
 * Supplies the dependencies the base service leaves empty and keeps it listening for restriction
 * changes while it is alive. onCreate builds the API client and loader before the base class
 * starts. It also registers a receiver whose callback re-applies restrictions. onDestroy
 * unregisters that receiver, so it never outlives the service.
 */
package com.lordevik.rtem_mobile_android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class AppConnectIntentService_ extends AppConnectIntentService {

  private final IntentFilter restrictionsFilter = new IntentFilter();
  private final BroadcastReceiver restrictionsReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      // Runs on the main thread, because the receiver is registered without a handler.
      AppConnectIntentService_.this.onRestrictionsChanged();
    }
  };

  private void initServices() {
    apiClient = RtemServiceSingleton.getInstance(this);
    restrictionsLoader = ConfigLoader.create(this);

    restrictionsFilter.addAction(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED);
    registerReceiver(restrictionsReceiver, this.restrictionsFilter);
  }

  @Override
  public void onCreate() {
    initServices();
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    unregisterReceiver(restrictionsReceiver);
    super.onDestroy();
  }
}
