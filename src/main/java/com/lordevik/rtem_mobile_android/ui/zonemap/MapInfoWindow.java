/*
 * Inflates the map info-window layout and exposes its title, subtitle and zone icon views. bind
 * fills all three from a marker and an icon resource and makes them visible; callers can instead
 * set the public views directly and take the root from getView.
 */
package com.lordevik.rtem_mobile_android.ui.zonemap;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.m4b.maps.model.Marker;
import com.lordevik.rtem_mobile_android.production.afw.R;

public class MapInfoWindow {
    private final View root;

    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView zoneIcon;

    private MapInfoWindow(Activity host) {
        // Inflated with a null parent, so the view is attached to no hierarchy.
        this.root = host.getLayoutInflater().inflate(R.layout.view_map_info_window, null);
        this.titleView = (TextView) this.root.findViewById(R.id.info_window_title);
        this.subtitleView = (TextView) this.root.findViewById(R.id.info_window_subtitle);
        this.zoneIcon = (ImageView) this.root.findViewById(R.id.info_window_zone_type_icon);
    }

    public static MapInfoWindow create(Activity activity) {
        return new MapInfoWindow(activity);
    }

    public View getView() {
        return this.root;
    }

    /**
     * Title and subtitle come from the marker's title and snippet; zoneIconId must be a drawable
     * resource id.
     */
    public void bind(Marker marker, int zoneIconId) {
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(marker.getTitle());
        this.subtitleView.setText(marker.getSnippet());
        this.subtitleView.setVisibility(View.VISIBLE);
        this.zoneIcon.setImageResource(zoneIconId);
        this.zoneIcon.setVisibility(View.VISIBLE);

    }
}
