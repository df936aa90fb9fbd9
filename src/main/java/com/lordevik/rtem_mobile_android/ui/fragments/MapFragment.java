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

import org.androidannotations.api.b_2;

/**
 * Generated subclass that binds views, reads the centralMarker argument and routes UI-updating
 * calls through b_2.a.
 */
public final class MapFragment
  extends BaseMapFragment
  implements org.androidannotations.api.c.a_2, org.androidannotations.api.c.b
{
  private View rootView;
  private final org.androidannotations.api.c.c viewInjector = new org.androidannotations.api.c.c();

  public static MapFragmentBuilder builder()
  {
    return new MapFragmentBuilder();
  }

  /**
   * With no arguments bundle, or no "centralMarker" key, centralMarker is unchanged. The key
   * matches setCentralMarker.
   */
  private void injectArguments()
  {
    Bundle bundle = g();
    if (bundle != null) {
      if (bundle.containsKey("centralMarker")) {
        centralMarker = ((MapItem)bundle.getSerializable("centralMarker"));
      }
    }
  }

  /**
   * Runs before super.a(savedInstanceState), so every service field is set first. Every line after
   * the first c.a call needs i() to be non-null.
   */
  private void initServices(Bundle savedInstanceState)
  {
    appStorage = new AppPreferences(i());
    org.androidannotations.api.c.c.a((org.androidannotations.api.c.b) this);
    injectArguments();
    locationManager = ((LocationManager)i().getSystemService("location"));
    assetService = RtemServiceSingleton.getInstance(i());
    requestQueue = AppRequestQueue.getInstance(i());
    filterStore = FilterStoreImpl.create(i());
  }

  @Override
  public void showInfoDialog()
  {
    // As in the other b_2.a overrides below, the base method runs only inside the Runnable, which
    // is why the parameters are final.
    b_2.a("", new Runnable()
    {
      @Override
      public void run()
      {
        MapFragment.super.showInfoDialog();
      }
    }, 0L);
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = super.a(inflater, container, savedInstanceState);
    if (rootView == null) {
      // Inflates map_fragment only when super returned null. false makes inflate return the layout
      // root instead of container.
      rootView = inflater.inflate(R.layout.map_fragment, container, false);
    }
    return rootView;
  }

  @Override
  public void a(int requestCode, int resultCode, Intent data)
  {
    super.a(requestCode, resultCode, data);
    // Codes 1 and 2 carry a "zone" extra; code 3 (from openFilterSettings) carries
    // "filtersChanged". Missing data gives an empty Bundle: zone is null and filtersChanged false,
    // which the handlers treat as no-ops.
    switch (requestCode) {
      case 1: {
        Bundle bundle = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        drawZone(resultCode, (Zone)bundle.getSerializable("zone"));
        break;
      }
      case 2: {
        Bundle bundle = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        handleZoneResult(resultCode, (Zone)bundle.getSerializable("zone"));
        break;
      }
      case 3: {
        Bundle bundle = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        boolean isChanged = bundle.getBoolean("filtersChanged");
        refreshAssets(isChanged);
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void a(Bundle savedInstanceState)
  {
    // The previous value from c.a is restored after initServices and super.a.
    org.androidannotations.api.c.c previousScope = org.androidannotations.api.c.c.a(viewInjector);
    initServices(savedInstanceState);
    super.a(savedInstanceState);
    org.androidannotations.api.c.c.a(previousScope);
  }

  @Override
  public void a(View view, Bundle savedInstanceState)
  {
    super.a(view, savedInstanceState);
    // Binding runs only once the view exists; it calls back into a(finder) below.
    viewInjector.a((org.androidannotations.api.c.a_2) this);
  }

  /**
   * Listeners are attached only to views found in rootView. setupMap runs last because it uses
   * several of these fields.
   */
  @Override
  public void a(org.androidannotations.api.c.a_2 finder)
  {
    progressBar = ((ProgressBar)finder.c(R.id.map_progress));
    searchButton = ((Button)finder.c(R.id.search_assets_button));
    searchView = ((SearchView)finder.c(R.id.search_bar_view));
    searchText = ((TextView)finder.c(me.zhanghai.android.materialprogressbar.R.id.search_src_text));
    activateSearchButton = ((Button)finder.c(R.id.activate_search_view));
    filterButton = ((Button)finder.c(R.id.filter_assets));
    assetsListButton = ((Button)finder.c(R.id.list_assets));
    unavailableView = finder.c(R.id.unavailable_map_feature);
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
    setupMap();
  }

  @Override
  public void updateProgressVisibility()
  {
    b_2.a("", new Runnable()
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
    b_2.a("", new Runnable()
    {
      @Override
      public void run()
      {
        MapFragment.super.showToast(message);
      }
    }, 0L);
  }

  @Override
  public <T extends View> T c(int id)
  {
    // Returns null before the view is created and after e() clears rootView.
    return rootView == null ? null : rootView.findViewById(id);
  }

  @Override
  protected void setAssetCount(final int count)
  {
    b_2.a("", new Runnable()
    {
      @Override
      public void run()
      {
        MapFragment.super.setAssetCount(count);
      }
    }, 0L);
  }

  @Override
  public void e()
  {
    super.e();
    // Clears rootView with the bound views, so c(id) returns null from here on.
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
    b_2.a("", new Runnable()
    {
      @Override
      public void run()
      {
        MapFragment.super.setSearchButtonVisible(visible);
      }
    }, 0L);
  }

  public static class MapFragmentBuilder
    extends org.androidannotations.api.a.c<MapFragmentBuilder, BaseMapFragment>
  {
    public BaseMapFragment a()
    {
      // Each call creates a new MapFragment with the builder's bundle, where setCentralMarker
      // stored its value for injectArguments to read.
      MapFragment fragment = new MapFragment();
      fragment.g(a);
      return fragment;
    }

    public MapFragmentBuilder setCentralMarker(MapItem centralMarker)
    {
      a.putSerializable("centralMarker", centralMarker);
      return this;
    }
  }
}
