/*
 * Generated subclass that gives FilterSettingsActivity its FilterStore, layout and event wiring.
 * onCreate creates the store through FilterStoreImpl before the parent's onCreate, then sets the
 * layout. That fires onViewChanged, which binds the buttons, summary texts, switch and clear
 * control, attaches click handlers and calls setupToolbar. Up navigation finishes with the same
 * result as back, and results from the category screens are passed to applyFilterResult. The
 * nested IntentBuilder can start the screen only from a support fragment.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.lordevik.rtem_mobile_android.filter.FilterStoreImpl;
import com.lordevik.rtem_mobile_android.production.afw.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FilterSettingsActivity_ extends FilterSettingsActivity implements HasViews, OnViewChangedListener {

    /**
     * Only a support-fragment entry point exists, so the screen's result is delivered to that
     * fragment.
     */
    public static FilterSettingsActivity_.IntentBuilder intent(Fragment supportFragment) {
        return new FilterSettingsActivity_.IntentBuilder(supportFragment);
    }

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Created before super.onCreate, so the store exists before onResume first calls
        // refreshSummaries.
        filterManager = FilterStoreImpl.create(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap lets registerOnViewChangedListener in initInjections attach this
        // activity to its own notifier; the previous one is restored right after the parent's
        // onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds every view field; onResume runs
        // later in the lifecycle, so the summaries have views to write to.
        setContentView(R.layout.activity_filter_settings);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is set, so replacing the content rebinds all
        // fields and listeners.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        segmentsButton = ((Button) hasViews.internalFindViewById(R.id.segments_filter));
        activeSegmentsText = ((TextView) hasViews.internalFindViewById(R.id.active_segments_filters));
        statusesButton = ((Button) hasViews.internalFindViewById(R.id.statuses_filter));
        activeStatusesText = ((TextView) hasViews.internalFindViewById(R.id.active_statuses_filters));
        assetFamiliesButton = ((Button) hasViews.internalFindViewById(R.id.asset_families_filter));
        activeAssetFamiliesText = ((TextView) hasViews.internalFindViewById(R.id.active_asset_families_filters));
        groupAssetsSwitch = ((Switch) hasViews.internalFindViewById(R.id.group_assets_switch));
        View clearFiltersView = hasViews.internalFindViewById(R.id.clear_filters);
        // Listeners are attached only to views present in the layout; a missing id leaves the
        // field null and its action unreachable.
        if (segmentsButton != null) {
            segmentsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FilterSettingsActivity_.this.openSegmentFilter();
                }

            });
        }
        if (statusesButton != null) {
            statusesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FilterSettingsActivity_.this.openStatusFilter();
                }

            });
        }
        if (assetFamiliesButton != null) {
            assetFamiliesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FilterSettingsActivity_.this.openAssetFamilyFilter();
                }

            });
        }
        if (groupAssetsSwitch != null) {
            // A click listener rather than a checked-change listener, so the store is updated only
            // by user taps and not by setChecked in refreshSummaries.
            groupAssetsSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FilterSettingsActivity_.this.onGroupAssetsToggled();
                }

            });
        }
        if (clearFiltersView != null) {
            clearFiltersView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FilterSettingsActivity_.this.clearFilters();
                }

            });
        }
        // Called last because it uses toolbar and groupAssetsSwitch, which must both be bound and
        // present by then.
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation goes through finishWithResult, so the caller gets the same
                // filtersChanged result as with back.
                finishWithResult();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // filterRequestCode is a compile-time constant, which lets it be a case label; other
            // request codes fall through untouched.
            case filterRequestCode:
                if (data != null && data.getExtras() != null) {
                    Bundle extras = data.getExtras();
                    // A missing "filters_changed" key reads as false; an OK result carrying true
                    // marks the settings as changed.
                    applyFilterResult(resultCode, extras.getBoolean("filters_changed"));
                } else {
                    // With no intent or no extras a fresh Bundle is queried, which holds no keys,
                    // so false is passed and only the result code matters.
                    applyFilterResult(resultCode, new Bundle().getBoolean("filters_changed"));
                }
                break;
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<FilterSettingsActivity_.IntentBuilder> {

        private Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder(Fragment supportFragment) {
            super(supportFragment.getActivity(), FilterSettingsActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: the support fragment first, then an Activity context through
            // ActivityCompat, else a plain startActivity that cannot return a result.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if ((context instanceof Activity)) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }
    }

}
