// Stand-in: the maps SDK's log switch (isLoggable), which the tree's camera event notifier (impl.CameraEventNotifier) asks.
package com.google.android.m4b.maps.util;

import android.util.Log;

public final class LogUtil {
    public static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }
}
