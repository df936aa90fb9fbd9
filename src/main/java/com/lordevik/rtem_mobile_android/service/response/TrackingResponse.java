/*
 * Gson shape for tracking data, whose Payload holds two lists: tag records and asset records. Each
 * record is a plain holder with public fields mapped by SerializedName. Most values, counts,
 * levels and times included, are kept as the raw server string. Only TrackingSourceId and RUK are
 * boxed integers, so they stay null when absent.
 */
package com.lordevik.rtem_mobile_android.service.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackingResponse extends BaseResponse {

    
    /**
     * Stays null when the response has no Payload, so callers must check it before reading tags or
     * assets.
     */
    @SerializedName("Payload")
    public TrackingPayload payload = null;

    /**
     * One instance is filled by Gson for each element of the Tags array.
     */
    public class TagRecord {

        @SerializedName("TrackingId")
        public String trackingId;

        @SerializedName("TrackingSourceName")
        public String trackingSourceName;

        @SerializedName("TrackingSourceId")
        public Integer trackingSourceId;

        @SerializedName("TagModel")
        public String tagModel;

        @SerializedName("LastDetection")
        public String lastDetection;

        @SerializedName("DailyFrequency")
        public String dailyFrequency;

        /**
         * ErrorCount, DailyFrequency and BatteryLevel are strings here, so parse them before doing
         * arithmetic.
         */
        @SerializedName("ErrorCount")
        public String errorCount;

        @SerializedName("OverLastXDays")
        public String overLastXDays;

        @SerializedName("DriverName")
        public String driverName;

        @SerializedName("PriorDriverName")
        public String priorDriverName;

        @SerializedName("Affinity")
        public String affinity;

        @SerializedName("PriorAffinity")
        public String priorAffinity;

        @SerializedName("LastOneWireDetected")
        public String lastOneWireDetected;

        @SerializedName("BatteryLevel")
        public String batteryLevel;

        @SerializedName("CreatedOn")
        public String createdOn;

        @SerializedName("CreatedBy")
        public String createdBy;

    }

    /**
     * One instance is filled by Gson for each element of the Assets array.
     */
    public class AssetRecord {

        @SerializedName("AssetId")
        public String assetId;

        @SerializedName("AssetStatusCode")
        public String assetStatusCode;


        @SerializedName("CreatedOn")
        public String createdOn;

        @SerializedName("CreatedBy")
        public String createdBy;

        @SerializedName("RUK")
        public Integer ruk;
    }


    public class TrackingPayload {

        /**
         * Either list is null when its key is absent from the payload.
         */
        @SerializedName("Tags")
        public List<TagRecord> tags;

        @SerializedName("Assets")
        public List<AssetRecord> assets;

    }
}
