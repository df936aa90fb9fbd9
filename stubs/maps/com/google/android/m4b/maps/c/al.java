// Stand-in for the maps SDK's internal camera move listener, which the tree's camera event notifier (bl.bk) calls.
package com.google.android.m4b.maps.c;

import android.os.RemoteException;

public interface al {
    void a() throws RemoteException;
}
