/*
 * Extends LoginActivity to bind the login layout's views and clicks and to choose the thread each
 * superclass step runs on. onCreate makes this class's notifier current, fills the injected
 * dependencies, runs the superclass onCreate and then sets the layout. Setting any content view
 * calls onViewChanged, which looks up the fields, attaches the listeners and finally calls
 * checkSavedLogin. Connection checks, login attempts and proceedToMain run as BackgroundExecutor
 * tasks, while progress, error, update and main-screen steps go to the main thread through
 * UiThreadExecutor, so background work can report back to views. IntentBuilder starts this screen,
 * optionally for a result.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.RtemServiceSingleton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity implements HasViews, OnViewChangedListener {
   /**
    * The setContentView overrides fire this notifier; onViewChanged is registered on it during
    * init_.
    */
   private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The listener registered in init_ attaches to the notifier made current here; the previous
    // notifier is restored after super.onCreate, so later registrations go to it.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout fires onViewChanged, so view binding and checkSavedLogin happen only
    // after init_ and super.onCreate have filled appPreferences, inputMethodManager and apiClient.
    setContentView(R.layout.activity_login);
  }

  private void init_(Bundle savedInstanceState) {
    appPreferences = new AppPreferences(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    inputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
    apiClient = RtemServiceSingleton.getInstance(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView variant ends with this call, so views are rebound after any layout
    // change, not only the one in onCreate.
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
    // A lookup returns null when the layout lacks the id; the two buttons and passwordField are
    // null-checked before listeners are attached, and the other fields are stored as found.
    usernameField = ((EditText) hasViews.internalFindViewById(R.id.username));
    passwordField = ((EditText) hasViews.internalFindViewById(R.id.password));
    progressView = hasViews.internalFindViewById(R.id.login_progress);
    loginFormView = hasViews.internalFindViewById(R.id.login_form);
    View view_sign_in_button = hasViews.internalFindViewById(R.id.sign_in_button);
    View view_sso_button = hasViews.internalFindViewById(R.id.sso_button);
    if (view_sign_in_button!= null) {
      view_sign_in_button.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          submitLogin();
        }

      }
      );
    }
    if (view_sso_button!= null) {
      view_sso_button.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          // The SSO button only triggers checkConnection, which this class runs as a background
          // task.
          checkConnection();
        }

      }
      );
    }
    if (passwordField!= null) {
      passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {


        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
          // Returns whatever the superclass onEditorAction returns, which tells the framework
          // whether the keyboard action was consumed.
          return LoginActivity_.this.onEditorAction(view, actionId, event);
        }

      }
      );
    }
    // Runs on every content-view change, after all views and listeners are bound.
    checkSavedLogin();
  }

  public static LoginActivity_.IntentBuilder intentBuilder(Context context) {
    return new LoginActivity_.IntentBuilder(context);
  }

  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
  protected void showProgress(final boolean show) {
    // UiThreadExecutor runs the superclass method on the main thread with no delay, so the
    // background tasks below can call this to touch views.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LoginActivity_ .super.showProgress(show);
      }

    }
    , 0L);
  }

  @Override
  protected void showError(final String message) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LoginActivity_ .super.showError(message);
      }

    }
    , 0L);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked; a mismatched view type only fails with ClassCastException where the
    // caller assigns the result.
    return ((T) findViewById(id));
  }

  @Override
  protected void showUpdateRequired() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LoginActivity_ .super.showUpdateRequired();
      }

    }
    , 0L);
  }

  @Override
  protected void checkConnection() {
    // The superclass body runs on a BackgroundExecutor task with no delay; any Throwable it throws
    // is forwarded to the default uncaught exception handler instead of being lost inside the
    // executor.
    BackgroundExecutor.execute(
        new BackgroundExecutor.Task("", 0L, "") {


          @Override
          public void execute() {
            try {
              LoginActivity_ .super.checkConnection();
            } catch (final Throwable e) {
              Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
          }

        }
    );
  }

  @Override
  protected void attemptLogin(final String username, final String password) {
    // Dispatched through BackgroundExecutor like checkConnection, so the superclass body runs off the
    // main thread.
    BackgroundExecutor.execute(
        new BackgroundExecutor.Task("", 0L, "") {


          @Override
          public void execute() {
            try {
              LoginActivity_ .super.attemptLogin(username, password);
            } catch (final Throwable e) {
              Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
          }

        }
    );
  }

  @Override
  protected void proceedToMain() {
    // The saved-login profile load runs off the main thread too.
    BackgroundExecutor.execute(
        new BackgroundExecutor.Task("", 0L, "") {


          @Override
          public void execute() {
            try {
              LoginActivity_ .super.proceedToMain();
            } catch (final Throwable e) {
              Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
          }

        }
    );
  }

  @Override
  protected void startMainActivity() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        // Starting the next screen touches the UI, so it is moved back to the main thread even
        // when called from a background task.
        LoginActivity_ .super.startMainActivity();
      }

    }
    , 0L);
  }

  public static class IntentBuilder
      extends org.androidannotations.api.builder.ActivityIntentBuilder<LoginActivity_ .IntentBuilder>
  {

    private android.support.v4.app.Fragment supportFragment;
    private android.app.Fragment fragment;

    public IntentBuilder(Context context) {
      super(context, LoginActivity_ .class);
    }

    @Override
    public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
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
