/*
 * Shared view of assets and zones for the map: identity, labels, icon and coordinates, with
 * getItemType telling them apart.
 */
package com.lordevik.rtem_mobile_android.model;

import java.io.Serializable;

public interface MapItem extends Serializable {
    enum MapItemType {
        Asset, Zone
    }

    MapItemType getItemType();

    Integer getId();

    String getName();
    String getAddress();
    int getIconResId();

    double getLatitude();
    double getLongitude();
}
