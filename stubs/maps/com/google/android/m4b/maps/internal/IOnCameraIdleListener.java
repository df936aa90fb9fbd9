// Stand-in for the maps SDK's internal camera idle listener, which the tree's camera event notifier (impl.CameraEventNotifier) calls.
package com.google.android.m4b.maps.internal;

import android.os.RemoteException;

public interface IOnCameraIdleListener {
    void onCameraIdle() throws RemoteException;
}
