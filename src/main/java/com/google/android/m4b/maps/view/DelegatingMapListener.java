package com.google.android.m4b.maps.view;

import com.google.android.m4b.maps.ap.ao;

/**
 * Gesture callback installed for a map listener; it consumes no events.
 */
final class DelegatingMapListener implements ao.a_2 {

  private t.a_2 listener;
  
  DelegatingMapListener(t.a_2 listener) {
    this.listener = listener;
  }

  /**
   * Both callbacks report every event as not handled; the stored listener is not called from here.
   */
  @Override
  public final boolean a(com.google.android.m4b.maps.ay.GeoPoint point) {
    return false;
  }

  @Override
  public final boolean b(com.google.android.m4b.maps.ay.GeoPoint point) {
    return false;
  }

}
