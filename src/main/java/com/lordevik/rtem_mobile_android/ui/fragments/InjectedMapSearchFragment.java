/*
 * Wires up the map search screen for MapSearchFragment. It reads an optional center location from
 * the arguments, supplies the search service and the recent and favorite stores, finds the views
 * by id and hooks up the cancel button. Searches run on a background task with the id
 * "map_search". Error and progress updates are posted to the UI thread, because the base search
 * calls them from that worker. The lifecycle order matters: onCreate injects the dependencies,
 * onCreateView keeps the root view, and onViewCreated binds the views and then calls setupViews.
 */
package com.lordevik.rtem_mobile_android.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.google.android.m4b.maps.model.LatLng;
import com.lordevik.rtem_mobile_android.history.FavoriteStoreImpl;
import com.lordevik.rtem_mobile_android.history.RecentStoreImpl;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.RtemServiceSingleton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class InjectedMapSearchFragment extends MapSearchFragment implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    /**
     * Values set on the returned builder end up in the fragment's argument Bundle, where
     * injectFragmentArguments reads them during onCreate.
     */
    public static InjectedMapSearchFragment.InjectedMapSearchFragmentBuilder builder() {
        return new InjectedMapSearchFragment.InjectedMapSearchFragmentBuilder();
    }

    private void injectFragmentArguments() {
        Bundle args = getArguments();
        // Without this key, centerLocation stays null and is passed as null to the zone search.
        if (args != null && args.containsKey("centralLocation")) {
            centerLocation = (LatLng) args.getParcelable("centralLocation");
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView return null, so the fields bound
        // from them are null too.
        return (rootView == null ? null : rootView.findViewById(id));
    }

    @Override
    protected void showError(final String errorMsg) {
        // The base search reports service errors from its worker thread, so this posts the Toast
        // to the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                InjectedMapSearchFragment.super.showError(errorMsg);
            }
        }, 0L);
    }

    @Override
    protected void showProgress(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                InjectedMapSearchFragment.super.showProgress(show);
            }
        }, 0L);
    }

    @Override
    protected void runSearch(final String searchString) {
        // The id "map_search" lets cancelSearch stop this task through
        // BackgroundExecutor.cancelAll. Any Throwable is handed to the default uncaught exception
        // handler so it is not lost on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("map_search", 0, "") {

            @Override
            public void execute() {
                try {
                    InjectedMapSearchFragment.super.runSearch(searchString);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment returns no view here, so the search layout is normally inflated below
        // and kept for internalFindViewById.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With this fragment's notifier swapped in, the registration made in init_ attaches to
        // viewBinder. The previous notifier is restored once onCreate has finished.
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(viewBinder);
        // The dependencies and arguments are injected before the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, which needs the rootView saved in onCreateView to find its
        // views.
        viewBinder.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments();

        // The service and both stores are obtained from the hosting activity, which is attached by
        // the time onCreate runs.
        searchService = RtemServiceSingleton.getInstance(getActivity());
        historyStore = RecentStoreImpl.create(getActivity());
        favoritesStore = FavoriteStoreImpl.create(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once these references are cleared, a search that finishes late finds a null progress
        // bar, and the base showProgress checks for that.
        rootView = null;
        searchView = null;
        suggestedResultsView = null;
        searchResultsView = null;
        historyResultsView = null;
        favoritesResultsView = null;
        progressBar = null;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        searchView = (android.support.v7.widget.SearchView) finder.internalFindViewById(R.id.map_search_view);
        suggestedResultsView = (ScrollView) finder.internalFindViewById(R.id.suggested_results);
        searchResultsView = (RecyclerView) finder.internalFindViewById(R.id.search_results);
        historyResultsView = (RecyclerView) finder.internalFindViewById(R.id.history_results);
        favoritesResultsView = (RecyclerView) finder.internalFindViewById(R.id.favorites_results);
        progressBar = (ProgressBar) finder.internalFindViewById(R.id.map_progress);
        {
            // The cancel button is optional in the layout. When it is present, it runs
            // cancelSearch, which stops the background search and reports no selection.
            View view = finder.internalFindViewById(R.id.cancel_search);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        InjectedMapSearchFragment.this.cancelSearch();
                    }
                });
            }
        }
        // This runs only after the fields above are set, because setupViews uses the result views
        // and the search view directly.
        setupViews();
    }

    public static class InjectedMapSearchFragmentBuilder extends FragmentBuilder<InjectedMapSearchFragment.InjectedMapSearchFragmentBuilder, MapSearchFragment> {

        @Override
        public MapSearchFragment build() {
            InjectedMapSearchFragment fragment_ = new InjectedMapSearchFragment();
            // args holds every value put by the setter methods, such as centralLocation.
            fragment_.setArguments(args);
            return fragment_;
        }

        public InjectedMapSearchFragment.InjectedMapSearchFragmentBuilder centralLocation(LatLng centralLocation) {
            // The location is stored under the same key that injectFragmentArguments reads.
            args.putParcelable("centralLocation", centralLocation);
            return this;
        }
    }
}
