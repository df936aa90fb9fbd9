/*
 * AndroidAnnotations-style subclass that wires QueueProcessor's dependencies on each broadcast and
 * puts its work on the right threads. processQueue runs on BackgroundExecutor, while
 * showNotification is posted to the UI thread. onReceive sets requestQueue and apiClient before
 * anything else, then starts a drain only for connectivity-change intents.
 */
package com.lordevik.rtem_mobile_android.service.queue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lordevik.rtem_mobile_android.service.RtemServiceSingleton;

public final class QueueProcessor_
    extends QueueProcessor
{


    private void initDependencies(Context context) {
        requestQueue = AppRequestQueue.getInstance(context);
        apiClient = RtemServiceSingleton.getInstance(context);
    }

    @Override
    protected void processQueue() {
        // Any throwable from the drain is handed to the default uncaught-exception handler as if
        // it had been thrown on this thread.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {


            @Override
                    public void execute() {
                        try {
                            QueueProcessor_.super.processQueue();
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
}
                    }
                    });
    }

    @Override
    protected void showNotification(final Context context, final NotificationMessage message) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                QueueProcessor_.super.showNotification(context, message);
            }
        }, 0L);
    }
    @Override
        public void onReceive(Context context, Intent intent) {
        // Must come first, because processQueue reads both fields.
        initDependencies(context);
        super.onReceive(context, intent);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            handleConnectivityChange(context);
        }
    }

}
