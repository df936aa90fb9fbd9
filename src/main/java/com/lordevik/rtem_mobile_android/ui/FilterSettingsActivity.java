/*
 * Base logic for the filter settings screen: for the segment, asset status and asset family
 * categories it shows how many options are selected and which ones, and lets the user open a
 * screen per category, toggle grouping by location or clear all filters. Views and the FilterStore
 * are assigned by a subclass before setupToolbar is called. Every change sets filtersChanged,
 * which is returned to the caller in a RESULT_OK intent on back or up navigation. Summaries are
 * redrawn in onResume, which runs again after a category screen closes.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.lordevik.rtem_mobile_android.filter.FilterStore;
import com.lordevik.rtem_mobile_android.filter.FilterType;
import com.lordevik.rtem_mobile_android.model.UserSession;
import com.lordevik.rtem_mobile_android.production.afw.R;

import java.util.ArrayList;
import java.util.List;

public class FilterSettingsActivity extends AppCompatActivity
{
	/**
	 * All three specific-filter screens share this code, and onActivityResult in the subclass
	 * matches it.
	 */
	protected final int filterRequestCode = 1;
	protected FilterStore filterManager;

	protected Toolbar toolbar;

	protected Button segmentsButton;

	protected TextView activeSegmentsText;

	protected Button statusesButton;

	protected TextView activeStatusesText;

	protected Button assetFamiliesButton;

	protected TextView activeAssetFamiliesText;

	protected Switch groupAssetsSwitch;

	/**
	 * Once true it stays true for the life of the screen; nothing here sets it back to false.
	 */
	private Boolean filtersChanged = false;

	protected void setupToolbar()
	{
		toolbar.setTitle(R.string.title_filter_settings);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		groupAssetsSwitch.setText(getString(R.string.group_assets_button));
	}

	protected void openSegmentFilter()
	{
		SpecificFilterActivity_.newIntentBuilder(this).setFilterCategory(FilterType.Segment).startForResult(filterRequestCode);
	}

	protected void openStatusFilter()
	{
		SpecificFilterActivity_.newIntentBuilder(this).setFilterCategory(FilterType.AssetStatus).startForResult(filterRequestCode);
	}

	protected void openAssetFamilyFilter()
	{
		SpecificFilterActivity_.newIntentBuilder(this).setFilterCategory(FilterType.AssetFamily).startForResult(filterRequestCode);
	}

	protected void onGroupAssetsToggled()
	{
		// Read after the click has already flipped the switch, so this is the new state.
		boolean isChecked = groupAssetsSwitch.isChecked();
		filterManager.setGroupByLocation(isChecked);
		filtersChanged = true;
	}

	protected void applyFilterResult(int resultCode, boolean resultFiltersChanged)
	{
		if (resultCode == Activity.RESULT_OK) {
			// Child results can only raise the flag: after a toggle, an OK result reporting no
			// change keeps it true, and a result other than RESULT_OK is ignored.
			filtersChanged = filtersChanged || resultFiltersChanged;
		}
	}

	private String joinFilterNames(List<UserSession> filters)
	{
		List<String> filterNames = new ArrayList<>();

		for (UserSession filter: filters)
		{
			filterNames.add(filter.getLabel());
		}

		// Labels keep the order the store returned them in; an empty list gives an empty string.
		return TextUtils.join(", ", filterNames);
	}

	@Override
	public void onBackPressed()
	{
		// The result must be set before the parent handles back and finishes the activity, or the
		// caller would not receive it.
		setFilterResult();
		super.onBackPressed();
	}

	protected void finishWithResult()
	{
		setFilterResult();
		finish();
	}

	private void setFilterResult()
	{
		Intent intent = new Intent();
		intent.putExtra("filtersChanged", filtersChanged);
		// Always RESULT_OK, even when nothing changed; the "filtersChanged" extra is what tells
		// the caller whether to react.
		setResult(Activity.RESULT_OK, intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		refreshSummaries();
	}

	protected void clearFilters()
	{
		filterManager.clearFilters();
		filtersChanged = true;
		// Redrawn here because clearing happens while the screen stays resumed, so onResume would
		// not run to update the summaries.
		refreshSummaries();
	}

	private void refreshSummaries()
	{
		List<UserSession> allSegments = filterManager.getOptions(FilterType.Segment);
		List<UserSession> selectedSegments = filterManager.getSelectedOptions(FilterType.Segment);

		List<UserSession> allStatuses = filterManager.getOptions(FilterType.AssetStatus);
		List<UserSession> selectedStatuses = filterManager.getSelectedOptions(FilterType.AssetStatus);

		List<UserSession> allFamilies = filterManager.getOptions(FilterType.AssetFamily);
		List<UserSession> selectedFamilies = filterManager.getSelectedOptions(FilterType.AssetFamily);

		segmentsButton.setText(
				getString(R.string.segments_filter_button, selectedSegments.size(), allSegments.size())
		);

		// Names are listed only when some options are left out: 2 of 5 selected shows those two
		// labels, 5 of 5 shows the "all" string, and 0 of 3 shows an empty string.
		activeSegmentsText.setText(
				selectedSegments.size() < allSegments.size() ? joinFilterNames(selectedSegments) : getString(R.string.all)
		);

		statusesButton.setText(
				getString(R.string.statuses_filter_button, selectedStatuses.size(), allStatuses.size())
		);

		activeStatusesText.setText(
				selectedStatuses.size() < allStatuses.size() ? joinFilterNames(selectedStatuses) : getString(R.string.all)
		);

		assetFamiliesButton.setText(
				getString(R.string.asset_families_filter_button, selectedFamilies.size(), allFamilies.size())
		);

		activeAssetFamiliesText.setText(
				selectedFamilies.size() < allFamilies.size() ? joinFilterNames(selectedFamilies) : getString(R.string.all)
		);

		groupAssetsSwitch.setChecked(filterManager.isGroupByLocation());
	}
}
