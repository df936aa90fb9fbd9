// Stand-in: the maps renderer's data-fetch status, handed to the tree's refresh bookkeeping (bl.bi).
package com.google.android.m4b.maps.r;

public class n {
}
