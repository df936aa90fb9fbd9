/*
 * The three filter categories, each with a key, a singular label and a plural label; declaration
 * order sets the order in which FilterStore.getAllSelectedOptions walks them.
 */
package com.lordevik.rtem_mobile_android.filter;

public enum FilterType {
	Segment("Segment", "Segment", "Segments"),
	AssetStatus("AssetStatus", "Asset Status", "Statuses"),
	AssetFamily("AssetFamily", "Asset Family", "Asset Families");

	private final String key;
	private final String label;
	private final String pluralLabel;

	FilterType(String key, String label, String pluralLabel) {
		this.key =key;
		this.label = label;
		this.pluralLabel = pluralLabel;
	}

	public String getKey(){
		return key;
	}

	public String getLabel() {
		return label;
	}

	public String getPluralLabel() {
		return pluralLabel;
	}
}
