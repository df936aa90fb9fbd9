/*
 * Tests the asset list, asset details and filter screens on their own, each built from the same
 * builders, extras or handed-over data that the map tab uses. The list reads its assets from
 * SharedHolder.sharedValue, and the details screen loads an asset by id. The filter screens store
 * choices that a later searchAssetsInBounds sends; the tests check that through server.lastSearch.
 * Each test signs in first, since the screens call the server under the session.
 */
package com.lordevik.rtem_mobile_android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.lordevik.rtem_mobile_android.filter.FilterType;
import com.lordevik.rtem_mobile_android.history.FavoriteStoreImpl;
import com.lordevik.rtem_mobile_android.model.asset.Asset;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.ui.util.SharedHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The screens the map tab opens, started with the builders and extras the map tab uses. */
@RunWith(RobolectricTestRunner.class)
public class AssetScreensTest extends ActivityTestBase {
    /**
     * Search box; in the MapView filter below, its corners come out as north-east then south-west,
     * giving "29.81, -95.29, 29.69, -95.43".
     */
    private static final LatLngBounds HOUSTON = new LatLngBounds(new LatLng(29.69, -95.43), new LatLng(29.81, -95.29));

    /**
     * sharedValue is set before the activity is built, because the list takes its assets from
     * there rather than from the intent.
     */
    private AssetsListActivity_ openList(List<Asset> assets) throws Exception {
        SharedHolder.sharedValue = assets;
        AssetsListActivity_ list = Robolectric.buildActivity(AssetsListActivity_.class, AssetsListActivity_.intent(app).get()).setup().get();
        settle();
        return list;
    }

    @Test
    public void listShowsTheHandedOverAssetsByNameARowOpensDetailsAndExportIsConfirmed() throws Exception {
        signIn("tech", "tech123");
        // A text search that returns both pumps, copied into a mutable list for the screen.
        AssetsListActivity_ list = openList(new ArrayList<>(client.searchAssets("PUMP-00")));
        RecyclerView rows = list.findViewById(R.id.visible_assets);
        assertEquals(View.GONE, list.findViewById(R.id.no_assets).getVisibility());
        // Rows are read by child position, so this depends on setup and settle having laid out the
        // list; the names come in the order PUMP-001, PUMP-002.
        assertEquals("PUMP-001", text(rows.getChildAt(0), R.id.map_marker_title_text_view));
        assertEquals("PUMP-002", text(rows.getChildAt(1), R.id.map_marker_title_text_view));

        rows.getChildAt(1).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(AssetDetailsActivity_.class.getName(), details.getComponent().getClassName());
        // Row 1 is PUMP-002, and its id comes through as the assetId extra.
        assertEquals(2, details.getSerializableExtra("assetId"));

        // The export menu item only asks for confirmation, so nothing reaches the server until the
        // positive button is pressed.
        shadowOf(list).clickMenuItem(R.id.menu_asset_list_export);
        settle();
        assertTrue(server.exports.isEmpty());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // exports holds one list of asset names per export request, and this is the first one.
        assertEquals(Arrays.asList("PUMP-001", "PUMP-002"), server.exports.get(0));
        assertEquals("Assets successfully exported", ShadowToast.getTextOfLatestToast());

        // An empty list shows the no_assets view instead of rows.
        list = openList(new ArrayList<Asset>());
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_assets).getVisibility());
    }

    @Test
    public void detailsComeFromTheServerByIdAndTheFavouriteButtonTogglesTheFavourite() throws Exception {
        signIn("tech", "tech123");
        AssetDetailsActivity_ details = Robolectric.buildActivity(AssetDetailsActivity_.class,
                AssetDetailsActivity_.intent(app).assetId(5).get()).setup().get();
        settle();
        assertEquals("TRAC-005", details.getSupportActionBar().getTitle());
        assertEquals("Main Staging", text(details, R.id.asset_location_text_view));
        assertEquals("Active", text(details, R.id.asset_status_text_view));
        // (?s) lets .* match across lines. The text must start with a yyyy-mm-dd hh:mm time and
        // contain "days ago)"; the day count changes with the current date, so it is not fixed
        // here.
        assertTrue(text(details, R.id.asset_detection_text_view).matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d .*days ago\\).*"));
        // The battery level is server data, so only the percent sign is checked.
        assertTrue(text(details, R.id.asset_battery_text_view).endsWith("%"));

        // The store is checked with an asset fetched separately, not the screen's own object.
        Asset asset = client.getAsset(5);
        details.findViewById(R.id.favorites_button).performClick();
        // A newly created store already sees the change, so the button writes the favourite to
        // storage and not just to the screen.
        assertTrue(FavoriteStoreImpl.create(app).contains(asset));
        assertEquals(app.getString(R.string.remove_favorite_map_marker), text(details, R.id.favorites_button));
        details.findViewById(R.id.favorites_button).performClick();
        assertFalse(FavoriteStoreImpl.create(app).contains(asset));
        assertEquals(app.getString(R.string.add_favorite_map_marker), text(details, R.id.favorites_button));
    }

    @Test
    public void aStatusChosenThroughTheSpecificFilterNarrowsTheNextMapSearch() throws Exception {
        signIn("tech", "tech123");
        ActivityController<FilterSettingsActivity_> controller = Robolectric.buildActivity(FilterSettingsActivity_.class,
                new Intent(app, FilterSettingsActivity_.class)).setup();
        FilterSettingsActivity_ settings = controller.get();
        // By default every segment is selected.
        assertEquals("Segments (2 of 2)", text(settings, R.id.segments_filter));
        assertEquals(app.getString(R.string.all), text(settings, R.id.active_statuses_filters));

        // The statuses row starts SpecificFilterActivity_ for a result, with the category as the
        // filterCategory extra.
        settings.findViewById(R.id.statuses_filter).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(FilterType.AssetStatus, request.intent.getSerializableExtra("filterCategory"));
        SpecificFilterActivity_ specific = Robolectric.buildActivity(SpecificFilterActivity_.class, request.intent).setup().get();
        RecyclerView options = specific.findViewById(R.id.filters_list);
        options.getChildAt(1).performClick(); // Idle
        // Clearing one option switches the "all" switch off.
        assertFalse(((android.widget.Switch) specific.findViewById(R.id.all_filters_switch)).isChecked());
        shadowOf(specific).clickMenuItem(android.R.id.home);
        assertTrue(specific.isFinishing());

        // Pause, deliver the result, then resume, as the system does when a started activity
        // returns; the labels are read only after the resume.
        controller.pause();
        shadowOf(settings).receiveResult(request.intent, shadowOf(specific).getResultCode(), shadowOf(specific).getResultIntent());
        controller.resume();
        // Worked case: of three statuses, Idle was cleared, leaving 2 of 3, namely Active and
        // Stacked.
        assertEquals("Statuses (2 of 3)", text(settings, R.id.statuses_filter));
        assertEquals("Active, Stacked", text(settings, R.id.active_statuses_filters));
        // Back reports filtersChanged, so the map knows to search again.
        settings.onBackPressed();
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("filtersChanged", false));

        client.searchAssetsInBounds(HOUSTON, 30, 0);
        // The stored status choices are sent as one AssetStatus entry each, followed by the
        // MapView box from the bounds.
        assertEquals("[{\"field\":\"AssetStatus\",\"value\":\"Active\"},{\"field\":\"AssetStatus\",\"value\":\"Stacked\"},"
                + "{\"field\":\"MapView\",\"value\":\"29.81, -95.29, 29.69, -95.43\"}]", server.lastSearch.get("filters").toString());
    }

    @Test
    public void groupByLocationAndClearFiltersTakeEffect() throws Exception {
        signIn("tech", "tech123");
        // The segment category comes through the builder that the settings screen uses.
        SpecificFilterActivity_ specific = Robolectric.buildActivity(SpecificFilterActivity_.class,
                SpecificFilterActivity_.newIntentBuilder(app).setFilterCategory(FilterType.Segment).get()).setup().get();
        // Turning the "all" switch off clears every segment. This screen reports with the extra
        // key filters_changed, while the settings screen uses filtersChanged.
        specific.findViewById(R.id.all_filters_switch).performClick();
        specific.onBackPressed();
        assertTrue(shadowOf(specific).getResultIntent().getBooleanExtra("filters_changed", false));

        // A new settings screen reads the stored segment choice and shows 0 of 2.
        FilterSettingsActivity_ settings = Robolectric.buildActivity(FilterSettingsActivity_.class,
                new Intent(app, FilterSettingsActivity_.class)).setup().get();
        assertEquals("Segments (0 of 2)", text(settings, R.id.segments_filter));
        settings.findViewById(R.id.group_assets_switch).performClick();
        // Clearing the filters selects every segment again, but the grouping switch set just
        // before still holds, as the search below shows.
        settings.findViewById(R.id.clear_filters).performClick();
        assertEquals("Segments (2 of 2)", text(settings, R.id.segments_filter));
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("filtersChanged", false));

        client.searchAssetsInBounds(HOUSTON, 30, 0);
        assertTrue(server.lastSearch.get("groupByLocation").getAsBoolean());
        // After clearing, exactly one filter entry is sent.
        assertEquals(1, server.lastSearch.getAsJsonArray("filters").size());
    }
}
