/*
 * Exercises the ways the app is reached from outside its screens: remote messages, push-token
 * refresh, a configuration intent handled by AppConnectIntentService_, and managed restrictions
 * read at launch. Each test builds the component directly with Robolectric and feeds it the data a
 * device would deliver. It then checks the started activity, the static Session fields and the
 * stored recent assets. Session is static state shared between steps, which is why the
 * configuration test clears Session.access between its two runs.
 */
package com.lordevik.rtem_mobile_android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.m4b.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;
import com.lordevik.rtem_mobile_android.Session;
import com.lordevik.rtem_mobile_android.history.RecentStoreImpl;
import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.service.AppConnectIntentService_;
import com.lordevik.rtem_mobile_android.service.InstanceIdService_;
import com.lordevik.rtem_mobile_android.service.RemoteMessagingService_;
import com.lordevik.rtem_mobile_android.ui.fragments.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Asset pushes, token refresh, and sign-in handed over by AppConnect or by managed configuration. */
@RunWith(RobolectricTestRunner.class)
public class PushAndAppConnectTest extends ActivityTestBase {

    /**
     * Builds the bundle with "alias" and "secret" keys that both the configuration intent and the
     * managed restrictions carry.
     */
    private static Bundle config(String alias, String secret) {
        Bundle config = new Bundle();
        config.putString("alias", alias);
        config.putString("secret", secret);
        return config;
    }

    /**
     * Settles the pending work, accepts the confirmation dialog that an asset push raises, and
     * settles again for the work that follows. It returns the map's marker titles, each followed
     * by ';' (for example "PUMP-001;"), so a caller can match a whole title with contains.
     */
    private String confirmAndShowTheMarker(MainActivity_ main) throws Exception {
        settle();
        // Only the latest dialog is taken, so the push being confirmed must have raised the most
        // recent alert.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        StringBuilder titles = new StringBuilder();
        for (Marker marker : map(fragment(main, MapFragment.class)).getMarkers()) {
            titles.append(marker.getTitle()).append(';');
        }
        return titles.toString();
    }

    @Test
    public void anAssetPushOpensMainWhichOnConfirmationShowsItAndRemembersIt() throws Exception {
        signIn("tech", "tech123");
        // Ids, names and coordinates are all strings here, because a remote message's data map
        // holds only strings.
        Map<String, String> data = new HashMap<>();
        data.put("Id", "1");
        data.put("Ln1", "PUMP-001");
        data.put("Ln2", "Well 7");
        data.put("Lat", "29.7605");
        data.put("Lon", "-95.3697");
        RemoteMessagingService_ messaging = Robolectric.setupService(RemoteMessagingService_.class);
        messaging.onMessageReceived(new RemoteMessage(data, null));
        // Receiving an asset message starts MainActivity_ instead of showing the asset directly,
        // and the captured intent is used to build that screen next.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), opened.getComponent().getClassName());

        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class, opened).setup();
        assertTrue(confirmAndShowTheMarker(controller.get()).contains("PUMP-001;"));
        // The confirmed asset is stored first in the recent list, so index 0 holds the most
        // recently shown one.
        assertEquals("PUMP-001", RecentStoreImpl.create(app).getRecent().get(0).getName());

        // A tapped system notification arrives as ASSET_NOTIFICATION with the fields as extras, at the running screen.
        Intent tapped = new Intent("ASSET_NOTIFICATION").setPackage(app.getPackageName())
                .putExtra("Id", "2").putExtra("Ln1", "PUMP-002").putExtra("Lat", "29.7606").putExtra("Lon", "-95.3699").putExtra("from", "fcm");
        // Resolving through the package manager checks that the ASSET_NOTIFICATION action is
        // routed to MainActivity_ before the intent is delivered.
        assertEquals(MainActivity_.class.getName(), app.getPackageManager().resolveActivity(tapped, 0).activityInfo.name);
        // newIntent delivers to the already-running controller rather than building a second
        // activity.
        controller.newIntent(tapped);
        assertTrue(confirmAndShowTheMarker(controller.get()).contains("PUMP-002;"));
        // The second asset now leads the recent list, replacing PUMP-001 at index 0.
        assertEquals("PUMP-002", RecentStoreImpl.create(app).getRecent().get(0).getName());

        // A message without an asset is only shown.
        messaging.onMessageReceived(new RemoteMessage(new HashMap<>(), new RemoteMessage.Notification("Yard closes at 6")));
        settle();
        // The toast text is the body of the RemoteMessage.Notification, because the data map was
        // empty.
        assertEquals("Yard closes at 6", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTokenRefreshRegistersTheDeviceAgain() throws Exception {
        signIn("tech", "tech123");
        AppPreferences preferences = new AppPreferences(app);
        // The flag is set and the server's registrations are emptied first, so any entry found
        // after the refresh can only come from onTokenRefresh.
        preferences.getRegisteredForRemoteNotifications().put(true);
        server.registrations.clear();

        Robolectric.setupService(InstanceIdService_.class).onTokenRefresh();
        // The server keys registrations by push token, so the current Session push token must map
        // to the signed-in login.
        assertEquals("tech", server.registrations.get(Session.getPushToken()));
        assertTrue(preferences.getRegisteredForRemoteNotifications().get());
    }

    @Test
    public void appConnectConfigurationSignsInWithTheSecretAndOpensMainOrElseLogin() throws Exception {
        // Along with the configuration, the intent carries a reply intent under
        // "configAppliedIntent".
        Intent handle = new Intent("com.mobileiron.HANDLE_CONFIG").setPackage(app.getPackageName())
                .putExtra("config", config("tech", "tech-secret"))
                .putExtra("configAppliedIntent", new Intent("com.mobileiron.CONFIG_APPLIED"));
        // Resolving the action checks that it is routed to AppConnectIntentService_.
        assertEquals(AppConnectIntentService_.class.getName(), app.getPackageManager().resolveService(handle, 0).serviceInfo.name);
        Robolectric.buildService(AppConnectIntentService_.class, handle).create().startCommand(0, 1);
        // Every looper is idled, not only the main one, so that work the service queues elsewhere
        // also runs before the checks.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        // The secret key joins the alias, a fixed middle part and the secret with '|', giving
        // "tech|3117|tech-secret" here.
        assertEquals("tech|3117|tech-secret", Session.secretKey);
        assertEquals("RTEM", Session.access.getRoles()[0].getCode());
        assertEquals(MainActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Session.access still holds the first sign-in, so it is cleared to make the second run
        // depend only on the wrong secret.
        Session.access = null;
        handle.putExtra("config", config("tech", "wrong"));
        Robolectric.buildService(AppConnectIntentService_.class, handle).create().startCommand(0, 2);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        // With the wrong secret the service starts LoginActivity_ instead of MainActivity_.
        assertEquals(LoginActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void managedConfigurationSignsInWithTheSecretAtLaunch() throws Exception {
        Bundle restrictions = new Bundle();
        // The restrictions hold an array of configuration bundles under "app_configuration_list",
        // here a single one for admin.
        restrictions.putParcelableArray("app_configuration_list", new Bundle[] {config("admin", "admin-secret")});
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(restrictions);

        // The restrictions are set before launch, and the launch goes straight to MainActivity_
        // with no login step.
        assertTrue(launch() instanceof MainActivity_);
        assertEquals("admin|3117|admin-secret", Session.secretKey);
        // The admin alias yields RTEM_ADMIN as its first role, where tech got RTEM.
        assertEquals("RTEM_ADMIN", Session.access.getRoles()[0].getCode());
    }
}
