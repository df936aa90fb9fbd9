package com.lordevik.rtem_mobile_android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.lordevik.rtem_mobile_android.Session;
import com.lordevik.rtem_mobile_android.filter.FilterStore;
import com.lordevik.rtem_mobile_android.filter.FilterStoreImpl;
import com.lordevik.rtem_mobile_android.filter.FilterType;
import com.lordevik.rtem_mobile_android.model.AssetMapping;
import com.lordevik.rtem_mobile_android.model.ItemKind;
import com.lordevik.rtem_mobile_android.model.MapItem;
import com.lordevik.rtem_mobile_android.model.UserSession;
import com.lordevik.rtem_mobile_android.model.Zone;
import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.service.error.AssetFailure;
import com.lordevik.rtem_mobile_android.service.error.BaseServiceException;
import com.lordevik.rtem_mobile_android.service.error.TagFailure;
import com.lordevik.rtem_mobile_android.service.error.UnauthorizedException;
import com.lordevik.rtem_mobile_android.service.error.UpdateRequiredException;
import com.lordevik.rtem_mobile_android.service.response.TrackingResponse;
import com.lordevik.rtem_mobile_android.ui.util.PhotoHelper.PhotoFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RtemApiClientTest extends ServerTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loginKeepsTokenAndProfileGivesRolesAndSegments() throws Exception {
        assertTrue(client.isServerReachable());
        assertTrue(client.login("tech", "tech123"));
        assertFalse(new AppPreferences(app).getToken().get().isEmpty());
        assertEquals("tech", new AppPreferences(app).getLastUser().get());

        Session.access = client.loadUserProfile();
        assertEquals("RTEM", Session.access.getRoles()[0].getCode());
        assertEquals("B2", Session.access.getSegments()[1].getCode());
        assertTrue(AssetTypeFilter.hasAnyRole() && AssetTypeFilter.canTagAsset());

        signIn("guest", "guest123");
        assertFalse(AssetTypeFilter.hasAnyRole());
    }

    @Test
    public void badPasswordMissingTokenAndOldAppAreRefused() throws Exception {
        try {
            client.login("tech", "wrong");
            fail();
        } catch (BaseServiceException e) {
            assertEquals("Invalid user name or password", e.getCause().getMessage());
        }
        try {
            client.loadUserProfile();
            fail();
        } catch (UnauthorizedException expected) {
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        try {
            client.login("tech", "tech123");
            fail();
        } catch (UpdateRequiredException expected) {
        }
    }

    @Test
    public void searchesSendTheSelectedFiltersAndGetWhatTheServerMatched() throws Exception {
        signIn("tech", "tech123");
        FilterStore filters = FilterStoreImpl.create(app);
        List<UserSession> statuses = filters.getOptions(FilterType.AssetStatus);
        statuses.get(1).setActive(false);
        filters.saveOptions(statuses, FilterType.AssetStatus);
        LatLngBounds box = new LatLngBounds(new LatLng(29.69, -95.43), new LatLng(29.81, -95.29));

        assertEquals(Arrays.asList("PUMP-001", "BLND-003", "CMT-004", "TRAC-005"), names(client.searchAssetsInBounds(box, 30, 0)));
        assertEquals("[{\"field\":\"AssetStatus\",\"value\":\"Active\"},{\"field\":\"AssetStatus\",\"value\":\"Stacked\"},"
                + "{\"field\":\"MapView\",\"value\":\"29.81, -95.29, 29.69, -95.43\"}]", server.lastSearch.get("filters").toString());
        assertEquals(Arrays.asList("BLND-003", "CMT-004"), names(client.searchAssetsInBounds(box, 2, 1)));
        assertEquals(Collections.singletonList("TRAC-005"), names(client.searchAssetsByValue(4, 30, 0)));
        assertEquals(Arrays.asList("PUMP-001", "PUMP-002"), names(client.searchAssets("pump")));
        assertEquals("Main Staging", client.getAsset(5).getAssignment().getName());
    }

    @Test
    public void zoneIsSavedFoundAndDeletedWithinThePermissions() throws Exception {
        signIn("tech", "tech123");
        Zone zone = new Zone();
        zone.setName("Pad 9");
        zone.setLatitude(29.75);
        zone.setLongitude(-95.35);
        zone.setRadiusMeters(150);
        zone.setZoneCode("W");

        Zone saved = client.saveZone(zone);
        assertEquals(Collections.singletonList("Pad 9"), names(client.getNearbyZones(29.75, -95.35, 0.02, 0.02, 25, 0)));
        assertEquals(saved, client.searchZones("pad", new LatLng(29.7, -95.3)).get(0));
        client.deleteZone(saved);
        assertTrue(client.getNearbyZones(29.75, -95.35, 0.02, 0.02, 25, 0).isEmpty());

        zone.setZoneCode("F");
        try {
            client.saveZone(zone);
            fail();
        } catch (BaseServiceException e) {
            assertEquals("You may not CreateZone of type F", e.getCause().getMessage());
        }
    }

    @Test
    public void mappingSendsBothPhotosAndUnknownTagOrAssetComeBackTyped() throws Exception {
        signIn("tech", "tech123");
        PhotoFile asset = photo("asset.jpg"), install = photo("install.jpg");
        client.mapAssetWithPhotos(new AssetMapping(1, "TAG-1003", "PUMP-002", null, null), asset, install);
        assertTrue(server.photos.get("asset.jpg").length > 0 && server.photos.get("install.jpg").length > 0);
        try {
            client.mapAssetWithPhotos(new AssetMapping(1, "TAG-9999", "PUMP-002", null, null), asset, install);
            fail();
        } catch (TagFailure expected) {
        }
        try {
            client.mapAssetWithPhotos(new AssetMapping(1, "TAG-1003", "NOPE-1", null, null), asset, install);
            fail();
        } catch (AssetFailure expected) {
        }

        TrackingResponse.TrackingPayload byTag = inquire(new AssetMapping(1, "TAG-1003", null, null, null), ItemKind.Tag);
        TrackingResponse.TagRecord tag = byTag.tags.get(0);
        TrackingResponse.AssetRecord mapped = byTag.assets.get(0);
        assertEquals("PUMP-002", mapped.assetId);
        Result<Void> deleted = new Result<>();
        client.deleteMapping(new AssetMapping(tag.trackingSourceId, tag.trackingId, mapped.assetId, null, null, mapped.ruk), deleted);
        assertEquals(null, deleted.error);
        assertTrue(inquire(new AssetMapping(1, "TAG-1003", null, null, null), ItemKind.Tag).assets.isEmpty());
    }

    @Test
    public void inquiryByAssetListsItsTagsAndDeletingAnUnmappedPairFails() throws Exception {
        signIn("tech", "tech123");
        TrackingResponse.TrackingPayload byAsset = inquire(new AssetMapping(null, null, "PUMP-001", null, null), ItemKind.Asset);
        assertEquals("PUMP-001", byAsset.assets.get(0).assetId);
        assertEquals("TAG-1001", byAsset.tags.get(0).trackingId);
        assertEquals("tech", byAsset.tags.get(0).createdBy);

        Result<Void> deleted = new Result<>();
        client.deleteMapping(new AssetMapping(2, "GPS-2004", "PUMP-001", null, null, 1), deleted);
        assertEquals("Tag GPS-2004 is not mapped to PUMP-001", deleted.error.getMessage());
    }

    @Test
    public void exportAndDeviceRegistrationReachTheServer() throws Exception {
        signIn("tech", "tech123");
        client.exportAssetsToEmail(client.searchAssets("PUMP"));
        assertEquals(Arrays.asList("PUMP-001", "PUMP-002"), server.exports.get(server.exports.size() - 1));

        client.registerForNotifications();
        assertEquals("tech", server.registrations.get(Session.getPushToken()));
        assertTrue(new AppPreferences(app).getRegisteredForRemoteNotifications().get());
    }

    private TrackingResponse.TrackingPayload inquire(AssetMapping mapping, ItemKind kind) {
        Result<TrackingResponse> result = new Result<>();
        client.inquireMapping(mapping, kind, result);
        assertNotNull(result.data);
        return result.data.payload;
    }

    private static List<String> names(List<? extends MapItem> items) {
        List<String> names = new ArrayList<>();
        for (MapItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    private static class Result<T> implements ResultCallback<T> {
        T data;
        Throwable error;

        @Override
        public void onSuccess(T data) {
            this.data = data;
        }

        @Override
        public void onError(Throwable error) {
            this.error = error;
        }
    }
}
