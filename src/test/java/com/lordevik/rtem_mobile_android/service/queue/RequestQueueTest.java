package com.lordevik.rtem_mobile_android.service.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.m4b.maps.model.LatLng;
import com.lordevik.rtem_mobile_android.model.AssetMapping;
import com.lordevik.rtem_mobile_android.model.Zone;
import com.lordevik.rtem_mobile_android.service.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest extends ServerTestBase {

    @Test
    public void replaySavesTheQueuedZoneAndDropsTheMappingTheServerRefuses() throws Exception {
        signIn("tech", "tech123");
        Zone zone = new Zone();
        zone.setName("Queued Pad");
        zone.setLatitude(29.7512);
        zone.setLongitude(-95.35);
        zone.setRadiusMeters(100);
        zone.setZoneCode("W");
        RequestQueue queue = AppRequestQueue.getInstance(RuntimeEnvironment.getApplication());
        queue.addItem(zone);
        queue.addItem(new QueuedItem(new AssetMapping(1, "TAG-9999", "PUMP-001", null, null),
                photo("a.jpg").getFileName(), photo("b.jpg").getFileName()));

        List<String> notes = new ArrayList<>();
        assertTrue(queue.processItems((context, message) -> notes.add(message.getTitle() + ": " + message.getText())));
        assertEquals(Arrays.asList("Queued zone saved: Zone Queued Pad at 29.75, -95.35 was saved.",
                "Queued request failed: Tag TAG-9999 is not known"), notes);
        List<Zone> saved = client.searchZones("Queued Pad", new LatLng(29.75, -95.35));
        assertEquals(1, saved.size());
        client.deleteZone(saved.get(0));
    }
}
