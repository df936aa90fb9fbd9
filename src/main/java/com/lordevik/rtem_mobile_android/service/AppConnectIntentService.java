/*
 * Receives managed configuration from an external config provider, applies it through the
 * restrictions loader and then sends the user to the main or login screen. The static helpers ask
 * the provider for configuration by starting its service with this app's package name. The
 * provider answers with a HANDLE_CONFIG intent, which is processed in onHandleIntent on the
 * service's worker thread. The loader and API client fields start empty and must be set before any
 * intent is handled; the subclass does this in onCreate.
 */
package com.lordevik.rtem_mobile_android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.lordevik.rtem_mobile_android.service.error.BaseServiceException;
import com.lordevik.rtem_mobile_android.ui.LoginActivity_;
import com.lordevik.rtem_mobile_android.ui.MainActivity_;
import com.lordevik.rtem_mobile_android.ui.util.AppUtils;

public class AppConnectIntentService extends IntentService {
  protected RestrictionsConfigLoader restrictionsLoader;
  protected RtemApiClient apiClient;

  // Request configuration from AppConnect
  public static boolean sendConfigRequest(final Context applicationContext) {
    final Intent intent = new Intent("com.mobileiron.REQUEST_CONFIG");
    intent.putExtra("packageName", applicationContext.getPackageName());
    return startConfigService(applicationContext, intent);
  }

  // AppConnect is running when it accepts the configuration request
  public static boolean isRunning(final Context context) {
    // Returns true only when the provider's service resolves and starts. This also issues a real
    // configuration request, so a HANDLE_CONFIG reply may follow.
    return sendConfigRequest(context.getApplicationContext());
  }

  private static boolean startConfigService(final Context context, final Intent intent) {
    boolean result = false;
    // need to verify if the service does exist and start it
    final ResolveInfo resolveInfo = context.getPackageManager().resolveService(intent, 0);
    if (resolveInfo != null) {
      // Setting the resolved package turns the implicit action into an explicit intent, which
      // startService needs on current Android releases. A null ComponentName from startService
      // makes the result false.
      intent.setPackage(resolveInfo.serviceInfo.applicationInfo.packageName);
      Log.d("AppConnectConfigService", "Requesting: " + intent);
      result = context.startService(intent) != null;
    }
    return result;
  }

  public AppConnectIntentService() {
    super("AppConnect Service");
  }

  // Go to the MainActivity
  private void startMainActivity(){
    final Intent intent = new Intent(this, MainActivity_.class);
    // NEW_TASK is required because a service has no activity task to launch into.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  private void startLoginActivity(){
      final Intent intent = new Intent(this, LoginActivity_.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
  }

  protected void onRestrictionsChanged() {
    Log.d("AppConnectConfigService", "Restrictions Changed");
    try {
      restrictionsLoader.applyRestrictions();
    } catch (BaseServiceException ex) {
      Log.e("AppConnectConfigService", "Error Processing Restrictions changes", ex);
    }
  }

  // AppConnect related logic

  @Override
  protected void onHandleIntent(final Intent intent) {
    if ("com.mobileiron.HANDLE_CONFIG".equals(intent.getAction())) {
      Log.d("AppConnectConfigService", "Receive Config from AppConnect");
      final Bundle config = intent.getBundleExtra("config");
      try {
        // applyBundle returns true only when both alias and secret are present and the session
        // loads without throwing. The reply intent supplied by the provider is then started to
        // acknowledge the configuration.
        if (restrictionsLoader.applyBundle(config)) {
          // Config has been applied, so notify AppConnect.
          final Intent configAppliedIntent =
              intent.getParcelableExtra("configAppliedIntent");
          startConfigService(this, configAppliedIntent);

          startMainActivity();

        } else {
          final Intent configErrorIntent =
              intent.getParcelableExtra("configErrorIntent");
          // The same text goes back to the provider in the errorString extra and is also shown
          // locally as a toast.
          configErrorIntent.putExtra("errorString", "Missing configuration from Core.");
          startConfigService(this, configErrorIntent);

          AppUtils.showToast(this, "Missing configuration from Core.");
          startLoginActivity();
        }
      } catch (BaseServiceException ex) {
        // Any failure while loading the profile or registering for notifications ends here. On
        // this path the provider gets no reply intent at all.
        Log.e("AppConnectConfigService", "loadUserProfile exception: ", ex);
        AppUtils.showToast(this, "Couldn't Connect to GT Server");
        startLoginActivity();
      }
    }
  }
}
