/*
 * Drives MainActivity_ as a signed-in user, with location permission granted and a last GPS fix at
 * WELL_7, against the in-process server. Tab 0 holds either MapFragment or
 * InjectedMapSearchFragment; helpers find that tab, its GoogleMap, markers by title and circles by
 * centre. The tests cover the area search and the return from the filter screen, and creating,
 * editing and deleting zones through NewZoneActivity_ and SelectZoneTypeActivity_, both started
 * for a result. They also cover queuing while the server is down, the search screen and its effect
 * on the camera, back navigation, and late server answers, which are made by holding the server's
 * lock.
 */
package com.lordevik.rtem_mobile_android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordevik.rtem_mobile_android.filter.FilterStore;
import com.lordevik.rtem_mobile_android.filter.FilterStoreImpl;
import com.lordevik.rtem_mobile_android.filter.FilterType;
import com.lordevik.rtem_mobile_android.history.FavoriteStoreImpl;
import com.lordevik.rtem_mobile_android.history.RecentStoreImpl;
import com.lordevik.rtem_mobile_android.model.UserSession;
import com.lordevik.rtem_mobile_android.model.Zone;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.queue.AppRequestQueue;
import com.lordevik.rtem_mobile_android.ui.fragments.InjectedMapSearchFragment;
import com.lordevik.rtem_mobile_android.ui.fragments.MapFragment;
import com.lordevik.rtem_mobile_android.ui.util.SharedHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import rtem.server.RtemServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** The main screen as a signed-in user sees it at Well 7, Houston: the map tab, its zone jobs, its search screen and back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ActivityTestBase {
    /**
     * Same point as the GPS fix, so the map opens centred here; PAD is a point close by with no
     * zone at the start.
     */
    private static final LatLng WELL_7 = new LatLng(29.7604, -95.3698);
    private static final LatLng PAD = new LatLng(29.761, -95.371);
    private MainActivity_ main;
    /**
     * Kept so tests can take the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity_> controller;
    /**
     * Set by zoneScreen and read by handBack, so every zone screen must be opened through
     * zoneScreen before it is handed back.
     */
    private ShadowActivity.IntentForResult zoneRequest;

    @Before
    public void openAtWell7() throws Exception {
        // The main screen reads Session.access, so sign-in has to come before open.
        signIn("tech", "tech123");
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(WELL_7.latitude);
        here.setLongitude(WELL_7.longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        main = controller.get();
        // Waits for the first loads, such as the zones around the camera.
        settle();
    }

    private Fragment tab0() {
        Fragment map = fragment(main, MapFragment.class);
        // The search screen replaces the map fragment in tab 0, so whichever is present is
        // returned, or null if neither is.
        return map != null ? map : fragment(main, InjectedMapSearchFragment.class);
    }

    private GoogleMap map() {
        // Looked up again on every call, so after the fragment is swapped this gives the current
        // tab's map.
        return map(tab0());
    }

    private Marker marker(String title) {
        for (Marker marker : map().getMarkers()) {
            // A null title matches untitled markers, which is how the area search's cluster marker
            // appears.
            if (title == null ? marker.getTitle() == null : title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    private void click(int id) throws Exception {
        // Tabs keep their own views, so the id is looked up under tab 0's view before settling.
        tab0().getView().findViewById(id).performClick();
        settle();
    }

    @Test
    public void mapShowsZonesInViewAndSearchThisAreaClustersTheFilteredAssets() throws Exception {
        open();
        assertEquals(WELL_7, map().getCameraPosition().target);
        // Only zones inside the view are drawn: Well 7 is, North Yard is not.
        assertTrue(marker("Well 7") != null && marker("North Yard") == null);
        // Well 7 is drawn as a circle, the only one at the start.
        assertEquals(1, map().getCircles().size());
        assertEquals(View.VISIBLE, tab0().getView().findViewById(R.id.search_assets_button).getVisibility());

        // Both pumps stand at the well: one cluster, two assets counted, the box sent to the server.
        click(R.id.search_assets_button);
        // Both pumps fall into one untitled cluster marker, so no marker for a single pump is
        // drawn.
        assertEquals("2 assets", text(tab0().getView(), R.id.list_assets));
        assertTrue(marker(null) != null && marker("PUMP-001") == null);
        assertTrue(server.lastSearch.toString().contains("MapView"));
        // The cluster's info window and the list button both open the list with the two assets
        // through SharedHolder.
        map().performInfoWindowClick(marker(null));
        assertEquals(AssetsListActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, ((Collection<?>) SharedHolder.sharedValue).size());
        click(R.id.list_assets);
        assertEquals(AssetsListActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, ((Collection<?>) SharedHolder.sharedValue).size());

        // The filter screen leaves only active assets: on its return the area is searched again, one pump left.
        click(R.id.filter_assets);
        Intent filterScreen = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FilterSettingsActivity_.class.getName(), filterScreen.getComponent().getClassName());
        // The test writes the filter choice straight into the store instead of driving the filter
        // screen, then returns RESULT_OK with filtersChanged, which makes the map search the area
        // again.
        FilterStore filters = FilterStoreImpl.create(app);
        List<UserSession> statuses = filters.getOptions(FilterType.AssetStatus);
        for (UserSession status : statuses) {
            status.setActive("Active".equals(status.getValue()));
        }
        filters.saveOptions(statuses, FilterType.AssetStatus);
        shadowOf(main).receiveResult(filterScreen, Activity.RESULT_OK, new Intent().putExtra("filtersChanged", true));
        settle();
        // With one pump left, it gets its own titled marker, the cluster goes, and the zone marker
        // stays.
        assertEquals("1 assets", text(tab0().getView(), R.id.list_assets));
        assertTrue(marker("PUMP-001") != null && marker(null) == null && marker("Well 7") != null);
        assertTrue(server.lastSearch.toString().contains("{\"field\":\"AssetStatus\",\"value\":\"Active\"}"));
        map().performInfoWindowClick(marker("PUMP-001"));
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(AssetDetailsActivity_.class.getName(), details.getComponent().getClassName());
        // The details intent carries PUMP-001's id as an int extra.
        assertEquals(1, details.getIntExtra("assetId", 0));
    }

    /** Builds the zone screen from the intent the map started. */
    private NewZoneActivity_ zoneScreen() throws Exception {
        // Takes the next for-result request off the list and keeps it, so handBack can answer that
        // same request.
        zoneRequest = shadowOf(main).getNextStartedActivityForResult();
        NewZoneActivity_ screen = Robolectric.buildActivity(NewZoneActivity_.class, zoneRequest.intent).setup().get();
        settle();
        return screen;
    }

    /** Answers the screen's type request through SelectZoneTypeActivity_; returns the types it offered. */
    private static List<String> pickType(Activity screen, String type) {
        // The picker is built from the screen's own request. The offered names come from the
        // items' toString, the wanted one is clicked, and the picker's result is delivered back to
        // the screen.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        SelectZoneTypeActivity_ picker = Robolectric.buildActivity(SelectZoneTypeActivity_.class, request.intent).setup().get();
        ListView list = picker.findViewById(R.id.zone_types_list);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            offered.add(list.getItemAtPosition(i).toString());
        }
        shadowOf(list).performItemClick(offered.indexOf(type));
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return offered;
    }

    /**
     * radiusIndex is a spinner position; in these tests, index 0 gives 100 m, index 1 150 m and
     * index 2 200 m.
     */
    private static void fill(Activity screen, String name, String notes, int radiusIndex) {
        ((EditText) screen.findViewById(R.id.zone_name)).setText(name);
        ((EditText) screen.findViewById(R.id.zone_notes)).setText(notes);
        ((Spinner) screen.findViewById(R.id.zone_radius)).setSelection(radiusIndex);
    }

    /** Waits for the zone screen to close and hands the result it set back to the map. */
    private void handBack(Activity screen) throws Exception {
        // Saving runs in the background, so the screen has finished only after settle.
        settle();
        assertTrue(screen.isFinishing());
        // Answers with the original request intent, so the main screen treats it as the reply to
        // its zone request.
        shadowOf(main).receiveResult(zoneRequest.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    private Zone onServer(String name) throws Exception {
        // Searches by name around WELL_7 and returns the first match, or null.
        List<Zone> found = client.searchZones(name, WELL_7);
        return found.isEmpty() ? null : found.get(0);
    }

    private Circle circleAt(LatLng centre) {
        for (Circle circle : map().getCircles()) {
            // Matches only an exact centre, through LatLng equality.
            if (circle.getCenter().equals(centre)) {
                return circle;
            }
        }
        return null;
    }

    private int zoneIcon(String title) {
        // Opens the marker's info window, checks the title to be sure it is the right window, and
        // returns the drawable resource its zone-type icon was made from.
        map().performMarkerClick(marker(title));
        assertEquals(title, text(map().getInfoWindow(), R.id.info_window_title));
        return shadowOf(((ImageView) map().getInfoWindow().findViewById(R.id.info_window_zone_type_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aLongPressedPointBecomesAZoneOfAnAllowedTypeOnTheServerAndOnTheMap() throws Exception {
        open();
        // A long press adds a temporary "Click to create Zone" marker whose window shows the point
        // to five decimals; a plain map click removes it again.
        map().performMapLongClick(PAD);
        assertEquals(marker("Click to create Zone"), map().getInfoWindowMarker());
        assertEquals("29.76100, -95.37100", text(map().getInfoWindow(), R.id.info_window_title));
        map().performMapClick(PAD);
        assertNull(marker("Click to create Zone"));

        map().performMapLongClick(PAD);
        map().performInfoWindowClick(marker("Click to create Zone"));
        NewZoneActivity_ screen = zoneScreen();
        // The type picker offers only these two types, in this order.
        assertEquals(Arrays.asList("Well", "Staging Area"), pickType(screen, "Well"));
        // The zone screen shows the point to six decimals.
        assertEquals("29.761000, -95.371000", text(screen.findViewById(android.R.id.content), R.id.zone_coordinates));
        screen.findViewById(R.id.save_zone_button).performClick();
        settle();
        // An empty name blocks the save, shows "Required" and keeps the screen open.
        assertEquals("Required", ((EditText) screen.findViewById(R.id.zone_name)).getError());
        assertFalse(screen.isFinishing());

        fill(screen, "Pad 30", "east gate", 1);
        screen.findViewById(R.id.save_zone_button).performClick();
        handBack(screen);
        Zone stored = onServer("Pad 30");
        // Worked case: Well is stored as code W, and spinner index 1 gives 150 m, for both the
        // server record and the drawn circle.
        assertEquals("W", stored.getZoneType().getCode());
        assertEquals(150, stored.getRadiusMeters());
        assertEquals("east gate", stored.getNotes());
        assertEquals(R.drawable.zone_type_w, zoneIcon("Pad 30"));
        assertEquals(150, circleAt(PAD).getRadius(), 0);
        // The server's data outlives this test, so the zone it made is removed.
        client.deleteZone(stored);
    }

    @Test
    public void aZonesWindowOpensItForEditingOrDeletingAndTheMapFollowsTheServer() throws Exception {
        // Added to the server before the map opens, so the first zone load already includes it.
        Zone zone = new Zone(0, "Stage 31", PAD.latitude, PAD.longitude, 200, "", null);
        zone.setZoneCode("S");
        client.saveZone(zone);
        open();
        // Well 7 has an empty polygon string and is drawn as a circle: its marker centres the map on it.
        map().performMarkerClick(marker("Well 7"));
        assertEquals("Houston, TX, US", text(map().getInfoWindow(), R.id.info_window_subtitle));
        assertEquals(R.drawable.zone_type_s, zoneIcon("Stage 31"));

        map().performInfoWindowClick(marker("Stage 31"));
        NewZoneActivity_ screen = zoneScreen();
        assertEquals("Stage 31", ((EditText) screen.findViewById(R.id.zone_name)).getText().toString());
        // Spinner index 0 gives 100 m, and the type changes to Well through the type cell, which
        // starts the picker again.
        fill(screen, "Pad 31", "moved to the well", 0);
        screen.findViewById(R.id.zone_type_cell).performClick();
        pickType(screen, "Well");
        screen.findViewById(R.id.save_zone_button).performClick();
        handBack(screen);
        Zone stored = onServer("Pad 31");
        assertEquals("moved to the well", stored.getNotes());
        assertEquals(100, stored.getRadiusMeters());
        assertEquals("W", stored.getZoneType().getCode());
        // The marker under the old name is gone, and the zone is drawn again under its new name
        // and icon.
        assertNull(marker("Stage 31"));
        assertEquals(R.drawable.zone_type_w, zoneIcon("Pad 31"));
        assertEquals(100, circleAt(PAD).getRadius(), 0);

        map().performInfoWindowClick(marker("Pad 31"));
        screen = zoneScreen();
        // Deleting asks for confirmation first; only the positive button deletes.
        screen.findViewById(R.id.delete_zone_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        handBack(screen);
        assertNull(onServer("Pad 31"));
        // Both the marker and the circle leave the map.
        assertTrue(marker("Pad 31") == null && circleAt(PAD) == null);
    }

    @Test
    public void withTheServerDownANewZoneIsQueuedDrawnAndCountedOnTheSettingsTab() throws Exception {
        open();
        map().performMapLongClick(PAD);
        map().performInfoWindowClick(marker("Click to create Zone"));
        NewZoneActivity_ screen = zoneScreen();
        pickType(screen, "Staging Area");
        fill(screen, "Stage 32", "", 2);
        // With the server stopped and set to null, the next test's setup starts a new one.
        server.stop();
        server = null;

        screen.findViewById(R.id.save_zone_button).performClick();
        handBack(screen);
        // The save that failed is kept as a Zone in AppRequestQueue, and the map still draws it
        // with spinner index 2, 200 m.
        List<Zone> queued = AppRequestQueue.getInstance(app).getItemsOfType(Zone.class);
        assertEquals("Stage 32", queued.get(0).getName());
        assertEquals("S", queued.get(0).getZoneType().getCode());
        assertTrue(marker("Stage 32") != null && circleAt(PAD).getRadius() == 200);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        settle();
        assertEquals("1 pending requests", text(main.findViewById(android.R.id.content), R.id.queue_manager_description));
        assertTrue(main.findViewById(R.id.queue_manager_send).isEnabled());
    }

    @Test
    public void searchFindsZonesNearTheCentreAndAssetsByTextAndPickingOneCentresTheMap() throws Exception {
        // Seeded before the map opens, so the search screen lists North Yard under history and
        // PUMP-002 under favourites.
        RecentStoreImpl.create(app).add(client.searchZones("North", WELL_7).get(0));
        FavoriteStoreImpl.create(app).add(client.getAsset(2));
        open();
        click(R.id.activate_search_view);
        View search = tab0().getView();
        assertEquals("North Yard", text(((RecyclerView) search.findViewById(R.id.history_results)).getChildAt(0), R.id.map_marker_title_text_view));
        assertEquals("PUMP-002", text(((RecyclerView) search.findViewById(R.id.favorites_results)).getChildAt(0), R.id.map_marker_title_text_view));

        ((SearchView) search.findViewById(R.id.map_search_view)).setQuery("s", true);
        settle();
        RecyclerView results = search.findViewById(R.id.search_results);
        List<String> found = new ArrayList<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            found.add(text(results.getChildAt(i), R.id.map_marker_title_text_view));
        }
        assertEquals("[Main Staging, Fuel Stop 45, SILO-009]", found.toString());
        assertEquals(View.GONE, search.findViewById(R.id.suggested_results).getVisibility());

        // Main Staging: back on the map, framed on the zone, its assets loaded and the zone remembered.
        results.getChildAt(0).performClick();
        settle();
        assertTrue(tab0() instanceof MapFragment);
        LatLng centre = map().getCameraPosition().target;
        // The camera frames the zone, so only a tolerance of 0.001 is checked.
        assertEquals(29.74, centre.latitude, 0.001);
        assertEquals(-95.42, centre.longitude, 0.001);
        assertTrue(marker("TRAC-005") != null);
        // The recent list puts the newest entry first.
        assertEquals("Main Staging", RecentStoreImpl.create(app).getRecent().get(0).getName());

        // The favourite, with its details, centres the map and stays in the tab's state when Home saves it.
        click(R.id.activate_search_view);
        ((RecyclerView) tab0().getView().findViewById(R.id.favorites_results)).getChildAt(0).performClick();
        settle();
        assertEquals(client.getAsset(2).getPosition(), map().getCameraPosition().target);
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state);
        // writeToParcel throws if the saved state holds anything that cannot be parcelled, so this
        // proves the tab's state can be kept.
        state.writeToParcel(Parcel.obtain(), 0); // as the system keeps it
    }

    @Test
    public void cancelAndBackLeaveTheSearchForThePlainMapAndBackThenLeaves() throws Exception {
        open();
        click(R.id.activate_search_view);
        // Cancel leaves the search screen for the plain map.
        click(R.id.cancel_search);
        assertTrue(tab0() instanceof MapFragment);

        click(R.id.activate_search_view);
        // Back while a search still waits for the server: its answer finds the search screen gone.
        synchronized (server) {
            ((SearchView) tab0().getView().findViewById(R.id.map_search_view)).setQuery("s", true);
            // Running the looper sends the query while the test holds the server's lock; back is
            // pressed before the answer can come.
            shadowOf(Looper.getMainLooper()).idle();
            main.onBackPressed();
        }
        // After the lock is released, the late answer must not bring the search back or move the
        // camera; one more back then finishes the activity.
        settle();
        assertTrue(tab0() instanceof MapFragment);
        assertEquals(WELL_7, map().getCameraPosition().target);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aZoneWithNoCodeOfTheCatalogueIsListedWithTheUnknownIcon() throws Exception {
        // Reads the server's private data object by reflection and adds a copy of its first zone
        // with a new id, name Old Yard and no ZoneCode.
        Field field = RtemServer.class.getDeclaredField("data");
        field.setAccessible(true);
        JsonArray zones = ((JsonObject) field.get(server)).getAsJsonArray("Zones");
        JsonObject oldYard = zones.get(0).getAsJsonObject().deepCopy();
        oldYard.addProperty("Id", 99);
        oldYard.addProperty("Name", "Old Yard");
        oldYard.remove("ZoneCode");
        zones.add(oldYard);
        try {
            open();
            click(R.id.activate_search_view);
            ((SearchView) tab0().getView().findViewById(R.id.map_search_view)).setQuery("yard", true);
            settle();
        } finally {
            // Removed again, so the server data stays as before for other tests; by this point the
            // search has already been answered.
            zones.remove(oldYard);
        }
        RecyclerView results = tab0().getView().findViewById(R.id.search_results);
        assertEquals("Old Yard", text(results.getChildAt(0), R.id.map_marker_title_text_view));
        ImageView icon = results.getChildAt(0).findViewById(R.id.map_marker_icon_image_view);
        // A zone without a known code falls back to the unknown marker icon.
        assertEquals(R.drawable.mapmarker_unknown, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRowTappedWhileNewResultsReplaceTheListIsIgnored() throws Exception {
        open();
        click(R.id.activate_search_view);
        SearchView query = tab0().getView().findViewById(R.id.map_search_view);
        RecyclerView results = tab0().getView().findViewById(R.id.search_results);
        query.setQuery("s", true);
        settle();
        // Keeps the view of the first row from the old results.
        View row = results.getChildAt(0);
        // The user taps a row just as new results arrive: the list holds them but is not laid out again yet.
        synchronized (server) {
            query.setQuery("Main", true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs main-looper tasks one at a time until the adapter holds the single new result, and
        // stops before the list is laid out again, so row is still the old view.
        while (results.getAdapter().getItemCount() != 1) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        row.performClick();
        settle();
        // The tap on the stale row is ignored: the search screen stays, and the list now shows
        // Main Staging.
        assertTrue(tab0() instanceof InjectedMapSearchFragment);
        assertEquals("Main Staging", text(results.getChildAt(0), R.id.map_marker_title_text_view));
    }

    @Test
    public void leavingTheMapWhileSearchThisAreaLoadsEndsTheLoadQuietly() throws Exception {
        // A failure of the load reaches the default handler, which on a device ends the app.
        Thread.UncaughtExceptionHandler device = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] crash = new Throwable[1];
        // Collects any uncaught failure instead of ending the test process.
        Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> crash[0] = failure);
        open();
        // The server answers once the user has left.
        synchronized (server) {
            tab0().getView().findViewById(R.id.search_assets_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The activity is destroyed while the search answer is still held back by the lock.
            controller.pause().stop().destroy();
        }
        settle();
        // Restored before the assertion, so later tests get the original handler back.
        Thread.setDefaultUncaughtExceptionHandler(device);
        assertNull(crash[0]);
    }
}
