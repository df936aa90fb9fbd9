// Stand-in for the maps SDK's internal camera move cancelled listener, which the tree's camera event notifier (bl.bk) calls.
package com.google.android.m4b.maps.c;

import android.os.RemoteException;

public interface ak {
    void a() throws RemoteException;
}
