/*
 * Broadcast receiver that drains the RequestQueue while the server is reachable and shows one
 * notification for each item result. processQueue guards against overlapping runs with the
 * processing flag, which is checked and set under the queue lock. It then calls processItems over
 * and over until the queue is empty. Each item's outcome arrives through a NotificationCallback
 * that builds a high-priority notification opening MainActivity_. apiClient and requestQueue are
 * not assigned here and must be set before processQueue runs.
 */
package com.lordevik.rtem_mobile_android.service.queue;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.RtemApiClient;
import com.lordevik.rtem_mobile_android.ui.MainActivity_;

import org.androidannotations.api.support.content.AbstractBroadcastReceiver;

public class QueueProcessor extends AbstractBroadcastReceiver {

    protected RtemApiClient apiClient;

    protected RequestQueue requestQueue;

    /**
     * True while a drain is running; a processQueue call that finds it set returns at once.
     */
    protected boolean processing = false;

    protected void processQueue() {
        // processQueue does nothing when the server is unreachable at the start.
        if (apiClient.isServerReachable()) {
            // The test and set of processing happen under the queue's lock, so two calls on this
            // processor cannot both pass the check.
            synchronized (requestQueue) {
                if (processing) {
                    return;
                }

                processing = true;
            }

            // Repeats whole passes, because items that hit InvalidDataException or an unexpected
            // exception stay queued; reachability is checked again before each pass.
            while (requestQueue.size() > 0) {
                if (apiClient.isServerReachable()) {
                    Log.d("QueueProcessorService", "Processing Queued Requests");

                    requestQueue.processItems(new RequestQueue.NotificationCallback() {
                        @Override
                        public void onNotify(Context context, NotificationMessage message) {
                            showNotification(context, message);
                        }
                    });
                }
            }

            processing = false;
        }
    }

    void handleConnectivityChange(Context context) {
        processQueue();
    }

    protected void showNotification(Context context, NotificationMessage message) {
        // Uses channel id "queue", the same id the channel is created with below on Android 8 and
        // later; the title becomes the short content text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "queue")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getResources().getString(R.string.app_name))
            .setContentText(message.getTitle())
            .setAutoCancel(true)
            .setPriority(Notification.PRIORITY_HIGH);

        if (message.isTextPresent()) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
                .bigText(message.getText());

            builder = builder.setStyle(bigTextStyle);
        }

        // Tapping opens MainActivity_ through a back stack; with request code 0 and
        // FLAG_UPDATE_CURRENT, every notification shares one PendingIntent whose extras are
        // replaced.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(MainActivity_
            .intentBuilder(context).get());
        builder.setContentIntent(stackBuilder.getPendingIntent(0,
            PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager manager = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("queue", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }

        // Id is the hash of the text, or of the title when no text is present, so messages with
        // identical text replace each other instead of stacking; the title must then be non-null.
        int id;
        if (message.isTextPresent()) {
            id = message.getText().hashCode();
        } else {
            id = message.getTitle().hashCode();
        }

        manager.notify(id, builder.build());
    }
}
