/*
 * A key and string value pair; MapViewParam and ZoneParam implement it.
 */
package com.lordevik.rtem_mobile_android.filter;

public interface QueryParam {
	public String getKey();
	public String getValue();
}
