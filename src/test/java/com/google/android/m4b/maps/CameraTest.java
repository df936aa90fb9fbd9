package com.google.android.m4b.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tree's camera updates (bl), camera events (bk) and projection (c/b), as the map joins them. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private static final LatLng HOUSTON = new LatLng(29.7604, -95.3698);

    private final List<String> events = new ArrayList<String>();
    private View view;
    private GoogleMap map;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SupportMapFragment fragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getMapAsync(ready -> map = ready);
        idle();
        view = fragment.getView();
        map.setOnCameraMoveStartedListener(reason -> events.add("started " + reason));
        map.setOnCameraMoveListener(() -> events.add("move"));
        map.setOnCameraIdleListener(() -> events.add("idle"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LatLngBounds visible() {
        return map.getProjection().getVisibleRegion().latLngBounds;
    }

    /** Mercator y of a latitude, in radians of the world's width. */
    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    @Test
    public void newLatLngZoomMovesTheCameraThenReportsMoveAndIdle() {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(HOUSTON, 16));

        // Started comes at once, with the reason for the app's own moves; move and idle follow.
        assertEquals(Arrays.asList("started 3"), events);
        idle();
        assertEquals(Arrays.asList("started 3", "move", "idle"), events);
        assertEquals(HOUSTON, map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void updatesBeforeIdleStartOnceAndGoIdleOnce() {
        LatLng dallas = new LatLng(32.7767, -96.797);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(HOUSTON, 16));
        map.animateCamera(CameraUpdateFactory.newLatLng(dallas));
        idle();

        assertEquals(Arrays.asList("started 3", "move", "move", "idle"), events);
        assertEquals(dallas, map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void visibleRegionIsTheViewAroundTheTarget() {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(HOUSTON, 16));
        idle();
        LatLngBounds bounds = visible();
        double worldWidth = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, 16);

        // Longitude is linear in x, latitude is Mercator in y; both centred on the target.
        assertEquals(360 * view.getWidth() / worldWidth, bounds.northeast.longitude - bounds.southwest.longitude, 1e-9);
        assertEquals(HOUSTON.longitude, (bounds.northeast.longitude + bounds.southwest.longitude) / 2, 1e-9);
        assertEquals(2 * Math.PI * view.getHeight() / worldWidth,
                mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude), 1e-9);
        assertEquals(mercator(HOUSTON.latitude),
                (mercator(bounds.northeast.latitude) + mercator(bounds.southwest.latitude)) / 2, 1e-9);
    }

    @Test
    public void newLatLngBoundsShowsTheWholeBox() {
        LatLngBounds box = new LatLngBounds(new LatLng(29.70, -95.45), new LatLng(29.80, -95.30));
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(box, 10));
        idle();
        LatLngBounds shown = visible();

        assertTrue(shown.contains(box.southwest) && shown.contains(box.northeast));
        // The box is wider than the view's shape, so its width fills the view less the padding
        // (to the precision of a float zoom).
        assertEquals(0.15 * view.getWidth() / (view.getWidth() - 20),
                shown.northeast.longitude - shown.southwest.longitude, 1e-6);
    }
}
