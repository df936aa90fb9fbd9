package com.lordevik.rtem_mobile_android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.filter.FilterStoreImpl;
import com.lordevik.rtem_mobile_android.production.afw.R;

import org.androidannotations.api.b_2;

/**
 * Generated subclass that binds the profile views and buttons and routes showToast through b_2.a.
 */
public final class ProfileFragment
  extends BaseProfileFragment
  implements org.androidannotations.api.c.a_2, org.androidannotations.api.c.b
{
  private View rootView;
  private final org.androidannotations.api.c.c viewInjector = new org.androidannotations.api.c.c();

  /**
   * Runs before super.a(savedInstanceState); both assignments need i() to be non-null.
   */
  private void initServices(Bundle savedInstanceState)
  {
    appStorage = new AppPreferences(i());
    org.androidannotations.api.c.c.a((org.androidannotations.api.c.b) this);
    filterStore = FilterStoreImpl.create(i());
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = super.a(inflater, container, savedInstanceState);
    // Inflates profile_fragment only when super returned null. false makes inflate return the
    // layout root instead of container.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.profile_fragment, container, false);
    }
    return rootView;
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
    // Binding waits until the view exists, then calls back into a(finder) below.
    super.a(view, savedInstanceState);
    viewInjector.a((org.androidannotations.api.c.a_2) this);
  }

  /**
   * Button listeners are attached only when the id is found. showUserInfo runs last and does not
   * null-check userLoginView or userEmailView, so the layout must contain both ids.
   */
  @Override
  public void a(org.androidannotations.api.c.a_2 finder)
  {
    userLoginView = ((TextView)finder.c(R.id.userLoginTextView));
    userEmailView = ((TextView)finder.c(R.id.userEmailTextView));
    View aboutButton = finder.c(R.id.aboutButton);
    View feedbackButton = finder.c(R.id.feedbackButton);
    View signOutButton = finder.c(R.id.signOutButton);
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
    // The base showToast runs only inside the Runnable given to b_2.a, so message is final.
    b_2.a("", new Runnable()
    {
      @Override
      public void run()
      {
        ProfileFragment.super.showToast(message);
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
  public void e()
  {
    super.e();
    // Clears rootView with the text views, so later c(id) calls return null.
    rootView = null;
    userLoginView = null;
    userEmailView = null;
  }
}
