/*
 * Drives the settings tab of MainActivity_ and the offline request queue that
 * AppRequestQueue.getInstance shares with the app. Each test starts signed in with one queued
 * zone, and the @After step deletes every saved "Queued Pad" zone so later tests can expect
 * exactly one match. The tests cover sending and clearing the queue from settings, carrying the
 * chosen map type to the map tab, automatic replay when connectivity returns, and a send that
 * outlives the screen that started it.
 */
package com.lordevik.rtem_mobile_android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.m4b.maps.model.LatLng;
import com.lordevik.rtem_mobile_android.model.AssetMapping;
import com.lordevik.rtem_mobile_android.model.Zone;
import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.queue.AppRequestQueue;
import com.lordevik.rtem_mobile_android.service.queue.QueuedItem;
import com.lordevik.rtem_mobile_android.service.queue.RequestQueue;
import com.lordevik.rtem_mobile_android.ui.fragments.MapFragment;
import com.lordevik.rtem_mobile_android.ui.fragments.SettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The settings tab and the replay of the offline queue, signed in as tech. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ActivityTestBase {
    /**
     * Items added here are what the settings screen counts, sends and clears.
     */
    private RequestQueue queue;
    /**
     * Assigned by settings() or by a test before tab() reads it.
     */
    private MainActivity_ main;

    @Before
    public void signInWithAQueuedZone() throws Exception {
        signIn("tech", "tech123");
        queue = AppRequestQueue.getInstance(app);
        // Every test begins with this one queued zone, so the counts below include it.
        queue.addItem(zone("Queued Pad", 29.7512, -95.35));
    }

    private static Zone zone(String name, double latitude, double longitude) {
        Zone zone = new Zone(0, name, latitude, longitude, 100, "", null);
        zone.setZoneCode("W");
        return zone;
    }

    @After
    public void dropTheSavedZone() throws Exception {
        // Deletes every saved zone found by this name near the queued position, so a test that
        // later expects exactly one match is not misled by zones left over from earlier tests.
        for (Zone zone : client.searchZones("Queued Pad", new LatLng(29.75, -95.35))) {
            client.deleteZone(zone);
        }
    }

    private Fragment tab(int position, Class<? extends Fragment> type) throws Exception {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(position).select();
        // Settling after the tab is selected lets the fragment be created before it is looked up
        // by type.
        settle();
        return fragment(main, type);
    }

    private View settings() throws Exception {
        // Each call builds a fresh MainActivity_ and replaces main, so calling it again after the
        // queue changes shows the new count.
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        settle();
        return tab(2, SettingsFragment.class).getView();
    }

    private static String pending(View settings) {
        // Reads the queue description, for example "2 pending requests".
        return text(settings, R.id.queue_manager_description);
    }

    @Test
    public void settingsCountSendWithAMessagePerResultAndClearTheQueue() throws Exception {
        // An asset mapping with two photo files is added as a second item, beside the zone queued
        // in setup.
        queue.addItem(new QueuedItem(new AssetMapping(1, "TAG-9999", "PUMP-001", null, null),
                photo("a.jpg").getFileName(), photo("b.jpg").getFileName()));
        View settings = settings();
        assertEquals("2 pending requests", pending(settings));
        assertTrue(settings.findViewById(R.id.queue_manager_send).isEnabled());

        settings.findViewById(R.id.queue_manager_send).performClick();
        settle();
        // Each processed item gets its own toast, a saved message for the zone and an unknown-tag
        // message for the mapping, and a summary toast follows, three in all.
        assertTrue(ShadowToast.showedToast("Zone Queued Pad at 29.75, -95.35 was saved.") && ShadowToast.showedToast("Tag TAG-9999 is not known"));
        assertEquals("The queue has been processed", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("0 pending requests", pending(settings));
        // With an empty queue both buttons are disabled and the progress indicator is hidden.
        assertFalse(settings.findViewById(R.id.queue_manager_send).isEnabled() || settings.findViewById(R.id.queue_manager_clear).isEnabled());
        assertEquals(View.GONE, settings.findViewById(R.id.queue_manager_progress).getVisibility());

        queue.addItem(zone("Unsent Pad", 29.7, -95.3));
        // The screen is rebuilt so that the newly queued zone shows as one pending request.
        settings = settings();
        assertEquals("1 pending requests", pending(settings));
        settings.findViewById(R.id.queue_manager_clear).performClick();
        settle();
        assertEquals("0 pending requests", pending(settings));
        // Clearing must empty the queue itself, not only the shown count.
        assertEquals(0, queue.size());
    }

    @Test
    public void aMapTypeChosenInSettingsIsAppliedWhenTheMapTabIsShownAgain() throws Exception {
        Spinner types = settings().findViewById(R.id.map_type_spinner);
        // The position of "Satellite" is looked up in the adapter rather than hard-coded, so the
        // check does not depend on the order of the entries.
        types.setSelection(((ArrayAdapter<String>) types.getAdapter()).getPosition("Satellite"));
        settle();
        assertEquals("Satellite", new AppPreferences(app).getMapType().get());

        // The map's type is read only after switching back to tab 0, so the stored choice must be
        // applied when the tab is shown.
        assertEquals(2, map(tab(0, MapFragment.class)).getMapType());
    }

    @Test
    public void aConnectivityChangeReplaysTheQueueOnlyWhenTheServerIsReachableWithANotificationPerResult() throws Exception {
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        settle();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The current network info is kept so it can be restored after simulating no network.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        // With no active network, the broadcast must leave the queued item in place and post no
        // notification.
        assertEquals(1, queue.size());
        assertEquals(0, shadowOf(notifications).size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        // Once the network is restored and the broadcast is sent again, the queue empties.
        assertEquals(0, queue.size());
        Notification sent = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Queued zone saved", sent.extras.getString(Notification.EXTRA_TEXT));
        // The big text carries the same saved message the settings toast shows, while the short
        // text stays fixed.
        assertEquals("Zone Queued Pad at 29.75, -95.35 was saved.", sent.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The notification's channel must exist, because Android requires a channel for
        // notifications from API 26.
        assertNotNull(notifications.getNotificationChannel(sent.getChannelId()));
        // Exactly one matching zone shows that the replay saved the queued zone once.
        assertEquals(1, client.searchZones("Queued Pad", new LatLng(29.75, -95.35)).size());
    }

    @Test
    public void leavingTheScreenWhileTheQueueIsSentLetsTheSendFinish() throws Exception {
        ActivityController<MainActivity_> screen = Robolectric.buildActivity(MainActivity_.class).setup();
        main = screen.get();
        settle();
        View settings = tab(2, SettingsFragment.class).getView();
        // The processing hands its failures to the default handler, which on a device ends the app.
        Thread.UncaughtExceptionHandler device = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] crash = new Throwable[1];
        // Uncaught failures are recorded instead of ending the run, so that the assertion below
        // can check that none occurred.
        Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> crash[0] = failure);
        // The server answers only once the user has left.
        synchronized (server) {
            settings.findViewById(R.id.queue_manager_send).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The activity goes through pause, stop and destroy in order, while the server's
            // monitor is still held.
            screen.pause().stop().destroy();
        }
        // Settling after the monitor is released lets the held request complete and its result be
        // handled with no screen present.
        settle();
        Thread.setDefaultUncaughtExceptionHandler(device);
        // No recorded failure, an empty queue and a single saved zone together show that the send
        // finished after the screen was gone.
        assertNull(crash[0]);
        assertEquals(0, queue.size());
        assertEquals(1, client.searchZones("Queued Pad", new LatLng(29.75, -95.35)).size());
    }
}
