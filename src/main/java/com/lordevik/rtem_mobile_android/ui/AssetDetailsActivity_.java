/*
 * Wires AssetDetailsActivity to its layout and services, and moves some of its work onto the right
 * thread. onCreate installs this activity's OnViewChangedNotifier while init_ sets the
 * preferences, asset service, favorites store and the assetId extra, then restores the previous
 * notifier. setContentView fires onViewChanged, which binds every view, hooks the favorites
 * button, finds the map fragment and starts loadAsset on a background executor. showToast and
 * populateDetails are reposted to the UI thread, and the static intent builder starts this screen
 * with an assetId extra.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.m4b.maps.SupportMapFragment;
import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.history.FavoriteStoreImpl;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.RtemServiceSingleton;
import com.lordevik.rtem_mobile_android.ui.util.ProgressOverlay;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AssetDetailsActivity_
    extends AssetDetailsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the listeners registered in init_ and is notified after every setContentView
     * overload, which is what triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier makes the registerOnViewChangedListener call in init_ attach
        // this activity to its own notifier; the previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the old notifier is restored, but the overrides below notify
        // onViewChangedNotifier_ directly, so onViewChanged still runs and, through it, loadAsset.
        setContentView(R.layout.activity_asset_details);
    }

    /**
     * Runs before super.onCreate and before any view exists, so assetService, favoritesStore and
     * assetId are already set when onViewChanged starts the load.
     */
    private void init_(Bundle savedInstanceState) {
        appPreferences = new AppPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        assetService = RtemServiceSingleton.getInstance(this);
        favoritesStore = FavoriteStoreImpl.create(this);
        readIntentExtras();
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Re-reads the extras so a new intent can replace assetId; nothing here reloads the asset.
        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private Fragment findSupportFragment(int fragmentId) {
        // Looks the fragment up by its container id in the support fragment manager and returns
        // null when none is attached there.
        return this.getSupportFragmentManager().findFragmentById(fragmentId);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no extras or no "assetId" key, assetId keeps its current value; the value is read
        // as a Serializable and cast back to Integer, the type IntentBuilder_.assetId stores.
        if (extras!= null) {
            if (extras.containsKey("assetId")) {
                this.assetId = ((Integer) extras.getSerializable("assetId"));
            }
        }
    }

    @Override
    protected void showToast(final String message) {
        // Posts the base toast to the UI thread with no delay and an empty id, so it works from
        // loadAsset's background thread as well.
        UiThreadExecutor.runTask("",
            new Runnable() {


                @Override
                public void run() {
                    AssetDetailsActivity_.super.showToast(message);
                }

            }, 0L);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is missing from the layout; only favoriteButton is
        // null-checked before use.
        this.toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        this.assetIcon = ((ImageView) hasViews.internalFindViewById(R.id.asset_icon));
        this.timeView = ((TextView) hasViews.internalFindViewById(R.id.asset_detection_text_view));
        this.locationView = ((TextView) hasViews.internalFindViewById(R.id.asset_location_text_view));
        this.durationLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.asset_duration_cell));
        this.durationView = ((TextView) hasViews.internalFindViewById(R.id.asset_duration_text_view));
        this.cityView = ((TextView) hasViews.internalFindViewById(R.id.asset_city_text_view));
        this.typeView = ((TextView) hasViews.internalFindViewById(R.id.asset_type_text_view));
        this.ownerView = ((TextView) hasViews.internalFindViewById(R.id.asset_owner_text_view));
        this.serialNumberView = ((TextView) hasViews.internalFindViewById(R.id.asset_serial_number_text_view));
        this.segmentView = ((TextView) hasViews.internalFindViewById(R.id.asset_segment_text_view));
        this.statusView = ((TextView) hasViews.internalFindViewById(R.id.asset_status_text_view));
        this.batteryView = ((TextView) hasViews.internalFindViewById(R.id.asset_battery_text_view));
        this.familyView = ((TextView) hasViews.internalFindViewById(R.id.asset_family_text_view));
        this.favoriteButton = ((Button) hasViews.internalFindViewById(R.id.favorites_button));
        if (favoriteButton!= null) {
            favoriteButton.setOnClickListener(
                new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AssetDetailsActivity_.this.toggleFavorite();
                    }

                });
        }
        // The map fragment, the progress overlay and the load come after every view field is
        // assigned, so the load and the details it fills in find their views set.
        mapFragment = ((SupportMapFragment) findSupportFragment(R.id.asset_location));
        progressOverlay = new ProgressOverlay(this);
        // loadAsset is overridden below to run on a background executor, so onViewChanged returns
        // at once.
        loadAsset();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type only fails with ClassCastException where the
        // caller assigns it.
        return ((T)(this.findViewById(id)));
    }

    @Override
    protected void populateDetails() {
        // Runs the base populateDetails on the UI thread with no delay, whichever thread calls it.
        UiThreadExecutor.runTask("",
            new Runnable() {


                @Override
                public void run() {
                    AssetDetailsActivity_.super.populateDetails();
                }

            }, 0L);
    }

    @Override
    protected void loadAsset() {
        // Runs the base loadAsset as a background task with empty id and serial and zero delay;
        // any Throwable is handed to the default uncaught exception handler rather than dropped
        // inside the executor.
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    try {
                        AssetDetailsActivity_.super.loadAsset();
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up/home action is handled here; it closes the screen and consumes the event,
        // and every other item goes to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                closeScreen();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Example: intent(context).assetId(42).start() launches this screen with 42 under the
     * "assetId" extra, which readIntentExtras reads back.
     */
    public static AssetDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new AssetDetailsActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AssetDetailsActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AssetDetailsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the launcher in order: support fragment, platform fragment, then an Activity
            // context, with a plain Context falling back to startActivity, where no result comes
            // back. The constructor sets neither fragment field, so launches go through the
            // context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public AssetDetailsActivity_.IntentBuilder_ assetId(Integer assetId) {
            return super.extra("assetId", assetId);
        }

    }

}
