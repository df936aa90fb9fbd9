// Stand-in: the maps renderer's data-fetch listener base that the tree's refresh bookkeeping (impl.RefreshBookkeeping) extends; the renderer that would call it is not rebuilt.
package com.google.android.m4b.maps.r;

public abstract class FetchListener {
    public void onFetchFinished(FetchStatus status) {
    }
}
