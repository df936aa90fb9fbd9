/*
 * Activity that shows and edits one filter category, read from the "filterCategory" intent extra.
 * onCreate builds the filter store and reads that category before the base onCreate runs. Setting
 * the content view then makes viewInjector bind the toolbar, list and select-all switch, after
 * which setupToolbar and setupList run. setIntent reads the category again, and
 * FilterActivityBuilder builds the intent that carries it.
 */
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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpecificFilterActivity_
  extends SpecificFilterActivity
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
  /**
   * Holds this activity as its listener, registered during initialize. Each setContentView
   * overload calls notifyViewChanged on it, and that is what leads to onViewChanged.
   */
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  /**
   * Callers chain setFilterCategory on the returned builder to pass the category this screen
   * reads.
   */
  public static FilterActivityBuilder newIntentBuilder(Context context)
  {
    return new FilterActivityBuilder(context);
  }

  private void initialize(Bundle savedInstanceState)
  {
    // Inside onCreate the current notifier is viewInjector, so the registration lands there.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    filterService = FilterStoreImpl.create(this);
    loadFilterCategory();
  }

  /**
   * With no extras, or no "filterCategory" key, filterGroup keeps whatever value it already had.
   */
  private void loadFilterCategory()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      if (extras.containsKey("filterCategory")) {
        // The cast expects a FilterType under this key, which is what setFilterCategory stores.
        filterGroup = ((FilterType)extras.getSerializable("filterCategory"));
      }
    }
  }

  @Override
  protected void showMessage(final String msg)
  {
    // The base showMessage runs inside a Runnable handed to UiThreadExecutor.runTask with zero
    // delay, so the message is shown on the main thread; msg is final for that reason.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        SpecificFilterActivity_.super.showMessage(msg);
      }
    }, 0L);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews finder)
  {
    // A view missing from the layout comes back null. Only the switch is null-checked before use.
    toolbar = ((Toolbar)finder.internalFindViewById(R.id.toolbar));
    recyclerView = ((RecyclerView)finder.internalFindViewById(R.id.filters_list));
    selectAllSwitch = ((Switch)finder.internalFindViewById(R.id.all_filters_switch));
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
    // setupToolbar and setupList run only after all three fields are assigned, so they can use the
    // bound views.
    setupToolbar();
    setupList();
  }

  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    return (T) findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The value from replaceNotifier is kept and handed back to replaceNotifier after initialize and super.onCreate, so
    // the viewInjector scope covers only those two calls.
    OnViewChangedNotifier previousScope = OnViewChangedNotifier.replaceNotifier(viewInjector);
    // initialize runs first, so filterService and filterGroup are already set when the base
    // onCreate runs.
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousScope);
    // This runs after the previous notifier is restored, but the override still notifies
    // viewInjector, and that triggers onViewChanged.
    setContentView(R.layout.activity_specific_filter);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // The toolbar's home (up) button saves and finishes instead of taking the default up handling.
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
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    // A replacing intent is read again, so filterGroup follows the newest "filterCategory" extra.
    loadFilterCategory();
  }

  public static class FilterActivityBuilder
    extends org.androidannotations.api.builder.ActivityIntentBuilder<FilterActivityBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public FilterActivityBuilder(Context context)
    {
      super(context, SpecificFilterActivity_.class);
    }

    public FilterActivityBuilder setFilterCategory(FilterType value)
    {
      // Stores the value under "filterCategory", the same key loadFilterCategory reads.
      return   super.extra("filterCategory", value);
    }

    @Override
    public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode)
    {
      // The checks run in this order: supportFragment, then fragment, then context as an Activity. Only
      // the last branch starts without requestCode.
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else if (fragment != null) {
        fragment.startActivityForResult(intent, requestCode, lastOptions);
      } else if ((context instanceof Activity)) {
        android.support.v4.app.ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new org.androidannotations.api.builder.PostActivityStarter(context);
    }
  }
}
