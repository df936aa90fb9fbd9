// Stand-in for the maps SDK's RuntimeRemoteException, which the tree's maps files throw.
package com.google.android.m4b.maps.model;

import android.os.RemoteException;

public class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException cause) {
        super(cause);
    }
}
