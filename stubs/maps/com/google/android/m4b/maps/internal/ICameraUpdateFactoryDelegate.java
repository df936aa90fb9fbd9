// Stand-in for the maps SDK's camera update factory delegate and its stub base (Stub), which the tree's impl.CameraUpdateFactoryImpl extends.
package com.google.android.m4b.maps.internal;

import com.google.android.m4b.maps.dynamic.IObjectWrapper;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public interface ICameraUpdateFactoryDelegate {
    IObjectWrapper zoomIn();

    IObjectWrapper zoomOut();

    IObjectWrapper zoomTo(float zoom);

    IObjectWrapper zoomBy(float amount);

    IObjectWrapper scrollBy(float dx, float dy);

    IObjectWrapper zoomBy(float amount, int x, int y);

    IObjectWrapper newCameraPosition(CameraPosition cameraPosition);

    IObjectWrapper newLatLng(LatLng latLng);

    IObjectWrapper newLatLngZoom(LatLng latLng, float zoom);

    IObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding);

    IObjectWrapper newLatLngBounds(LatLngBounds bounds, int width, int height, int padding);

    /**
     * A plain abstract class here; the SDK's Stub is a Binder that dispatches remote calls.
     */
    abstract class Stub implements ICameraUpdateFactoryDelegate {
    }
}
