/*
 * Contract ZoneMapController uses to fan map events out to each overlay: marker ownership,
 * selection, info windows, refresh and teardown.
 */
package com.lordevik.rtem_mobile_android.ui.zonemap;

import android.view.View;

import com.google.android.m4b.maps.model.Marker;

interface MapOverlay {

    void refresh();

    boolean contains(Marker marker);

    void onOtherMarkerSelected(Marker marker);

    void focusMarker(Marker marker);

    void onInfoWindowClick(Marker marker);

    View getInfoView(Marker marker);

    void clear();
}
