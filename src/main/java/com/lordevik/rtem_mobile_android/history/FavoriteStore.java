/*
 * Keeps favorite assets and zones as two JSON sets in MapMarkerPreferences. Each public call reads
 * both sets with getAll and merges them into one HashSet of MapItem; add and remove then split it
 * by item type and rewrite both entries, so membership depends on MapItem's equals and hashCode.
 */
package com.lordevik.rtem_mobile_android.history;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordevik.rtem_mobile_android.model.MapItem;
import com.lordevik.rtem_mobile_android.model.MapItem.MapItemType;
import com.lordevik.rtem_mobile_android.model.Zone;
import com.lordevik.rtem_mobile_android.model.asset.Asset;

import org.androidannotations.api.sharedpreferences.StringPrefField;

import java.util.HashSet;
import java.util.Set;

public class FavoriteStore {
	protected MapMarkerPreferences preferences;

	@SuppressWarnings("unchecked")
	private Set<MapItem> readSet(StringPrefField prefEntry, TypeToken type) {
		Gson gson = new Gson();
		// Gson returns null for the empty default string, so an unsaved entry yields an empty set.
		Set<MapItem> foundList = gson.fromJson(prefEntry.get(), type.getType());
		if (foundList == null)
			foundList = new HashSet<MapItem>();
		return foundList;
	}

	private void saveAll(Set<MapItem> mapItems) {
		Set<Asset> assetSet = new HashSet<Asset>();
		Set<Zone> zoneSet = new HashSet<Zone>();
		for (MapItem item: mapItems) {
			// Items that are neither Asset nor Zone are dropped here and so are not kept.
			if (item.getItemType() == MapItemType.Asset)
				assetSet.add((Asset)item);
			else if (item.getItemType() == MapItemType.Zone)
				zoneSet.add((Zone) item);
		}

		// Both entries are always rewritten, even when only one kind changed.
		preferences.getFavoriteAssets().put(new Gson().toJson(assetSet));
		preferences.getFavoriteZones().put(new Gson().toJson(zoneSet));
	}

	public Set<MapItem> getAll() {
		Set<MapItem> mapItems = new HashSet<MapItem>();
		Set<MapItem> assetSet = readSet(preferences.getFavoriteAssets(), new TypeToken<Set<Asset>>() {});
		mapItems.addAll(assetSet);
		Set<MapItem> zoneSet = readSet(preferences.getFavoriteZones(),new TypeToken<Set<Zone>>() {});
		mapItems.addAll(zoneSet);
		return mapItems;
	}

	public void add(MapItem markerObject) {
		Set<MapItem> mapItems = getAll();
		// replace any stored equal item with the given one
		mapItems.remove(markerObject);
		mapItems.add(markerObject);
		saveAll(mapItems);
	}

	public void remove(MapItem markerObject) {
		Set<MapItem> mapItems = getAll();
		mapItems.remove(markerObject);
		saveAll(mapItems);
	}

	public boolean contains(MapItem markerObject) {
		// Reads and parses both stored sets on every check.
		return getAll().contains(markerObject);
	}


}
