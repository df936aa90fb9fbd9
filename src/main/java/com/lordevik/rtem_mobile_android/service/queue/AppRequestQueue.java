/*
 * Process-wide RequestQueue built lazily on the first getInstance call and bound to the
 * application context. It is then wired to the RtemServiceSingleton client before its file-backed
 * items are loaded.
 */
package com.lordevik.rtem_mobile_android.service.queue;

import android.content.Context;

import com.lordevik.rtem_mobile_android.service.RtemServiceSingleton;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppRequestQueue extends RequestQueue {
    private static AppRequestQueue instance;

    private Context appContext;

    private AppRequestQueue(Context appContext) {
        this.appContext = appContext;
    }

    public static AppRequestQueue getInstance(Context context) {
        if (instance == null) {
            // The AndroidAnnotations view notifier is set to null while the queue is built and
            // restored afterwards, so construction runs without the notifier that was active.
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AppRequestQueue(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previous);
        }

        return instance;
    }

    /**
     * apiClient and context must be set before initialize, because loading the queue file goes
     * through context.
     */
    private void init() {
        apiClient = RtemServiceSingleton.getInstance(appContext);
        context = appContext;
        initialize();
    }
}
