/*
 * Checks, under Robolectric, how camera updates given to a map reach its move-started, move and
 * idle listeners, and where the camera ends up. setUp builds an activity, adds a
 * SupportMapFragment, waits on the main looper for the map, and then has each listener append a
 * string to events. Each test applies updates, runs the looper with idle, and compares the event
 * list and the camera position. Move and idle events only show up after the looper has run, while
 * the started event is recorded at once.
 */
package com.google.android.m4b.maps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.m4b.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tree's camera updates (CameraUpdateFactoryImpl) and camera events (CameraEventNotifier), as the map joins them. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /**
     * Target for both tests; the assertions compare it with the camera target through LatLng
     * equality, so the coordinates must come back unchanged.
     */
    private static final LatLng HOUSTON = new LatLng(29.7604, -95.3698);

    /**
     * Listener calls in the order they happen; "started" carries the reason code that the map
     * passed.
     */
    private final List<String> events = new ArrayList<String>();
    private GoogleMap map;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SupportMapFragment fragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The map arrives through the main looper, so map stays null until idle runs; the
        // listeners below need it, so the idle must come first.
        fragment.getMapAsync(ready -> map = ready);
        idle();
        map.setOnCameraMoveStartedListener(reason -> events.add("started " + reason));
        map.setOnCameraMoveListener(() -> events.add("move"));
        map.setOnCameraIdleListener(() -> events.add("idle"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newLatLngZoomMovesTheCameraThenReportsMoveAndIdle() {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(HOUSTON, 16));

        // Started comes at once, with the reason for the app's own moves; move and idle follow.
        assertEquals(Arrays.asList("started 3"), events);
        // Without running the looper, the list would still hold only the started event.
        idle();
        assertEquals(Arrays.asList("started 3", "move", "idle"), events);
        assertEquals(HOUSTON, map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void updatesBeforeIdleStartOnceAndGoIdleOnce() {
        LatLng dallas = new LatLng(32.7767, -96.797);
        // Two animations queued before the looper runs give one started event, one move per update
        // and a single idle; newLatLng changes only the target, so the zoom of 16 from the first
        // update remains.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(HOUSTON, 16));
        map.animateCamera(CameraUpdateFactory.newLatLng(dallas));
        idle();

        assertEquals(Arrays.asList("started 3", "move", "move", "idle"), events);
        assertEquals(dallas, map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
    }
}
