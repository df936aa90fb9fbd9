/*
 * Order of work: onCreate runs init_, which creates the services, registers for view callbacks and
 * reads the extras. It then runs the base onCreate and finally setContentView, which triggers
 * onViewChanged to bind views and listeners and then call setupViews. Fields shared with
 * NewZoneActivity, such as zone and location, are filled from the intent before the base class
 * starts. Work methods (saveZone, deleteZone) are moved to BackgroundExecutor. The callbacks the
 * base class reports back through (progress, toast, saved, finished, deleted, update required) are
 * posted to the main thread with UiThreadExecutor. IntentBuilder_ starts the screen for a result
 * from a support Fragment.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.m4b.maps.model.LatLng;
import com.lordevik.rtem_mobile_android.history.FavoriteStoreImpl;
import com.lordevik.rtem_mobile_android.history.RecentStoreImpl;
import com.lordevik.rtem_mobile_android.model.Zone;
import com.lordevik.rtem_mobile_android.model.ZoneType;
import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.RtemServiceSingleton;
import com.lordevik.rtem_mobile_android.service.queue.AppRequestQueue;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects NewZoneActivity's services and stores, reads the "zone" and "position"
 * extras, binds the form and its clicks, routes the zone-type picker's results, and runs saving and
 * deleting in the background with their UI updates on the main thread. Start this class, not the
 * base.
 */
public final class NewZoneActivity_
    extends NewZoneActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Gathers this activity as a listener during init_ and calls onViewChanged each time any
     * setContentView overload runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is current only while init_ and super.onCreate run, as in the other
        // screens, and the layout is set afterwards so setupViews sees bound views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_new_zone);
    }

    /**
     * Runs before super.onCreate, so the injected fields and intent extras are set before the base
     * class's onCreate starts.
     */
    private void init_(Bundle savedInstanceState) {
        appPreferences = new AppPreferences(this);
        // registerOnViewChangedListener is static and registers with whichever notifier is
        // current, which onCreate has made onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        zoneService = RtemServiceSingleton.getInstance(this);
        favoriteStore = FavoriteStoreImpl.create(this);
        recentStore = RecentStoreImpl.create(this);
        requestQueue = AppRequestQueue.getInstance(this);
        // Reads extras after the services exist. zone and location keep their previous values when
        // a key is absent.
        readIntentExtras();
    }

    /**
     * A later intent is read again. Only the keys it contains overwrite zone and location, and a
     * value whose key is missing is left as it was.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        readIntentExtras();
    }

    /**
     * Every overload notifies only after the base call, so the views exist when onViewChanged
     * looks them up.
     */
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

    /**
     * "zone" opens the edit mode; "position" is the long-pressed point a new zone is created at,
     * kept in the field location.
     */
    private void readIntentExtras() {
        // getExtras returns null when the intent carries no extras, which the check below handles.
        Bundle extras = getIntent().getExtras();
        if (extras!= null) {
            if (extras.containsKey("zone")) {
                // The cast throws ClassCastException if the zone extra holds something other than
                // a Zone.
                this.zone = ((Zone) extras.getSerializable("zone"));
            }
            if (extras.containsKey("position")) {
                // Read as a Parcelable, which matches how IntentBuilder_.position stores the
                // LatLng.
                this.location = extras.getParcelable("position");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks that id. Click listeners are attached
        // only to views that were found, while fields such as nameEdit are stored even when null.
        this.toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        this.cellView = hasViews.internalFindViewById(R.id.zone_type_cell);
        this.nameContainer = hasViews.internalFindViewById(R.id.zone_name_container);
        this.nameEdit = ((EditText) hasViews.internalFindViewById(R.id.zone_name));
        this.notesInput = ((EditText) hasViews.internalFindViewById(R.id.zone_notes));
        this.coordinatesText = ((TextView) hasViews.internalFindViewById(R.id.zone_coordinates));
        this.radiusSpinner = ((Spinner) hasViews.internalFindViewById(R.id.zone_radius));
        this.favoriteButton = ((Button) hasViews.internalFindViewById(R.id.favorites_button));
        this.deleteButton = hasViews.internalFindViewById(R.id.delete_zone_button);
        // Save and cancel are kept in locals only; the base class reaches them through their click
        // handlers, not through fields.
        View view_save_zone_button = hasViews.internalFindViewById(R.id.save_zone_button);
        View view_cancel_button = hasViews.internalFindViewById(R.id.cancel_button);
        if (cellView!= null) {
            cellView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewZoneActivity_.this.selectZoneType();
                }

            });
        }
        if (favoriteButton!= null) {
            favoriteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewZoneActivity_.this.onFavoriteClicked();
                }

            });
        }
        if (deleteButton!= null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewZoneActivity_.this.confirmDelete();
                }

            });
        }
        if (view_save_zone_button!= null) {
            view_save_zone_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewZoneActivity_.this.validateAndSave();
                }

            });
        }
        if (view_cancel_button!= null) {
            view_cancel_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewZoneActivity_.this.onCancel();
                }

            });
        }
        // Runs last, after every field and listener is bound.
        setupViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type picks T, so a mismatched view fails at the
        // assignment in onViewChanged, not here.
        return ((T) this.findViewById(id));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button goes through onCancel, the same as the cancel button. Any other
        // item falls to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                onCancel();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request 2 answers the first type pick of a new zone, request 1 a later change. A cancelled
     * pick hands on null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Using an empty Bundle when data or its extras are missing makes getSerializable return
        // null, so a missing result gives null rather than a NullPointerException.
        Bundle extras_ = (((data!= null)&&(data.getExtras()!= null))?data.getExtras():new Bundle());
        // Any other request code is ignored once super.onActivityResult has run.
        switch (requestCode) {
            case 1:
                NewZoneActivity_.this.onZoneTypeChanged(((ZoneType) extras_.getSerializable("zoneType")));
                break;
            case 2:
                NewZoneActivity_.this.onZoneTypeSelected(((ZoneType) extras_.getSerializable("zoneType")));
                break;
        }
    }

    @Override
    protected void saveZone(final Zone zone) {
        // Moves the base saveZone off the main thread. Anything it throws is handed to the default
        // uncaught exception handler instead of disappearing inside the executor.
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0L, "") {

                @Override
                public void execute() {
                    try {
                        // NewZoneActivity_.super calls the base implementation directly; calling
                        // this.saveZone here would only queue another task.
                        NewZoneActivity_.super.saveZone(zone);
                    } catch (final Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            });
    }

    @Override
    public void deleteZone() {
        // Same pattern as saveZone. The base deleteZone reports back through onZoneDeleted, which
        // the override below posts to the main thread.
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0L, "") {

                @Override
                public void execute() {
                    try {
                        NewZoneActivity_.super.deleteZone();
                    } catch (final Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            });
    }

    @Override
    protected void showProgressDialog(final boolean show) {
        // Posted in order, so a hide queued after the save's result still dismisses the dialog.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NewZoneActivity_.super.showProgressDialog(show);
            }

        }, 0L);
    }

    @Override
    protected void toast(final String msg) {
        // Queued for the main thread, so the background save or delete can call toast without
        // touching views off that thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NewZoneActivity_.super.toast(msg);
            }

        }, 0L);
    }

    @Override
    protected void showUpdateRequired() {
        // Same main-thread hop as toast.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NewZoneActivity_.super.showUpdateRequired();
            }

        }, 0L);
    }

    @Override
    protected void onZoneSaved(final Zone zone) {
        // The Zone reference is captured as final and passed on unchanged when the runnable runs.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NewZoneActivity_.super.onZoneSaved(zone);
            }

        }, 0L);
    }

    @Override
    protected void finishWithZone(final Zone zone, final String msg) {
        // Because the base call is deferred, the activity keeps running after this returns until
        // the main thread reaches the queued runnable.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NewZoneActivity_.super.finishWithZone(zone, msg);
            }

        }, 0L);
    }

    @Override
    public void onZoneDeleted() {
        // Same main-thread hop; this is how the background deleteZone hands its outcome back to
        // the UI.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NewZoneActivity_.super.onZoneDeleted();
            }

        }, 0L);
    }

    /**
     * The fragment must be attached when this is called, because the builder reads
     * fragment.getActivity() at construction.
     */
    public static NewZoneActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new NewZoneActivity_.IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<NewZoneActivity_.IntentBuilder_>
    {

        /**
         * The only constructor always sets this, so startForResult takes the fragment branch and
         * the result goes to the fragment's onActivityResult.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), NewZoneActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment path returns the result to the fragment and the Activity branch returns
            // it to that activity. The plain startActivity branch for other contexts returns no
            // result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public NewZoneActivity_.IntentBuilder_ zone(Zone zone) {
            // Stored as a Serializable extra under "zone", the key readIntentExtras checks.
            return super.extra("zone", zone);
        }

        public NewZoneActivity_.IntentBuilder_ position(LatLng position) {
            // Stored as a Parcelable under "position", which matches getParcelable in
            // readIntentExtras.
            return super.extra("position", position);
        }

    }

}
