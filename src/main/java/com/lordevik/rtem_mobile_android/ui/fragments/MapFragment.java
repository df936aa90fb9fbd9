/*
 * Binds the map screen's views and services for BaseMapFragment. onCreate installs viewInjector
 * while initServices creates the preferences, services and filter store and reads the
 * centralMarker argument. onViewCreated notifies viewInjector, which calls onViewChanged to bind
 * views, attach click handlers and finally call setupMap. onActivityResult sends results by
 * request code into the base class. MapFragmentBuilder puts centralMarker into the arguments that
 * injectArguments reads.
 */
package com.lordevik.rtem_mobile_android.ui.fragments;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordevik.rtem_mobile_android.model.MapItem;
import com.lordevik.rtem_mobile_android.model.Zone;
import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.filter.FilterStoreImpl;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.RtemServiceSingleton;
import com.lordevik.rtem_mobile_android.service.queue.AppRequestQueue;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Generated subclass that binds views, reads the centralMarker argument and routes UI-updating
 * calls through UiThreadExecutor.runTask.
 */
public final class MapFragment
  extends BaseMapFragment
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
  /**
   * Holds the inflated layout; every view lookup goes through it.
   */
  private View rootView;
  private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

  public static MapFragmentBuilder builder()
  {
    return new MapFragmentBuilder();
  }

  private void injectArguments()
  {
    // With no arguments, or no "centralMarker" key, centralMarker keeps its current value.
    Bundle bundle = getArguments();
    if (bundle != null) {
      if (bundle.containsKey("centralMarker")) {
        centralMarker = ((MapItem)bundle.getSerializable("centralMarker"));
      }
    }
  }

  /**
   * Runs before super.onCreate(savedInstanceState), so every service field is set first. Every line after
   * the first registerOnViewChangedListener call needs getActivity() to be non-null.
   */
  private void initServices(Bundle savedInstanceState)
  {
    appStorage = new AppPreferences(getActivity());
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectArguments();
    // Looks up the system location service by its name string.
    locationManager = ((LocationManager)getActivity().getSystemService("location"));
    assetService = RtemServiceSingleton.getInstance(getActivity());
    requestQueue = AppRequestQueue.getInstance(getActivity());
    filterStore = FilterStoreImpl.create(getActivity());
  }

  @Override
  public void showInfoDialog()
  {
    // As in the other UiThreadExecutor.runTask overrides below, the base method runs only inside the Runnable, which
    // is why the parameters are final.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        MapFragment.super.showInfoDialog();
      }
    }, 0L);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      // When the base class supplies no view, the map_fragment layout is inflated without
      // attaching it to container.
      rootView = inflater.inflate(R.layout.map_fragment, container, false);
    }
    return rootView;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 1: {
        // A missing intent or missing extras fall back to an empty Bundle. The zone then reads as
        // null, and drawZone skips it.
        Bundle bundle = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        drawZone(resultCode, (Zone)bundle.getSerializable("zone"));
        break;
      }
      case 2: {
        Bundle bundle = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        // As with code 1, a missing zone reaches handleZoneResult as null and is ignored there.
        handleZoneResult(resultCode, (Zone)bundle.getSerializable("zone"));
        break;
      }
      case 3: {
        Bundle bundle = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        // A missing key reads as false, so refreshAssets leaves the map unchanged.
        boolean isChanged = bundle.getBoolean("filtersChanged");
        refreshAssets(isChanged);
        break;
      }
      // Any other request code is ignored.
      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The previous value from replaceNotifier is restored after initServices and super.onCreate.
    org.androidannotations.api.view.OnViewChangedNotifier previousScope = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
    initServices(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousScope);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Binding runs only once the view exists; it calls back into onViewChanged(finder) below.
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews finder)
  {
    progressBar = ((ProgressBar)finder.internalFindViewById(R.id.map_progress));
    searchButton = ((Button)finder.internalFindViewById(R.id.search_assets_button));
    searchView = ((SearchView)finder.internalFindViewById(R.id.search_bar_view));
    // Uses appcompat's inner text-field id, so searchText is the text box inside searchView.
    searchText = ((TextView)finder.internalFindViewById(android.support.v7.appcompat.R.id.search_src_text));
    activateSearchButton = ((Button)finder.internalFindViewById(R.id.activate_search_view));
    filterButton = ((Button)finder.internalFindViewById(R.id.filter_assets));
    assetsListButton = ((Button)finder.internalFindViewById(R.id.list_assets));
    unavailableView = finder.internalFindViewById(R.id.unavailable_map_feature);
    // Each handler is attached only when its view exists in the layout.
    if (activateSearchButton != null) {
      activateSearchButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MapFragment.this.onSearchActivate();
        }
      });
    }
    if (searchButton != null) {
      searchButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MapFragment.this.searchAssets();
        }
      });
    }
    if (filterButton != null) {
      filterButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MapFragment.this.openFilterSettings();
        }
      });
    }
    if (assetsListButton != null) {
      assetsListButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MapFragment.this.openAssetsList();
        }
      });
    }
    // Runs last, because setupMap needs searchView, searchText, searchButton and assetsListButton
    // bound first.
    setupMap();
  }

  @Override
  public void updateProgressVisibility()
  {
    // The base method runs later on the main thread, so the flags are read when the task runs, not
    // when it was posted.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        MapFragment.super.updateProgressVisibility();
      }
    }, 0L);
  }

  @Override
  public void showToast(final String message)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        MapFragment.super.showToast(message);
      }
    }, 0L);
  }

  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // Returns null before the view is created and after onDestroyView() clears rootView.
    return rootView == null ? null : rootView.findViewById(id);
  }

  @Override
  protected void setAssetCount(final int count)
  {
    // The posted task checks isAdded() when it runs, so a count posted just before detaching is
    // dropped.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        MapFragment.super.setAssetCount(count);
      }
    }, 0L);
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Clears rootView with the bound views, so internalFindViewById(id) returns null from here on.
    rootView = null;
    progressBar = null;
    searchButton = null;
    searchView = null;
    searchText = null;
    activateSearchButton = null;
    filterButton = null;
    assetsListButton = null;
    unavailableView = null;
  }

  @Override
  public void setSearchButtonVisible(final boolean visible)
  {
    // visible is final so the Runnable can pass it to the base method.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        MapFragment.super.setSearchButtonVisible(visible);
      }
    }, 0L);
  }

  public static class MapFragmentBuilder
    extends org.androidannotations.api.builder.FragmentBuilder<MapFragmentBuilder, BaseMapFragment>
  {
    public BaseMapFragment build()
    {
      // Each build creates a new MapFragment carrying the arguments collected so far.
      MapFragment fragment = new MapFragment();
      fragment.setArguments(args);
      return fragment;
    }

    public MapFragmentBuilder setCentralMarker(MapItem centralMarker)
    {
      // Uses the "centralMarker" key that injectArguments reads back.
      args.putSerializable("centralMarker", centralMarker);
      return this;
    }
  }
}
