// Stand-in for the maps SDK's internal camera move cancelled listener, which the tree's camera event notifier (impl.CameraEventNotifier) calls.
package com.google.android.m4b.maps.internal;

import android.os.RemoteException;

public interface IOnCameraMoveCanceledListener {
    void onCameraMoveCanceled() throws RemoteException;
}
