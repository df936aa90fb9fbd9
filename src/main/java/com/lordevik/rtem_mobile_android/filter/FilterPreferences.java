/*
 * Typed access to the private SharedPreferences file "FilterPreferences": three string fields hold
 * JSON filter option lists and one boolean holds the group-by-location flag.
 */
package com.lordevik.rtem_mobile_android.filter;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class FilterPreferences extends SharedPreferencesHelper {
	public FilterPreferences(Context context) {
		super(context.getSharedPreferences("FilterPreferences",Context.MODE_PRIVATE));
	}

	public StringPrefField getSegmentFilters() {
		// The default empty string means no list is saved; FilterStore.getOptions then builds
		// fresh options instead.
		return stringField("segmentFilters", "");
	}

	public StringPrefField getAssetFamilyFilters() {
		return stringField("assetFamilyFilters", "");
	}

	public StringPrefField getAssetStatusFilters() {
		return stringField("assetStatusFilters", "");
	}

	public BooleanPrefField getGroupByLocation() { return booleanField("groupByLocation", false); }
}
