package com.google.android.m4b.maps.view;

/**
 * Callback registered with the tile provider registry; it adds no behaviour of its own.
 */
final class TileProviderCallback implements com.google.android.m4b.maps.ap.TileProviderRegistry.Callback {
}
