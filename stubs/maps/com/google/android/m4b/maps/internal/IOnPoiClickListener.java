// Stand-in: the maps SDK's internal POI click listener, which the tree's PoiClickForwarder (view) calls; the plain map stand-in has no POIs to click.
package com.google.android.m4b.maps.internal;

import android.os.RemoteException;

import com.google.android.m4b.maps.model.PointOfInterest;

public interface IOnPoiClickListener {
    void onPoiClick(PointOfInterest poi) throws RemoteException;
}
