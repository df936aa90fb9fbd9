/*
 * Hosts the main tabbed screen: a ViewPager whose pages come from TabsAdapter and a TabLayout kept
 * in step with it. Map events from fragments replace the first page with a search fragment centred
 * on a location or a map fragment centred on a marker, and the adapter then rebuilds that page.
 * Back on a non-map first page returns to a plain map instead of leaving. Intents that carry an
 * asset, either as a serialized extra or as flat notification extras parsed with Gson, are shown
 * in a dialog whose confirmation records the asset as recent and shows it on the map.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.m4b.maps.model.LatLng;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.filter.FilterStore;
import com.lordevik.rtem_mobile_android.history.RecentStore;
import com.lordevik.rtem_mobile_android.model.MapItem;
import com.lordevik.rtem_mobile_android.model.asset.Asset;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.ui.fragments.InjectedMapSearchFragment;
import com.lordevik.rtem_mobile_android.ui.fragments.MapFragment;
import com.lordevik.rtem_mobile_android.ui.fragments.MapFragmentListener;
import com.lordevik.rtem_mobile_android.ui.fragments.ProfileFragment;
import com.lordevik.rtem_mobile_android.ui.fragments.SettingsFragment;
import com.lordevik.rtem_mobile_android.ui.fragments.TagFragment;
import com.lordevik.rtem_mobile_android.ui.util.dialog.DialogCallback;
import com.lordevik.rtem_mobile_android.ui.util.dialog.DialogHelper;

public class MainActivity extends AppCompatActivity implements MapFragmentListener {

    protected TabLayout tabLayout;

    protected ViewPager pager;

    protected AppPreferences appPreferences;

    protected RecentStore recentStore;

    protected FilterStore filterStore;

    /**
     * Created in setupTabs; onBackPressed and the map callbacks use it without a null check.
     */
    private TabsAdapter tabsAdapter;

    /**
     * Hides the soft keyboard only when some view has focus, then clears that focus.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = this.getCurrentFocus();
        if (focusedView != null) {
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            focusedView.clearFocus();
        }
    }

    @Override
    public void onLocationSelected(LatLng position) {
        // Replaces the first page with a search fragment centred on the position.
        tabsAdapter.showLocation(position);
    }

    @Override
    public void onMarkerSelected(MapItem item) {
        tabsAdapter.showMarker(item);
    }

    /**
     * Needs tabLayout, pager and filterStore assigned first. Called from onViewChanged whenever a
     * content view is set.
     */
    protected void setupTabs() {

        // A new adapter on each call, whose first page starts as a plain MapFragment.
        tabsAdapter = new TabsAdapter(getSupportFragmentManager());

        // Keeps every page alive off screen: with 4 tabs the limit is 3, so no page is destroyed
        // when tabs change.
        pager.setOffscreenPageLimit(tabLayout.getTabCount() - 1);
        pager.setAdapter(tabsAdapter);
        // Pager swipes move the tab indicator, and the tab listener below moves the pager, so the
        // two stay in step both ways.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hideKeyboard();
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Filters start empty each time the tabs are set up.
        filterStore.clearFilters();

        // Logs only whether an FCM token exists, not the token itself.
        Log.i("RTEM", "Current FCM Token present: " + (FirebaseInstanceId.getInstance().getToken() != null));
    }

    @Override
    public void onBackPressed() {
        // When the first page shows a search result, Back rebuilds a plain map via
        // onMarkerSelected(null), which passes a null central marker, instead of leaving the
        // screen.
        if (tabsAdapter.isMapTab()) {
            super.onBackPressed();
        } else {
            onMarkerSelected(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Asset asset = null;
        // Two sources are accepted: an Asset passed as a serializable extra, or a push message
        // with action ASSET_NOTIFICATION whose extras are the asset's fields; any other intent is
        // ignored.
        if (intent.getExtras() != null && intent.getExtras().containsKey("notification_asset")) {
            asset = (Asset)intent.getSerializableExtra("notification_asset");
        }
        else if (intent.getAction() != null && intent.getAction().equals("ASSET_NOTIFICATION")) {
            // Messaging metadata extras are removed first, because the loop below copies every
            // remaining extra into the JSON object.
            intent.removeExtra("google.message_id");
            intent.removeExtra("google.sent_time");
            intent.removeExtra("from");
            intent.removeExtra("collapse_key");

            JsonObject messageData = new JsonObject();
            // Each remaining extra is copied as a string property, and Gson then maps those
            // properties onto Asset's fields.
            for (String key : intent.getExtras().keySet()) {
                messageData.addProperty(key, intent.getStringExtra(key));
            }
            asset = new Gson().fromJson(messageData, Asset.class);

        }
        else {
            return;
        }

        final Asset notifiedAsset = asset;
        // The title falls back to a generic string when the asset has no name. Only on
        // confirmation is the asset recorded in recentStore and shown on the map.
        DialogHelper.of(this)
                .showOkDialog(
                        (asset.getName() != null ? asset.getName() : getString(R.string.asset_notification_title)),
                        asset.getAddress(),
                        new DialogCallback() {
                            @Override
                            public void onResult() {
                                MainActivity.this.recentStore.add(notifiedAsset);
                                onMarkerSelected(notifiedAsset);
                            }
                        });
    }

    private class TabsAdapter extends FragmentStatePagerAdapter {

        /**
         * Fragment types that may occupy the first page, and are therefore rebuilt on every
         * notifyDataSetChanged.
         */
        private final Class[] fragmentClasses = {MapFragment.class, InjectedMapSearchFragment.class};
        /**
         * Fragment for page 0; showLocation and showMarker replace it.
         */
        private Fragment currentFragment;

        TabsAdapter(FragmentManager fm) {
            super(fm);
            this.currentFragment = MapFragment.builder().build();
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 returns the current swappable fragment; pages 1 to 3 get new fragments each
            // time the pager asks, and any other position throws, so the tab layout can have at
            // most four tabs.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = this.currentFragment;
                    break;
                case 1:
                    fragment = new TagFragment();
                    break;
                case 2:
                    fragment = new SettingsFragment();
                    break;
                case 3:
                    fragment = new ProfileFragment();
                    break;
                default:
                    throw new IllegalArgumentException("Unknown tab position");

            }
            return fragment;
        }

        // Map tab fragments are swapped out, so they must be recreated on data change
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy the page and call getItem again, which for
            // page 0 returns the new currentFragment; the other tabs keep their instances.
            for (Class fragmentClass : fragmentClasses) {
                if (fragmentClass.isInstance(object)) {
                    return POSITION_NONE;
                }
            }

            return POSITION_UNCHANGED;
        }

        @Override
        public int getCount() {
            // The page count follows the TabLayout, bounded by the four positions getItem handles.
            return tabLayout.getTabCount();
        }

        boolean isMapTab(){
            // True while page 0 is the plain map rather than a search result.
            return this.currentFragment instanceof MapFragment;
        }

        void showLocation(LatLng position) {
            currentFragment = InjectedMapSearchFragment.builder()
                    .centralLocation(position)
                    .build();
            // Makes the pager consult getItemPosition, so the old first-page fragment is replaced
            // by the new one.
            notifyDataSetChanged();
        }

        void showMarker(MapItem marker) {
            currentFragment = MapFragment.builder()
                    .setCentralMarker(marker)
                    .build();
            notifyDataSetChanged();
        }
    }
}
