/*
 * Records in SharedPreferences, under LAST_FETCH_PERSISTENT_TAG, when a fetch last finished,
 * writing at most hourly. refreshIfOlderThan later compares that stored time with the clock and
 * calls RefreshCallback when it is too old. Both methods share the preference key, and times are
 * milliseconds from System.currentTimeMillis.
 */
package com.google.android.m4b.maps.impl;

import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

public final class RefreshBookkeeping extends com.google.android.m4b.maps.r.FetchListener {

  public interface RefreshCallback {
    void refresh();
  }

  /**
   * Kept in memory only and starts at 0. The first onFetchFinished of each instance therefore
   * always writes, because the current time is far more than an hour past 0.
   */
  private long lastPersisted = 0;
  private o cameraState;
  private SharedPreferences preferences;
  private RefreshCallback refreshCallback;

  public RefreshBookkeeping(o cameraState, SharedPreferences preferences,
      RefreshCallback refreshCallback) {
    this.cameraState = cameraState;
    this.preferences = preferences;
    this.refreshCallback = refreshCallback;
  }

  /**
   * Triggers a refresh when the last persisted fetch is older than the given age.
   *
   * @param maxAge the maximum age of the data to refresh
   */
  public final void refreshIfOlderThan(long maxAge) {
    // Nothing happens when cameraState.a(false) returns true.
    if (!cameraState.a(false)) {
      long now = System.currentTimeMillis();
      // Using now as the default makes the age 0 when nothing was stored, so a missing timestamp
      // never triggers a refresh.
      long lastPersistentFetch = preferences.getLong("LAST_FETCH_PERSISTENT_TAG", now);

      // Example: with maxAge 86400000 (one day) and a timestamp stored 25 hours ago, the
      // difference is 90000000, which is larger than maxAge, so refresh runs.
      if ((now - lastPersistentFetch) > maxAge) {
        refreshCallback.refresh();
      }
    }
  }

  // Persists the current time at most once per hour.
  @Override
  public final void onFetchFinished(com.google.android.m4b.maps.r.FetchStatus status) {
    long now = System.currentTimeMillis();
    if (now - lastPersisted > TimeUnit.HOURS.toMillis(1)) {
      // commit() writes synchronously before lastPersisted moves forward.
      preferences.edit().putLong("LAST_FETCH_PERSISTENT_TAG", now).commit();
      lastPersisted = now;
    }
  }
}
