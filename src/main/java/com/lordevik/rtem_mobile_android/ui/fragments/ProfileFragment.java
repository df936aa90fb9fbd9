package com.lordevik.rtem_mobile_android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.filter.FilterStoreImpl;
import com.lordevik.rtem_mobile_android.production.afw.R;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Generated subclass that binds the profile views and buttons and routes showToast through UiThreadExecutor.runTask.
 */
public final class ProfileFragment
  extends BaseProfileFragment
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
  private View rootView;
  private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

  /**
   * Runs before super.onCreate(savedInstanceState); both assignments need getActivity() to be non-null.
   */
  private void initServices(Bundle savedInstanceState)
  {
    appStorage = new AppPreferences(getActivity());
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    filterStore = FilterStoreImpl.create(getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // Inflates profile_fragment only when super returned null. false makes inflate return the
    // layout root instead of container.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.profile_fragment, container, false);
    }
    return rootView;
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
    // Binding waits until the view exists, then calls back into onViewChanged(finder) below.
    super.onViewCreated(view, savedInstanceState);
    viewInjector.notifyViewChanged(this);
  }

  /**
   * Button listeners are attached only when the id is found. showUserInfo runs last and does not
   * null-check userLoginView or userEmailView, so the layout must contain both ids.
   */
  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews finder)
  {
    userLoginView = ((TextView)finder.internalFindViewById(R.id.userLoginTextView));
    userEmailView = ((TextView)finder.internalFindViewById(R.id.userEmailTextView));
    View aboutButton = finder.internalFindViewById(R.id.aboutButton);
    View feedbackButton = finder.internalFindViewById(R.id.feedbackButton);
    View signOutButton = finder.internalFindViewById(R.id.signOutButton);
    if (aboutButton != null) {
      aboutButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          ProfileFragment.this.openAbout();
        }
      });
    }
    if (feedbackButton != null) {
      feedbackButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          ProfileFragment.this.sendFeedback();
        }
      });
    }
    if (signOutButton != null) {
      signOutButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          ProfileFragment.this.signOut();
        }
      });
    }
    showUserInfo();
  }

  @Override
  protected void showToast(final String message)
  {
    // The base showToast runs only inside the Runnable given to UiThreadExecutor.runTask, so message is final.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        ProfileFragment.super.showToast(message);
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
  public void onDestroyView()
  {
    super.onDestroyView();
    // Clears rootView with the text views, so later internalFindViewById(id) calls return null.
    rootView = null;
    userLoginView = null;
    userEmailView = null;
  }
}
