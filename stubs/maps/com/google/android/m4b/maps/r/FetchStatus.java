// Stand-in: the maps renderer's data-fetch status, handed to the tree's refresh bookkeeping (impl.RefreshBookkeeping).
package com.google.android.m4b.maps.r;

public class FetchStatus {
}
