/*
 * Holds pending Zone and QueuedItem requests in memory and mirrors them to the private file
 * queue.bin after every add or remove, so they survive restarts. initialize loads the file and
 * must run after context and apiClient are set. processItems sends each item through apiClient and
 * reports each outcome through a NotificationCallback. The items list and the file are guarded by
 * the items lock.
 */
package com.lordevik.rtem_mobile_android.service.queue;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.lordevik.rtem_mobile_android.model.Zone;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.RtemApiClient;
import com.lordevik.rtem_mobile_android.service.error.BaseServiceException;
import com.lordevik.rtem_mobile_android.service.error.InvalidDataException;
import com.lordevik.rtem_mobile_android.ui.util.PhotoHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Queue of requests, persisted to a file, which the Queue Processor
 * sends again later.
 */
public class RequestQueue {

    protected Context context;

    protected RtemApiClient apiClient;

    /**
     * Mixed item types; processItems sends only Zone and QueuedItem, and an item of any other type
     * is removed without being sent.
     */
    private final ArrayList<Object> items = new ArrayList<>();

    /**
     * Removes a particular item from queue
     */
    private void removeItem(Object object) {
        // ArrayList.remove drops the first element equal to object, then the whole file is
        // rewritten.
        synchronized (items) {
            items.remove(object);
            saveQueue();
        }
    }

    protected void initialize() {
        loadQueue();
    }

    /**
     * Each add rewrites the full file under the lock; an item that is not Serializable makes
     * saveQueue log an error.
     */
    public void addItem(Object object) {
        synchronized (items) {
            items.add(object);
            saveQueue();
        }
    }

    /**
     * Returns true when the queue is empty after the pass; for example, two items where one throws
     * InvalidDataException gives false.
     */
    public boolean processItems(NotificationCallback callback) {
        Resources resources = context.getResources();
        // 0.## prints at most two decimals and drops trailing zeros: 12.3456 becomes 12.35 and 4.0
        // becomes 4.
        DecimalFormat format = new DecimalFormat("0.##");

        // Iterates a snapshot so removeItem can change items during the loop without
        // ConcurrentModificationException. The copy takes the lock, as adds and removes do.
        ArrayList<Object> copiedItems;
        synchronized (items) {
            copiedItems = new ArrayList<>(items);
        }

        for (Object item : copiedItems) {
            try {
                if (item instanceof Zone) {
                    Zone zone = (Zone) item;
                    apiClient.saveZone(zone);

                    callback.onNotify(context, new NotificationMessage()
                        .setTitle(resources.getString(R.string.queue_zone_saved_small))
                        .setText(String.format(
                            resources.getString(R.string.queue_zone_saved_big),
                            zone.getName(),
                            format.format(zone.getLatitude()),
                            format.format(zone.getLongitude())
                        )));
                } else if (item instanceof QueuedItem) {
                    QueuedItem queuedItem = (QueuedItem) item;
                    // Both photo files are looked up from the stored times when the item is sent,
                    // not when it was queued.
                    apiClient.mapAssetWithPhotos(
                        queuedItem.asset,
                        PhotoHelper.findPhotoFile(queuedItem.startTime),
                        PhotoHelper.findPhotoFile(queuedItem.endTime));

                    callback.onNotify(context, new NotificationMessage()
                        .setTitle(resources.getString(R.string.queue_asset_saved_small))
                        .setText(String.format(
                            resources.getString(R.string.queue_asset_saved_big),
                            queuedItem.asset.getTagType(),
                            queuedItem.asset.getTagId()
                        )));
                }

                // Reached only when the send succeeded, or for an item of neither type.
                removeItem(item);
            } catch (InvalidDataException ide) {
                // the item stays in the queue
            } catch (BaseServiceException bse) {
                // Any other service error is reported and then dropped from the queue, so it is
                // not retried; InvalidDataException is caught first because it is a
                // BaseServiceException subclass.
                callback.onNotify(context, new NotificationMessage()
                    .setTitle(resources.getString(R.string.queue_processing_error_small))
                    .setText(String.format(
                        resources.getString(R.string.queue_processing_error_big),
                        bse.getMessage()
                    )));

                removeItem(item);

                bse.printStackTrace();
            } catch (Exception e) {
                // Unexpected exceptions are reported, but the item stays queued and is tried again
                // on the next pass.
                callback.onNotify(context, new NotificationMessage()
                    .setTitle(resources.getString(R.string.queue_processing_error_small))
                    .setText(String.format(
                        resources.getString(R.string.queue_processing_error_big),
                        e.getMessage()
                    )));
                e.printStackTrace();
            }
        }

        // Read without the lock, so an item added during the pass also counts.
        return items.size() == 0;
    }

    private void loadQueue() {
        // A missing file is the first-run case and leaves the queue empty; any other failure logs,
        // deletes the file and keeps the items read before the error.
        try (FileInputStream fileInputStream = context.openFileInput("queue.bin");
             ObjectInputStream inputStream = new ObjectInputStream(fileInputStream)) {
            // File layout is an int count followed by that many serialized objects in queue order,
            // as saveQueue writes them.
            int size = inputStream.readInt();

            for (int i = 0; i < size; i++) {
                items.add(inputStream.readObject());
            }
        } catch (FileNotFoundException e) {
            // it's an absolutely normal situation
        } catch (Exception e) {
            Log.e("RequestQueue", "Error Loading Queue", e);
            context.deleteFile("queue.bin");
        }
    }

    private void saveQueue() {
        // MODE_PRIVATE truncates and rewrites the file each time; both callers hold the items
        // lock.
        try (FileOutputStream fileOutputStream = context.openFileOutput("queue.bin", Context.MODE_PRIVATE);
             ObjectOutputStream outputStream = new ObjectOutputStream(fileOutputStream)) {
            int size = items.size();
            outputStream.writeInt(size);

            for (int i = 0; i < size; i++) {
                outputStream.writeObject(items.get(i));
            }
        } catch (Exception e) {
            Log.e("RequestQueue", "Error Saving Queue", e);
        }
    }

    /**
     * Drops every item and deletes the file instead of writing an empty one, so loadQueue later
     * treats it as absent.
     */
    public void clear() {
        synchronized (items) {
            items.clear();
            context.deleteFile("queue.bin");
        }
    }

    /**
     * Unsynchronized read of the current count.
     */
    public int size() {
        return items.size();
    }

    /**
     * Returns a new list of the items whose class is clazz or a subtype, in queue order;
     * getItemsOfType(Object.class) copies everything.
     */
    public <T> ArrayList<T> getItemsOfType(Class<T> clazz) {
        ArrayList<T> result = new ArrayList<>();

        synchronized (items) {
            for (Object item : items) {
                Class<?> itemClazz = item.getClass();

                if (clazz.isAssignableFrom(itemClazz)) {
                    result.add((T) item);
                }
            }
        }

        return result;
    }

    /**
     * Receives each per-item result message from processItems, on the thread that runs the pass.
     */
    public interface NotificationCallback {
        void onNotify(Context context, NotificationMessage message);
    }
}
