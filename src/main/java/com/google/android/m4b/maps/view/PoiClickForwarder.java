/*
 * Converts a clicked map feature into a PointOfInterest and passes it to a POI click listener. The
 * callback is fixed at construction; each click runs the ThreadChecker call, keeps only place
 * features, reads their place info and builds the point from it.
 */
package com.google.android.m4b.maps.view;

import android.os.RemoteException;

import com.google.android.m4b.maps.ah.PlaceInfo;
import com.google.android.m4b.maps.ap.MapFeature;
import com.google.android.m4b.maps.ap.w;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.PointOfInterest;

final class PoiClickForwarder implements w.a_2 {
  private com.google.android.m4b.maps.internal.IOnPoiClickListener callback;
  
  PoiClickForwarder(com.google.android.m4b.maps.internal.IOnPoiClickListener listener) {
    this.callback = listener;
  }

  @Override
  public final void a(MapFeature mapFeature) {
    // This call comes before the type test, so it runs for every feature, ignored ones included.
    com.google.android.m4b.maps.util.ThreadChecker.a.a();
    // Features of any other type are ignored, and the callback is not invoked for them.
    if (!(mapFeature instanceof com.google.android.m4b.maps.au.PlaceFeature)) {
      return;
    }
    PlaceInfo placeInfo = ((com.google.android.m4b.maps.au.PlaceFeature) mapFeature).getPlaceInfo();
    
    String name = placeInfo.getName();
    com.google.android.m4b.maps.ay.GeoPoint position = placeInfo.getPosition();
    
    // The GeoPoint's latitude and longitude are read through its getters into a new model LatLng.
    LatLng location = new LatLng(position.getLatitude(), position.getLongitude());
    // Name and position come from the place info, but the id is read from the feature itself.
    PointOfInterest poi =
        new PointOfInterest(location, name, mapFeature.getPlaceId());
    
    // A RemoteException from the callback is rethrown as an unchecked exception.
    try {
      callback.onPoiClick(poi);
    } catch (RemoteException e) {
      throw new com.google.android.m4b.maps.model.RuntimeRemoteException(e);
    }
    
  }
}
