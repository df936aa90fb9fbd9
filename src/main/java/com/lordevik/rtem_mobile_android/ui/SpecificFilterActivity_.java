package com.lordevik.rtem_mobile_android.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.lordevik.rtem_mobile_android.filter.FilterStoreImpl;
import com.lordevik.rtem_mobile_android.filter.FilterType;
import com.lordevik.rtem_mobile_android.production.afw.R;

import org.androidannotations.api.b_2;
import org.androidannotations.api.c.c;

/**
 * Generated subclass that fills in the filter screen's views, extras and listeners.
 * FilterActivityBuilder starts this class, not SpecificFilterActivity.
 */
public final class SpecificFilterActivity_
  extends SpecificFilterActivity
  implements org.androidannotations.api.c.a_2, org.androidannotations.api.c.b
{
  private final c viewInjector = new c();

  public static FilterActivityBuilder newIntentBuilder(Context context)
  {
    return new FilterActivityBuilder(context);
  }

  /**
   * Runs before super.onCreate, so filterService and filterGroup are already set when the base
   * onCreate code runs.
   */
  private void initialize(Bundle savedInstanceState)
  {
    c.a((org.androidannotations.api.c.b) this);
    filterService = FilterStoreImpl.create(this);
    loadFilterCategory();
  }

  /**
   * With no extras, or no "filterCategory" key, filterGroup keeps its current value. The key must
   * match the one setFilterCategory writes.
   */
  private void loadFilterCategory()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      if (extras.containsKey("filterCategory")) {
        filterGroup = ((FilterType)extras.getSerializable("filterCategory"));
      }
    }
  }

  @Override
  protected void showMessage(final String msg)
  {
    b_2.a("", new Runnable()
    {
      @Override
      public void run()
      {
        SpecificFilterActivity_.super.showMessage(msg);
      }
    }, 0L);
  }

  /**
   * Each view may be null if the layout lacks its id, so the click listener is attached only when
   * the switch exists. setupToolbar and setupList run after all three fields are assigned.
   */
  @Override
  public void a(org.androidannotations.api.c.a_2 finder)
  {
    toolbar = ((Toolbar)finder.c(R.id.toolbar));
    recyclerView = ((RecyclerView)finder.c(R.id.filters_list));
    selectAllSwitch = ((Switch)finder.c(R.id.all_filters_switch));
    if (selectAllSwitch != null) {
      selectAllSwitch.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SpecificFilterActivity_.this.onSelectAllToggled(view);
        }
      });
    }
    setupToolbar();
    setupList();
  }

  @Override
  public <T extends View> T c(int id)
  {
    return (T) findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The value from c.a is kept and handed back to c.a after initialize and super.onCreate, so
    // the viewInjector scope covers only those two calls.
    c previousScope = c.a(viewInjector);
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    c.a(previousScope);
    // Views are bound inside the setContentView overrides below, so binding happens only after
    // super.onCreate.
    setContentView(R.layout.activity_specific_filter);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // The home button saves before finishing instead of taking the default handling.
    if (item.getItemId() == android.R.id.home) {
      saveAndFinish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    viewInjector.a((org.androidannotations.api.c.a_2) this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    viewInjector.a((org.androidannotations.api.c.a_2) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    viewInjector.a((org.androidannotations.api.c.a_2) this);
  }

  /**
   * A new intent re-reads the extra. If the new intent has no "filterCategory", the previous
   * filterGroup stays.
   */
  @Override
  public void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    loadFilterCategory();
  }

  public static class FilterActivityBuilder
    extends org.androidannotations.api.a.a_2<FilterActivityBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public FilterActivityBuilder(Context context)
    {
      super(context, SpecificFilterActivity_.class);
    }

    public FilterActivityBuilder setFilterCategory(FilterType value)
    {
      return   super.a("filterCategory", value);
    }

    @Override
    public org.androidannotations.api.a.e a(int requestCode)
    {
      // The checks run in this order: supportFragment, then fragment, then b as an Activity. Only
      // the last branch starts without requestCode.
      if (supportFragment != null) {
        supportFragment.a(c, requestCode);
      } else if (fragment != null) {
        fragment.startActivityForResult(c, requestCode, a);
      } else if ((b instanceof Activity)) {
        android.support.v4.app.a_2.a((Activity)b, c, requestCode, a);
      } else {
        b.startActivity(c, a);
      }
      return new org.androidannotations.api.a.e(b);
    }
  }
}
