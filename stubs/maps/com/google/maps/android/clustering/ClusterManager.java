// Stand-in for the map clustering utility's ClusterManager: it groups items that lie close together on the screen and has its renderer draw the groups.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.projection.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClusterManager<T extends ClusterItem>
        implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
        void onClusterInfoWindowClick(Cluster<T> cluster);
    }

    /** Items in the same square of this many dp on the screen make one cluster. */
    private static final double CELL_DP = 100;

    private final GoogleMap map;
    private final MarkerManager.Collection markers;
    private final MarkerManager.Collection clusterMarkers;
    private final List<T> items = new ArrayList<T>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterInfoWindowClickListener<T> onClusterInfoWindowClickListener;
    private float clusteredZoom = Float.NaN;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        MarkerManager markerManager = new MarkerManager(map);
        this.markers = markerManager.newCollection();
        this.clusterMarkers = markerManager.newCollection();
        this.renderer = new DefaultClusterRenderer<T>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
        this.onClusterInfoWindowClickListener = listener;
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    /** Forgets the items; their markers stay until the next cluster(). */
    public void clearItems() {
        items.clear();
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    /** Groups the items by screen square at the current zoom and has the renderer redraw them. */
    public void cluster() {
        // Clustering runs at once on the caller's thread, whereas the utility's ClusterManager
        // clusters in a background task and gives the result to the renderer later.
        clusteredZoom = map.getCameraPosition().zoom;
        SphericalMercatorProjection cells = new SphericalMercatorProjection(256 * Math.pow(2, clusteredZoom) / CELL_DP);
        Map<String, List<T>> groups = new LinkedHashMap<String, List<T>>();
        for (T item : items) {
            Point point = cells.toPoint(item.getPosition());
            String cell = Math.floor(point.x) + "," + Math.floor(point.y);
            if (!groups.containsKey(cell)) {
                groups.put(cell, new ArrayList<T>());
            }
            groups.get(cell).add(item);
        }
        // Each cluster sits at its items' mean position within a fixed grid square, while the
        // utility's default algorithm gathers items around a chosen item and places the cluster at
        // that item.
        Set<Cluster<T>> clusters = new LinkedHashSet<Cluster<T>>();
        for (List<T> group : groups.values()) {
            clusters.add(new StaticCluster<T>(group));
        }
        renderer.onClustersChanged(clusters);
    }

    @Override
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom) {
            cluster();
        }
    }

    /** No cluster or item click listener is offered, so a marker click is left to the map. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The utility's ClusterManager passes the click on to its MarkerManager instead.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null && onClusterInfoWindowClickListener != null) {
            onClusterInfoWindowClickListener.onClusterInfoWindowClick(cluster);
        }
    }

    /** A group of items, placed at their mean position. */
    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final List<T> items;
        private final LatLng position;

        StaticCluster(List<T> items) {
            this.items = items;
            double latitude = 0;
            double longitude = 0;
            for (T item : items) {
                latitude += item.getPosition().latitude;
                longitude += item.getPosition().longitude;
            }
            this.position = new LatLng(latitude / items.size(), longitude / items.size());
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
