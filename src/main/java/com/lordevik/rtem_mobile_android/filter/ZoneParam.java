/*
 * Query parameter "ZoneId" holding the zone id as text.
 */
package com.lordevik.rtem_mobile_android.filter;

public class ZoneParam implements QueryParam {


	private final String key = "ZoneId";
	private final String value;

	/**
	 * A null Integer from createZoneParam throws NullPointerException when unboxed.
	 */
	ZoneParam(int zoneId){
		value = String.valueOf(zoneId);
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
