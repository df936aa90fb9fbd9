// Stand-in for the maps SDK's Marker: a marker the plain map stand-in keeps; it is equal only to itself.
package com.google.android.m4b.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final LatLng position;
    private final String snippet;
    private String title;
    private final Consumer<Marker> remover;
    private final Consumer<Marker> infoWindow;

    /** Made by GoogleMap.addMarker, which passes how to take the marker off the map and show its info window. */
    public Marker(MarkerOptions options, Consumer<Marker> remover, Consumer<Marker> infoWindow) {
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.remover = remover;
        this.infoWindow = infoWindow;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void showInfoWindow() {
        infoWindow.accept(this);
    }

    public void remove() {
        remover.accept(this);
    }
}
