/*
 * Eager singleton that turns one-letter status codes into AssetStatus values and those values into
 * display labels. The private constructor fills both maps once, so getInstance always returns a
 * ready mapper. labelForCode chains the two lookups, so "P" gives PendingVerification, which gives
 * "Pending Verification".
 */
package com.lordevik.rtem_mobile_android.ui.util;

import com.lordevik.rtem_mobile_android.model.AssetStatus;

import java.util.HashMap;
import java.util.Map;

public class DeviceStatusMapper {
    private static DeviceStatusMapper instance = new DeviceStatusMapper();

    public static DeviceStatusMapper getInstance()
    {
        return instance;
    }

    /**
     * Lookups are case-sensitive, so a lowercase or unknown code gives null.
     */
    Map<String, AssetStatus> codeToStatus;
    Map<AssetStatus, String> statusToLabel;

    private DeviceStatusMapper()
    {
        populateCodes();
        populateLabels();
    }

    private void populateCodes()
    {
        this.codeToStatus = new HashMap<>();
        this.codeToStatus.put("A", AssetStatus.Active);
        this.codeToStatus.put("I", AssetStatus.Idle);
        this.codeToStatus.put("S", AssetStatus.Stacked);
        this.codeToStatus.put("P", AssetStatus.PendingVerification);
        this.codeToStatus.put("X", AssetStatus.Inactive);
        this.codeToStatus.put("D", AssetStatus.Deleted);
        this.codeToStatus.put("O", AssetStatus.OutOfService);
    }

    private void populateLabels()
    {
        this.statusToLabel = new HashMap<>();
        this.statusToLabel.put(AssetStatus.Active, "Active");
        this.statusToLabel.put(AssetStatus.Idle, "Idle");
        this.statusToLabel.put(AssetStatus.Stacked, "Stacked");
        this.statusToLabel.put(AssetStatus.PendingVerification, "Pending Verification");
        this.statusToLabel.put(AssetStatus.Inactive, "Inactive");
        this.statusToLabel.put(AssetStatus.Deleted, "Deleted");
        this.statusToLabel.put(AssetStatus.OutOfService, "Out Of Service");
    }

    /**
     * Returns null for null or for any code other than the seven letters.
     */
    public AssetStatus statusFromCode(String code)
    {
        return code == null ? null : this.codeToStatus.get(code);
    }

    public String labelForStatus(AssetStatus status)
    {
        return status == null ? null : this.statusToLabel.get(status);
    }

    /**
     * Null passes through both steps, so an unknown code gives a null label instead of an
     * exception.
     */
    public String labelForCode(String code) { return code == null ? null : labelForStatus(statusFromCode(code)); }
}
