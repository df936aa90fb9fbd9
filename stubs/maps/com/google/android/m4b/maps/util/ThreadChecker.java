// Stand-in: the maps SDK's thread checker, called by the tree's maps files; the stand-in checks nothing.
package com.google.android.m4b.maps.util;

public class ThreadChecker {
    public static final ThreadChecker a = new ThreadChecker();

    public void a() {
    }

    public void b() {
    }
}
