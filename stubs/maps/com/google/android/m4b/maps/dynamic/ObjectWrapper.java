// Stand-in for the maps SDK's ObjectWrapper: it wraps a camera update action built by impl.CameraUpdateFactoryImpl.
package com.google.android.m4b.maps.dynamic;

public final class ObjectWrapper implements IObjectWrapper {
    private final Object wrapped;

    private ObjectWrapper(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static IObjectWrapper wrap(Object wrapped) {
        return new ObjectWrapper(wrapped);
    }

    /**
     * Only this class unwraps; the SDK also handles others.
     */
    public static Object unwrap(IObjectWrapper wrapper) {
        return ((ObjectWrapper) wrapper).wrapped;
    }
}
