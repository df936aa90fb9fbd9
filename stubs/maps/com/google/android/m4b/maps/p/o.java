// Stand-in: the maps SDK's thread checker, called by the tree's maps files; the stand-in checks nothing.
package com.google.android.m4b.maps.p;

public class o {
    public static final o a = new o();

    public void a() {
    }

    public void b() {
    }
}
