package com.lordevik.rtem_mobile_android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.m4b.maps.model.LatLng;
import com.lordevik.rtem_mobile_android.model.Zone;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.queue.AppRequestQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The zone screen opened as the map's zone overlay opens it: a zone to edit (request 2) or a long-pressed point (request 1). */
@RunWith(RobolectricTestRunner.class)
public class NewZoneActivityTest extends ActivityTestBase {
    private static final LatLng PAD = new LatLng(30.25, -95.85);

    @Before
    public void signInAsTech() throws Exception {
        signIn("tech", "tech123");
    }

    private NewZoneActivity_ open(Zone zone) throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Fragment mapTab = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(mapTab, "map").commitNow();
        NewZoneActivity_.IntentBuilder_ builder = NewZoneActivity_.intent(mapTab);
        Intent intent = (zone != null ? builder.zone(zone) : builder.position(PAD)).get();
        NewZoneActivity_ screen = Robolectric.buildActivity(NewZoneActivity_.class, intent).setup().get();
        settle();
        return screen;
    }

    /** Answers the screen's type request through SelectZoneTypeActivity_; returns the types it offered. */
    private static List<String> pickType(Activity screen, String type) {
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

    private static void fill(Activity screen, String name, String notes, int radiusIndex) {
        ((EditText) screen.findViewById(R.id.zone_name)).setText(name);
        ((EditText) screen.findViewById(R.id.zone_notes)).setText(notes);
        ((Spinner) screen.findViewById(R.id.zone_radius)).setSelection(radiusIndex);
    }

    private static Zone save(Activity screen) throws Exception {
        screen.findViewById(R.id.save_zone_button).performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return (Zone) shadowOf(screen).getResultIntent().getSerializableExtra("zone");
    }

    private Zone onServer(String name) throws Exception {
        List<Zone> found = client.searchZones(name, PAD);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void aNewZoneAsksForAnAllowedTypeRefusesAnEmptyNameAndIsSaved() throws Exception {
        NewZoneActivity_ screen = open(null);
        assertEquals(Arrays.asList("Well", "Staging Area"), pickType(screen, "Well"));
        assertEquals("30.250000, -95.850000", ((TextView) screen.findViewById(R.id.zone_coordinates)).getText().toString());

        screen.findViewById(R.id.save_zone_button).performClick();
        settle();
        assertEquals("Required", ((EditText) screen.findViewById(R.id.zone_name)).getError());
        assertFalse(screen.isFinishing());

        fill(screen, "Pad 30", "east gate", 1);
        Zone saved = save(screen);
        Zone stored = onServer("Pad 30");
        assertEquals(saved, stored);
        assertEquals("W", stored.getZoneType().getCode());
        assertEquals(150, stored.getRadiusMeters());
        client.deleteZone(stored);
    }

    @Test
    public void editingSavesNameNotesRadiusAndTypeAndDeletingRemovesTheZone() throws Exception {
        Zone zone = new Zone();
        zone.setName("Stage 31");
        zone.setLatitude(PAD.latitude);
        zone.setLongitude(PAD.longitude);
        zone.setRadiusMeters(200);
        zone.setZoneCode("S");
        NewZoneActivity_ screen = open(client.saveZone(zone));
        assertEquals("Stage 31", ((EditText) screen.findViewById(R.id.zone_name)).getText().toString());

        fill(screen, "Pad 31", "moved to the well", 0);
        screen.findViewById(R.id.zone_type_cell).performClick();
        pickType(screen, "Well");
        save(screen);
        Zone stored = onServer("Pad 31");
        assertEquals("moved to the well", stored.getNotes());
        assertEquals(100, stored.getRadiusMeters());
        assertEquals("W", stored.getZoneType().getCode());

        screen = open(stored);
        screen.findViewById(R.id.delete_zone_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(2, shadowOf(screen).getResultCode());
        assertEquals(null, onServer("Pad 31"));
    }

    @Test
    public void withTheServerDownTheZoneIsQueuedAndTheScreenCloses() throws Exception {
        NewZoneActivity_ screen = open(null);
        pickType(screen, "Staging Area");
        fill(screen, "Stage 32", "", 2);
        server.stop();
        server = null;

        Zone queued = save(screen);
        assertEquals("Stage 32", queued.getName());
        List<Zone> inQueue = AppRequestQueue.getInstance(app).getItemsOfType(Zone.class);
        assertEquals(1, inQueue.size());
        assertEquals("S", inQueue.get(0).getZoneType().getCode());
        assertTrue(screen.isFinishing());
    }
}
