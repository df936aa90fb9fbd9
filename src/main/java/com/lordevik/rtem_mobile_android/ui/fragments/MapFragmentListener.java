/*
 * Host-activity callbacks; BaseMapFragment sends the camera centre through onLocationSelected.
 */
package com.lordevik.rtem_mobile_android.ui.fragments;

import com.google.android.m4b.maps.model.LatLng;
import com.lordevik.rtem_mobile_android.model.MapItem;

public interface MapFragmentListener {

    void onMarkerSelected(MapItem markerData);
    
    void onLocationSelected(LatLng center);
}
