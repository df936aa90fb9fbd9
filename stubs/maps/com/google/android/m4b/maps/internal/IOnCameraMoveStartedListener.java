// Stand-in for the maps SDK's internal camera move started listener, which the tree's camera event notifier (impl.CameraEventNotifier) calls with the reason.
package com.google.android.m4b.maps.internal;

import android.os.RemoteException;

public interface IOnCameraMoveStartedListener {
    void onCameraMoveStarted(int reason) throws RemoteException;
}
