/*
 * Holds an asset's latest status record and maps its status text to a display color. The status
 * string is matched against the names of the StatusType constants through a static color table
 * built once at class load. Code, label, owner, location, reading and time are stored as given.
 */
package com.lordevik.rtem_mobile_android.model.asset;

import android.graphics.Color;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StatusRecord implements Serializable {
    public enum StatusType {
        Active("Active", "Active"),
        Idle("Idle", "Idle"),
        Stacked("Stacked", "Stacked");

        /**
         * name and label hold the same text for every constant.
         */
        public final String name;
        public final String label;
        StatusType(String name, String label) {
            this.name = name;
            this.label = label;
        }
    }

    private static Map<String, Integer> statusColors;
    static {
        // Color.rgb packs each color into an int with full alpha.
        int activeColor = Color.rgb(0, 154, 21),
            idleColor = Color.rgb(154, 138, 0),
            stackedColor = Color.rgb(154, 0, 0);

        statusColors = new HashMap<>();
        statusColors.put(StatusType.Active.name, activeColor);
        statusColors.put(StatusType.Idle.name, idleColor);
        statusColors.put(StatusType.Stacked.name, stackedColor);
    }

    private String code;
    private String label;
    private String status;    // see statusColors
    private String owner;
    private String location;
    private Double reading;
    private Date timestamp;

    public StatusRecord(String code, String label, String status, String owner, String location,
                        Double reading, Date timestamp) {
        this.code = code;
        this.label = label;
        this.status = status;
        this.owner = owner;
        this.location = location;
        this.reading = reading;
        this.timestamp = timestamp;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getStatus() {
        return status;
    }

    public Integer getStatusColor() {
        // Matching is exact and case-sensitive: "Idle" gives rgb(154, 138, 0), while "idle", an
        // unknown value or null gives Color.BLACK.
        return statusColors.containsKey(status) ? statusColors.get(status) : Color.BLACK;
    }

    public String getOwner() {
        return owner;
    }

    public String getLocation() {
        return location;
    }

    public Double getReading() {
        return reading;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
