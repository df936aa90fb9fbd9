/*
 * Drives RefreshBookkeeping against real SharedPreferences. A counter stands in for the refresh
 * callback, and a long stored under TAG stands for the time of the last fetch. The test checks
 * when refreshIfOlderThan calls back, and when onFetchFinished writes a new time.
 */
package com.google.android.m4b.maps.impl;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.google.android.m4b.maps.r.FetchStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** The tree's refresh bookkeeping (RefreshBookkeeping). */
@RunWith(RobolectricTestRunner.class)
public class RefreshBookkeepingTest {
    /**
     * Key the test reads and writes directly, so it must be the same key the bookkeeping uses for
     * the last fetch time.
     */
    private static final String TAG = "LAST_FETCH_PERSISTENT_TAG";
    private static final long HOUR = TimeUnit.HOURS.toMillis(1);

    @Test
    public void refreshesWhenThePersistedFetchIsOlderThanTheMaximumAge() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("maps", 0);
        // Single-element array, so the lambda can change the count.
        int[] refreshes = {0};
        RefreshBookkeeping bookkeeping = new RefreshBookkeeping(new o(), preferences, () -> refreshes[0]++);

        // Nothing persisted counts as fresh.
        bookkeeping.refreshIfOlderThan(HOUR);
        assertEquals(0, refreshes[0]);

        // Worked case: the stored time is two hours old and the limit is one hour, so the data
        // counts as stale and the callback runs once.
        long twoHoursAgo = System.currentTimeMillis() - 2 * HOUR;
        preferences.edit().putLong(TAG, twoHoursAgo).commit();
        bookkeeping.refreshIfOlderThan(HOUR);
        assertEquals(1, refreshes[0]);

        // A finished fetch is persisted, so the data is fresh again.
        bookkeeping.onFetchFinished(new FetchStatus());
        // The count stays at 1 because the fetch just written is about now, well within the hour.
        bookkeeping.refreshIfOlderThan(HOUR);
        assertEquals(1, refreshes[0]);

        // Within the hour, a further fetch is not persisted.
        preferences.edit().putLong(TAG, twoHoursAgo).commit();
        bookkeeping.onFetchFinished(new FetchStatus());
        assertEquals(twoHoursAgo, preferences.getLong(TAG, 0));
    }
}
