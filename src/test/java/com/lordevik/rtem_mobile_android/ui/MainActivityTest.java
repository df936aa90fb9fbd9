package com.lordevik.rtem_mobile_android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.lordevik.rtem_mobile_android.filter.FilterStore;
import com.lordevik.rtem_mobile_android.filter.FilterStoreImpl;
import com.lordevik.rtem_mobile_android.filter.FilterType;
import com.lordevik.rtem_mobile_android.history.FavoriteStoreImpl;
import com.lordevik.rtem_mobile_android.history.RecentStoreImpl;
import com.lordevik.rtem_mobile_android.model.UserSession;
import com.lordevik.rtem_mobile_android.model.Zone;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.ui.fragments.InjectedMapSearchFragment;
import com.lordevik.rtem_mobile_android.ui.fragments.MapFragment;
import com.lordevik.rtem_mobile_android.ui.util.SharedHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The main screen as a signed-in user sees it at Well 7, Houston: the map tab, its search screen and back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ActivityTestBase {
    private static final LatLng WELL_7 = new LatLng(29.7604, -95.3698);
    private MainActivity_ main;

    @Before
    public void openAtWell7() throws Exception {
        signIn("tech", "tech123");
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(WELL_7.latitude);
        here.setLongitude(WELL_7.longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private void open() throws Exception {
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        settle();
    }

    private Fragment tab0() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MapFragment || fragment instanceof InjectedMapSearchFragment) {
                return fragment;
            }
        }
        return null;
    }

    private GoogleMap map() {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) tab0().getChildFragmentManager().findFragmentById(R.id.location_map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private Marker marker(String title) {
        for (Marker marker : map().getMarkers()) {
            if (title == null ? marker.getTitle() == null : title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        tab0().getView().findViewById(id).performClick();
        settle();
    }

    @Test
    public void mapShowsZonesInViewAndSearchThisAreaClustersTheFilteredAssets() throws Exception {
        open();
        assertEquals(WELL_7, map().getCameraPosition().target);
        assertTrue(marker("Well 7") != null && marker("North Yard") == null);
        assertEquals(1, map().getCircles().size());
        assertEquals(View.VISIBLE, tab0().getView().findViewById(R.id.search_assets_button).getVisibility());

        // Both pumps stand at the well: one cluster, two assets counted, the box sent to the server.
        click(R.id.search_assets_button);
        assertEquals("2 assets", text(tab0().getView(), R.id.list_assets));
        assertTrue(marker(null) != null && marker("PUMP-001") == null);
        assertTrue(server.lastSearch.toString().contains("MapView"));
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
        FilterStore filters = FilterStoreImpl.create(app);
        List<UserSession> statuses = filters.getOptions(FilterType.AssetStatus);
        for (UserSession status : statuses) {
            status.setActive("Active".equals(status.getValue()));
        }
        filters.saveOptions(statuses, FilterType.AssetStatus);
        shadowOf(main).receiveResult(filterScreen, Activity.RESULT_OK, new Intent().putExtra("filtersChanged", true));
        settle();
        assertEquals("1 assets", text(tab0().getView(), R.id.list_assets));
        assertTrue(marker("PUMP-001") != null && marker(null) == null && marker("Well 7") != null);
        assertTrue(server.lastSearch.toString().contains("{\"field\":\"AssetStatus\",\"value\":\"Active\"}"));
        map().performInfoWindowClick(marker("PUMP-001"));
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(AssetDetailsActivity_.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("assetId", 0));
    }

    @Test
    public void aZoneShowsItsNameAndTypeOpensForEditingAndALongPressOffersANewZone() throws Exception {
        open();
        map().performMarkerClick(marker("Well 7"));
        View window = map().getInfoWindow();
        assertEquals("Well 7", text(window, R.id.info_window_title));
        assertEquals("Houston, TX, US", text(window, R.id.info_window_subtitle));
        assertEquals(R.drawable.zone_type_w, shadowOf(((ImageView) window.findViewById(R.id.info_window_zone_type_icon)).getDrawable()).getCreatedFromResId());

        // Its window opens the zone screen; a deletion there takes the zone off the map.
        map().performInfoWindowClick(marker("Well 7"));
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(NewZoneActivity_.class.getName(), edit.getComponent().getClassName());
        shadowOf(main).receiveResult(edit, 2, new Intent().putExtra("zone", edit.getSerializableExtra("zone")));
        assertNull(marker("Well 7"));

        LatLng spot = new LatLng(29.761, -95.371);
        map().performMapLongClick(spot);
        Marker create = marker("Click to create Zone");
        assertEquals(create, map().getInfoWindowMarker());
        assertEquals("29.76100, -95.37100", text(map().getInfoWindow(), R.id.info_window_title));
        map().performMapClick(spot);
        assertNull(marker("Click to create Zone"));

        // Its window opens the zone screen at that spot; the zone saved there is drawn.
        map().performMapLongClick(spot);
        map().performInfoWindowClick(marker("Click to create Zone"));
        Intent created = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(spot, created.getParcelableExtra("position"));
        Zone pad = new Zone(0, "Pad 9", spot.latitude, spot.longitude, 100, "", null);
        pad.setZoneCode("W");
        shadowOf(main).receiveResult(created, Activity.RESULT_OK, new Intent().putExtra("zone", pad));
        assertTrue(marker("Pad 9") != null);
    }

    @Test
    public void searchFindsZonesNearTheCentreAndAssetsByTextAndPickingOneCentresTheMap() throws Exception {
        RecentStoreImpl.create(app).add(client.searchZones("North", WELL_7).get(0));
        FavoriteStoreImpl.create(app).add(client.searchAssets("PUMP-002").get(0));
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
        assertEquals(29.74, centre.latitude, 0.001);
        assertEquals(-95.42, centre.longitude, 0.001);
        assertTrue(marker("TRAC-005") != null);
        assertEquals("Main Staging", RecentStoreImpl.create(app).getRecent().get(0).getName());
    }

    @Test
    public void cancelAndBackLeaveTheSearchForThePlainMapAndBackThenLeaves() throws Exception {
        open();
        click(R.id.activate_search_view);
        click(R.id.cancel_search);
        assertTrue(tab0() instanceof MapFragment);

        click(R.id.activate_search_view);
        main.onBackPressed();
        settle();
        assertTrue(tab0() instanceof MapFragment);
        assertEquals(WELL_7, map().getCameraPosition().target);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
