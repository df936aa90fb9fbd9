/*
 * Extends MainActivity to supply its stores, bind its views and listen for connectivity changes
 * while the screen exists. onCreate fills appPreferences, recentStore and filterStore and
 * registers the queue receiver, then sets the layout. Setting the layout fires onViewChanged,
 * which finds the tab layout and pager and calls setupTabs, so every field setupTabs needs is set
 * by then. The receiver registered in init_ is unregistered in onDestroy.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.filter.FilterStoreImpl;
import com.lordevik.rtem_mobile_android.history.RecentStoreImpl;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.queue.QueueProcessor_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity implements HasViews, OnViewChangedListener {
   private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  // Replays the request queue on connectivity changes while the main screen exists.
  private final QueueProcessor_ queueProcessor = new QueueProcessor_();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Making viewNotifier current attaches the registration in init_ to this screen's notifier;
    // the old notifier is restored once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_main);
    // A notification that starts the screen is answered as one delivered to the running screen.
    if (savedInstanceState == null) onNewIntent(getIntent());
  }

  @Override
  public void onDestroy() {
    // Pairs with registerReceiver in init_; without it the receiver would stay registered after
    // the screen is destroyed.
    unregisterReceiver(queueProcessor);
    super.onDestroy();
  }

  private void init_(Bundle savedInstanceState) {
    appPreferences = new AppPreferences(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    recentStore = RecentStoreImpl.create(this);
    filterStore = FilterStoreImpl.create(this);
    // Only CONNECTIVITY_ACTION broadcasts reach queueProcessor.
    registerReceiver(queueProcessor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Any content-view change rebinds tabLayout and pager and reruns setupTabs, which builds a new
    // adapter and clears the filters again.
    viewNotifier.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewNotifier.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewNotifier.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tab_layout));
    pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
    // setupTabs reads filterStore, which init_ set before the layout was applied.
    setupTabs();
  }

  public static MainActivity_.IntentBuilder intentBuilder(Context context) {
    return new MainActivity_.IntentBuilder(context);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  public static class IntentBuilder
      extends org.androidannotations.api.builder.ActivityIntentBuilder<MainActivity_.IntentBuilder>
  {

    private android.support.v4.app.Fragment supportFragment;
    private android.app.Fragment fragment;

    public IntentBuilder(Context context) {
      super(context, MainActivity_.class);
    }

    @Override
    public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
      // Start order: a support fragment if set, else a platform fragment, else the context when it
      // is an Activity; a plain Context uses startActivity and gets no result.
      if (supportFragment!= null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new org.androidannotations.api.builder.PostActivityStarter(context);
    }

  }

}
