package com.google.android.m4b.maps.bl;

import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

public final class bi extends com.google.android.m4b.maps.r.a_2 {

  public interface a_2 {
    void a();
  }

  private long d = 0;
  private o c;
  private SharedPreferences a;
  private a_2 b;

  public bi(o cameraState, SharedPreferences preferences,
      a_2 refreshCallback) {
    this.c = cameraState;
    this.a = preferences;
    this.b = refreshCallback;
  }

  /**
   * Triggers a refresh when the last persisted fetch is older than the given age.
   *
   * @param maxAge the maximum age of the data to refresh
   */
  public final void a(long maxAge) {
    if (!c.a(false)) {
      long now = System.currentTimeMillis();
      long lastPersistentFetch = a.getLong("LAST_FETCH_PERSISTENT_TAG", now);

      if ((now - lastPersistentFetch) > maxAge) {
        b.a();
      }
    }
  }

  // Persists the current time at most once per hour.
  @Override
  public final void a(com.google.android.m4b.maps.r.n status) {
    long now = System.currentTimeMillis();
    if (now - d > TimeUnit.HOURS.toMillis(1)) {
      a.edit().putLong("LAST_FETCH_PERSISTENT_TAG", now).commit();
      d = now;
    }
  }
}
