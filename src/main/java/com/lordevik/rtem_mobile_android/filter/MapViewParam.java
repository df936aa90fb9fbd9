/*
 * Query parameter "MapView" carrying a LatLngBounds as text.
 */
package com.lordevik.rtem_mobile_android.filter;

import com.google.android.m4b.maps.model.LatLngBounds;

public class MapViewParam implements QueryParam {
	private String key ="MapView";
	private String value;

	MapViewParam(LatLngBounds bounds){
		// Order is northeast then southwest, latitude before longitude, e.g. "10.5, 20.25, 9.0,
		// 19.0".
		value = String.format("%1$s, %2$s, %3$s, %4$s",bounds.northeast.latitude,bounds.northeast.longitude,bounds.southwest.latitude,bounds.southwest.longitude);
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getValue() {
		return value;
	}
}
