/*
 * Keeps up to five recently searched assets and zones, newest first. Items are stored as separate
 * asset and zone JSON lists plus a list of ids giving their combined order; getRecent rebuilds the
 * mixed list from all three, and remove and add rewrite them through saveAll.
 */
package com.lordevik.rtem_mobile_android.history;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordevik.rtem_mobile_android.model.MapItem;
import com.lordevik.rtem_mobile_android.model.MapItem.MapItemType;
import com.lordevik.rtem_mobile_android.model.Zone;
import com.lordevik.rtem_mobile_android.model.asset.Asset;

import org.androidannotations.api.sharedpreferences.StringPrefField;

import java.util.ArrayList;
import java.util.List;

public class RecentStore {
	protected MapMarkerPreferences preferences;

	@SuppressWarnings("unchecked")
	private <T> List<T> readList(StringPrefField entry, TypeToken type) {
		Gson gson = new Gson();
		List<T> foundList = gson.fromJson(entry.get(), type.getType());
		if(foundList == null)
			foundList = new ArrayList<T>();
		return foundList;
	}

	private void saveAll(List<MapItem> mapItems) {
		List<Asset> assets = new ArrayList<Asset>();
		List<Zone> zones = new ArrayList<Zone>();
		List<Integer> order = new ArrayList<Integer>();
		for (MapItem item: mapItems) {
			if (item.getItemType() == MapItemType.Asset)
				assets.add((Asset)item);
			else if (item.getItemType() == MapItemType.Zone)
				zones.add((Zone) item);
			// The id is recorded for every item, even one of neither type, which getRecent then
			// skips.
			order.add(item.getId());
		}

		preferences.getSearchHistoryAssets().put(new Gson().toJson(assets));
		preferences.getSearchHistoryZones().put(new Gson().toJson(zones));
		preferences.getSearchHistoryOrder().put(new Gson().toJson(order));
	}

	public List<MapItem> getRecent(){
		List<Asset> assets = readList(preferences.getSearchHistoryAssets(),new TypeToken<List<Asset>>() {});
		List<Zone> zones = readList(preferences.getSearchHistoryZones(),new TypeToken<List<Zone>>() {});
		List<Integer> order = readList(preferences.getSearchHistoryOrder(), new TypeToken<List<Integer>>() {});
		List<MapItem> items = new ArrayList<MapItem>();

		// merge assets and zones back together following the saved id order
		for(int i = 0; i < order.size(); i++) {
			Integer val =order.get(i);
			if(!assets.isEmpty() && assets.get(0).getId().equals(val))
				items.add(assets.remove(0));
			else if(!zones.isEmpty() && zones.get(0).getId().equals(val))
				items.add(zones.remove(0));
		}
		return items;
	}

	public void remove(MapItem markerObject) {
		List<MapItem> mapItems = getRecent();
		// List.remove(Object) uses MapItem.equals and drops only the first match.
		if(mapItems.contains(markerObject)){
			mapItems.remove(markerObject);
			saveAll(mapItems);
		}
	}

	public void add(MapItem markerObject) {
		remove(markerObject);
		List<MapItem> mapItems = getRecent();
		mapItems.add(0,markerObject);
		// Cap at five: with five stored, the new item goes to index 0 and the oldest, now index 5,
		// is cut off.
		mapItems = mapItems.subList(0,Math.min(mapItems.size(),5));
		saveAll(mapItems);
	}

}
