package com.lordevik.rtem_mobile_android.filter;

import static org.junit.Assert.assertEquals;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.lordevik.rtem_mobile_android.Session;
import com.lordevik.rtem_mobile_android.model.UserAccess;
import com.lordevik.rtem_mobile_android.model.UserSession;
import com.lordevik.rtem_mobile_android.service.request.AssetSearchRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterStoreTest {

    @Test
    public void selectedOptionsAndBoundsBecomeSearchFilters() {
        Session.access = new Gson().fromJson(
                "{\"SegmentAccess\":[{\"Code\":\"A1\",\"Name\":\"North\"},{\"Code\":\"B2\",\"Name\":\"South\"}]}",
                UserAccess.class);
        FilterStore store = FilterStoreImpl.create(RuntimeEnvironment.getApplication());
        List<UserSession> statuses = store.getOptions(FilterType.AssetStatus);
        statuses.get(1).setActive(false);
        store.saveOptions(statuses, FilterType.AssetStatus);

        AssetSearchRequest request = new AssetSearchRequest(30, 0, store.isGroupByLocation());
        request.addAllFilters(FilterStoreImpl.create(RuntimeEnvironment.getApplication()).getAllSelectedOptions());
        request.addFilter(store.createBoundsParam(new LatLngBounds(new LatLng(29.5, -95.5), new LatLng(30.0, -95.0))));

        // Segments and families are all selected, so only the narrowed statuses and the box are sent.
        assertEquals("{\"take\":30,\"skip\":0,\"groupByLocation\":false,\"filters\":["
                + "{\"field\":\"AssetStatus\",\"value\":\"Active\"},{\"field\":\"AssetStatus\",\"value\":\"Stacked\"},"
                + "{\"field\":\"MapView\",\"value\":\"30.0, -95.0, 29.5, -95.5\"}]}", new Gson().toJson(request));
    }
}
