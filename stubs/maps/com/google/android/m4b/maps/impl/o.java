// Stand-in: the maps renderer's state that the tree's refresh bookkeeping (impl.RefreshBookkeeping) asks before a refresh; a stand-in keeps no state and answers the given default.
package com.google.android.m4b.maps.impl;

public class o {
    public boolean a(boolean defaultValue) {
        return defaultValue;
    }
}
