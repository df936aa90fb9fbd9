/*
 * Lets the user search map zones and assets and pick one from three lists: search results, recent
 * history and favorites. Submitting a query calls runSearch, which fetches zones near
 * centerLocation and then assets, joins them and swaps the new list into the results adapter on
 * the UI thread. Tapping any row goes to selectResult, which clears the query, records the item in
 * history and reports it to the host activity through MapFragmentListener. A subclass must fill in
 * the service, the stores and the views before setupViews runs.
 */
package com.lordevik.rtem_mobile_android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.m4b.maps.model.LatLng;
import com.lordevik.rtem_mobile_android.model.MapItem;
import com.lordevik.rtem_mobile_android.model.Zone;
import com.lordevik.rtem_mobile_android.model.asset.Asset;
import com.lordevik.rtem_mobile_android.history.FavoriteStore;
import com.lordevik.rtem_mobile_android.history.RecentStore;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.RtemApiClient;
import com.lordevik.rtem_mobile_android.service.error.BaseServiceException;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MapSearchFragment extends Fragment {

    /**
     * This is the center used for zone searches. It is null when the fragment was created without
     * one.
     */
    protected LatLng centerLocation;

    protected RtemApiClient searchService;

    protected RecentStore historyStore;
    protected FavoriteStore favoritesStore;

    protected SearchView searchView;
    protected ScrollView suggestedResultsView;
    protected RecyclerView searchResultsView;
    protected RecyclerView historyResultsView;
    protected RecyclerView favoritesResultsView;
    protected ProgressBar progressBar;

    /**
     * Set in onAttach from the host activity, and every selection or cancel is reported through
     * it.
     */
    private MapFragmentListener callbacks;

    /**
     * Holds the search results list; setupViews creates it and runSearch replaces its contents.
     */
    private ResultsAdapter resultsAdapter;

    public MapSearchFragment() {
    }

    private void showKeyboard() {
        if (searchView != null) {
            searchView.requestFocusFromTouch();
            InputMethodManager inputManager =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the keyboard open for the search view each time the fragment resumes.
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * On a service error this shows the message and returns an empty list, so a failed zone search
     * still lets the asset results appear.
     */
    private List<Zone> searchPlaces(String query, LatLng location) {
        List<Zone> results = new ArrayList<Zone>();

        try {
            results = searchService.searchZones(query, location);
        } catch (BaseServiceException ex) {
            showError(ex.getLocalizedMessage());
            ex.printStackTrace();
        }

        return results;
    }

    private void selectResult(MapItem item) {
        // Clears the query text without submitting it again.
        searchView.setQuery("", false);

        // A real item is added to history before the host is told about it. A null item reports
        // that nothing is selected and leaves history unchanged.
        if (item != null) {
            historyStore.add(item);
            callbacks.onMarkerSelected(item);
        } else {
            callbacks.onMarkerSelected(null);
        }
    }

    private void hideKeyboard() {
        if (searchView != null) {
            searchView.clearFocus();
            InputMethodManager inputManager =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    private List<Asset> searchAssets(String query) {
        List<Asset> results = new ArrayList<Asset>();

        try {
            results = searchService.searchAssets(query);
        } catch (BaseServiceException ex) {
            showError(ex.getLocalizedMessage());
            ex.printStackTrace();
        }

        return results;
    }

    protected void cancelSearch() {
        // Stops any queued or running task with the id "map_search", interrupting it, and then
        // reports no selection to the host.
        BackgroundExecutor.cancelAll("map_search", true);
        selectResult(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        showKeyboard();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    protected void setupViews() {
        // The search results start empty and are filled by runSearch.
        resultsAdapter = new ResultsAdapter(new ResultsList(new ArrayList<MapItem>()));
        searchResultsView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchResultsView.setAdapter(resultsAdapter);

        // History and favorites are copied into each ResultsList at this point. Items added to the
        // stores later appear only when setupViews runs again for a new view.
        ResultsList historyList = new ResultsList(historyStore.getRecent());
        historyResultsView.setLayoutManager(new LinearLayoutManager(getActivity()));
        historyResultsView.setAdapter(new ResultsAdapter(historyList));

        ResultsList favsList = new ResultsList(favoritesStore.getAll());
        favoritesResultsView.setLayoutManager(new LinearLayoutManager(getActivity()));
        favoritesResultsView.setAdapter(new ResultsAdapter(favsList));

        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the SearchView's default submit handling in place.
                runSearch(query);
                searchResultsView.requestFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the query shows the suggestions again. They are hidden only when search
                // results arrive.
                if (newText.isEmpty()) {
                    suggestedResultsView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search view while it already holds text hides the keyboard and
                // repeats the search.
                String searchText = searchView.getQuery().toString();
                if (!searchText.isEmpty()) {
                    hideKeyboard();
                    runSearch(searchText);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only activity hosts are checked. One that does not implement MapFragmentListener fails
        // at attach time with a message naming the interface.
        if (context instanceof Activity) {
            try {
                this.callbacks = (MapFragmentListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement " + MapFragmentListener.class.toString());
            }
        }
    }

    protected void showProgress(boolean show) {
        // A search answered after the user left has no progress bar left to change.
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void runSearch(String searchString) {
        // In the injected subclass this method runs on a worker thread, and that subclass posts
        // showProgress and showError to the UI thread.
        showProgress(true);

        final List<MapItem> results = new ArrayList<>();
        // Zones come first, then assets. For example, 2 zones and 3 assets give 5 rows, with the
        // zones at positions 0 and 1.
        results.addAll(searchPlaces(searchString, centerLocation));
        results.addAll(searchAssets(searchString));

        // If the fragment has been detached, the results are dropped, but the progress bar is
        // still hidden below.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    suggestedResultsView.setVisibility(View.GONE);
                    // A new ResultsList copies the results and replaces the adapter's list, and
                    // the adapter then redraws.
                    resultsAdapter.setItems(new ResultsList(results));
                }
            });
        }

        showProgress(false);
    }

    protected void showError(String errorMsg) {
        Activity activity = getActivity();
        // Nothing is shown once the fragment has been detached from its activity.
        if (activity != null) {
            Toast.makeText(activity.getApplicationContext(), errorMsg,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Backs all three lists. Each instance holds its own ResultsList and passes a tapped row to
     * selectResult.
     */
    private class ResultsAdapter extends RecyclerView.Adapter {

        private ResultsList items;

        private ResultsAdapter(ResultsList items) {
            this.items = items;
        }

        private void setItems(ResultsList items) {
            this.items = items;
            // The whole list is replaced, so every visible row is rebound.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ResultViewHolder createHolder(final ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity().getBaseContext());
            View view = inflater.inflate(R.layout.map_marker_cell, parent, false);
            TextView titleTextView = (TextView) view.findViewById(R.id.map_marker_title_text_view);
            TextView detailTextView = (TextView) view.findViewById(R.id.map_marker_details_text_view);
            ImageView iconImageView = (ImageView) view.findViewById(R.id.map_marker_icon_image_view);

            return new ResultViewHolder(view, titleTextView, detailTextView, iconImageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindResult((ResultViewHolder) holder, position);
        }

        public void bindResult(ResultViewHolder holder, int position) {
            MapItem mapItem = items.get(position);
            // Each row shows the item's name, its address and its icon resource.
            holder.bind(mapItem.getName(), mapItem.getAddress(), mapItem.getIconResId());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView titleView;
            private TextView detailsView;
            private ImageView iconView;

            ResultViewHolder(View v, TextView titleView, TextView detailsView, ImageView iconView) {
                super(v);
                // The whole row is clickable, and clicks go to onClick below.
                v.setOnClickListener(this);

                this.titleView = titleView;
                this.detailsView = detailsView;
                this.iconView = iconView;
            }

            void bind(String title, String details, int iconResource) {
                titleView.setText(title);
                detailsView.setText(details);
                iconView.setImageResource(iconResource);
            }

            @Override
            public void onClick(View view) {
                // The item is read from the adapter's list at click time. A position at or past
                // its end gives null, and selectResult then reports no selection. A row tapped
                // while the list is updated has no position yet, and the tap is ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                MapItem item = items.get(getAdapterPosition());
                selectResult(item);
            }
        }
    }

    private class ResultsList {

        private List<MapItem> items;

        private ResultsList(Collection<MapItem> collection) {
            // Because the collection is copied, later changes to the source do not reach this
            // list.
            items = new ArrayList<>(collection);
        }

        private int size() {
            return items.size();
        }

        private MapItem get(int i) {
            // A position at or past the end gives null instead of throwing. For example, get(3) on
            // 3 items returns null.
            return i < size() ? items.get(i) : null;
        }
    }
}
