// Stand-in for the maps SDK's ObjectWrapper, under its internal name: it wraps a camera update action built by bl.
package com.google.android.m4b.maps.bu;

public final class d implements b {
    private final Object wrapped;

    private d(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static b a(Object wrapped) {
        return new d(wrapped);
    }

    public static Object unwrap(b wrapper) {
        return ((d) wrapper).wrapped;
    }
}
