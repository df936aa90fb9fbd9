// Stand-in for the maps SDK's RuntimeRemoteException, under the internal name that the tree's maps files throw.
package com.google.android.m4b.maps.model;

import android.os.RemoteException;

public class r extends RuntimeException {
    public r(RemoteException cause) {
        super(cause);
    }
}
