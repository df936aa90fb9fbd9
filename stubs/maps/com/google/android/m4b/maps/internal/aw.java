// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.internal;

import android.os.RemoteException;

import com.google.android.m4b.maps.model.LatLng;

public interface aw {
    void a(LatLng point) throws RemoteException;
}
