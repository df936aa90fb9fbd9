/*
 * Posts each toast to the main thread with no delay, because messages are handled off the main
 * thread. Calling super.showToast inside the task avoids re-entering this override.
 */
package com.lordevik.rtem_mobile_android.service;

import org.androidannotations.api.UiThreadExecutor;

public final class RemoteMessagingService_ extends RemoteMessagingService {
  @Override
  protected void showToast(final String text) {
      UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        RemoteMessagingService_.super.showToast(text);
      }
    }, 0L);
  }
}
