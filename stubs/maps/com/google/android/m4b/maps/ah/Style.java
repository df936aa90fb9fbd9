// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.ah;

public class Style {
    public static class Builder {
        public Builder a(String style) {
            return this;
        }

        public Style build() {
            return new Style();
        }
    }
}
