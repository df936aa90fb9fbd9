/*
 * Serializable record of an asset mapping plus a start and end time. RequestQueue turns each time
 * into a photo file through PhotoHelper.findPhotoFile when it sends the mapping.
 */
package com.lordevik.rtem_mobile_android.service.queue;

import com.lordevik.rtem_mobile_android.model.AssetMapping;

import java.io.Serializable;

public class QueuedItem implements Serializable {
    public AssetMapping asset;
    public String startTime;
    public String endTime;

    public QueuedItem(AssetMapping asset, String startTime, String endTime) {
        this.asset = asset;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
