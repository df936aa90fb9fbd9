/*
 * Typed access to the private SharedPreferences file "MapMarkerPreferences", shared by
 * RecentStore's three search history fields and FavoriteStore's two favorite fields. Each field
 * holds JSON text and defaults to an empty string, which the stores read as an empty collection.
 */
package com.lordevik.rtem_mobile_android.history;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class MapMarkerPreferences extends SharedPreferencesHelper {
	public MapMarkerPreferences(Context context) {
		super(context.getSharedPreferences("MapMarkerPreferences",Context.MODE_PRIVATE));
	}

	public StringPrefField getSearchHistoryAssets() {
		return stringField("searchHistoryAssets","");
	}

	public StringPrefField getSearchHistoryZones() {
		return stringField("searchHistoryZones", "");
	}

	public StringPrefField getSearchHistoryOrder() {
		return stringField("searchHistoryOrder", "");
	}

	public StringPrefField getFavoriteAssets() {
		return stringField("favoriteAssets", "");
	}

	public StringPrefField getFavoriteZones() {
		return stringField("favoriteZones", "");
	}


}
