/*
 * Keeps the user's map filter choices, one option list per FilterType, as JSON in
 * FilterPreferences. getOptions returns the saved list or, when none is saved, a default list
 * built from Session segments, StatusRecord status types or Asset family names; callers change
 * options and write them back with saveOptions. getAllSelectedOptions gathers active options
 * across all types, and clearFilters drops the saved lists so the defaults return. The preferences
 * field must be set, as FilterStoreImpl does, before any method is called.
 */
package com.lordevik.rtem_mobile_android.filter;

import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordevik.rtem_mobile_android.Session;
import com.lordevik.rtem_mobile_android.model.Segment;
import com.lordevik.rtem_mobile_android.model.UserSession;
import com.lordevik.rtem_mobile_android.model.asset.Asset;
import com.lordevik.rtem_mobile_android.model.asset.StatusRecord;

import org.androidannotations.api.sharedpreferences.StringPrefField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterStore {
	protected FilterPreferences preferences;

	/**
	 * Maps a filter type to its string field; returns null for any type the switch does not list,
	 * which saveOptions treats as nothing to save.
	 */
	private StringPrefField preferenceFor(FilterType filterType) {
		StringPrefField preference = null;
		switch (filterType) {
			case Segment:
				preference = preferences.getSegmentFilters();
				break;
			case AssetFamily:
				preference = preferences.getAssetFamilyFilters();
				break;
			case AssetStatus:
				preference = preferences.getAssetStatusFilters();
				break;
		}
		return preference;
	}

	private List<UserSession> buildSegmentOptions() {
		List<UserSession> options = new ArrayList<UserSession>();
		for (Segment segment: Session.access.getSegments()){
			// The label joins code and name, e.g. code "A1" and name "North" give "A1 - North".
			String label = String.format("%s - %s", segment.getCode(), segment.getName());
			options.add(new UserSession(segment.getCode(), label, FilterType.Segment));
		}
		return options;
	}

	private List<UserSession> buildOptions(FilterType filterType) {
		List<UserSession> buildedList = null;
		switch (filterType) {
			case Segment:
				buildedList = buildSegmentOptions();
				break;
			case AssetFamily:
				buildedList = buildAssetFamilyOptions();
				break;
			case AssetStatus:
				buildedList = buildAssetStatusOptions();
				break;
		}

		return buildedList;
	}

	private List<UserSession> buildAssetStatusOptions() {
		List<UserSession> options = new ArrayList<UserSession>();
		for (StatusRecord.StatusType statusType: StatusRecord.StatusType.values()) {
			options.add(new UserSession(statusType.name, statusType.label, FilterType.AssetStatus));
		}
		return options;
	}

	private List<UserSession> buildAssetFamilyOptions() {
		List<UserSession> options;
		options = new ArrayList<UserSession>();

		// Family names come from the keys of Asset.getTypeToFile and are sorted so the list order
		// is stable.
		List<String> familyNames = new ArrayList<String>(Asset.getTypeToFile().keySet());
		Collections.sort(familyNames);

		for (String assetType: familyNames) {
			options.add(new UserSession(assetType, assetType, FilterType.AssetFamily));
		}

		return options;
	}

	public MapViewParam createBoundsParam(LatLngBounds latLngBounds) {
		return new MapViewParam(latLngBounds);
	}

	public ZoneParam createZoneParam(Integer zoneId){
		return new ZoneParam(zoneId);
	}

	public List<UserSession> getSelectedOptions(FilterType filterType) {
		List<UserSession> selectedOptions = new ArrayList<UserSession>();
		for (UserSession option: getOptions(filterType)) {
			if (option.isActive())
				selectedOptions.add(option);
		}
		return selectedOptions;
	}

	/**
	 * Serializes the whole list, active and inactive options alike, replacing whatever list was
	 * saved for that type.
	 */
	public void saveOptions(List<UserSession> options, FilterType filterType) {
		StringPrefField preference = preferenceFor(filterType);
		if (preference != null) {
			Gson gson = new Gson();
			preference.put(gson.toJson(options));
		}
	}

	public void setGroupByLocation(boolean isGroupByLocation) { preferences.getGroupByLocation().put(isGroupByLocation); }

	public boolean isGroupByLocation() { return preferences.getGroupByLocation().get(); }

	@SuppressWarnings("unchecked")
	public List<UserSession> getOptions(FilterType filterType) {
		List<UserSession> filterOptions;
		StringPrefField preference = preferenceFor(filterType);

		// Once a list is saved it is returned as stored, so defaults such as new segments are not
		// merged in until clearFilters removes it.
		if (preference != null && !preference.get().isEmpty()) {
			Gson gson = new Gson();
			filterOptions = gson.fromJson(preference.get(), new TypeToken<List<UserSession>>() {}.getType());
		} else {
			filterOptions = buildOptions(filterType);
		}

		return filterOptions;
	}

	public void clearFilters() {
		preferences.getSegmentFilters().remove();
		preferences.getAssetStatusFilters().remove();
		preferences.getAssetFamilyFilters().remove();
	}

	public List<UserSession> getAllSelectedOptions(){
		List<UserSession> selectedOptions = new ArrayList<UserSession>();
		// Types are visited in FilterType declaration order: Segment, AssetStatus, AssetFamily.
		// E.g. 2 of 5 statuses active adds those 2; 5 of 5 adds none.
		for (FilterType filterType: FilterType.values()) {
			List<UserSession> options = getSelectedOptions(filterType);
			// a filter type with every option selected does not restrict anything
			if(options.size() < getOptions(filterType).size())
				selectedOptions.addAll(options);
		}
		return selectedOptions;
	}

}
