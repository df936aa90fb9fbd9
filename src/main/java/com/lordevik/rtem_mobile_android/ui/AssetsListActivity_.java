/*
 * Generated subclass that wires AssetsListActivity to its service, layout and menu. onCreate
 * injects the service singleton, runs the parent's onCreate with this instance's view notifier
 * installed, then sets the layout. Every setContentView overload fires onViewChanged, which binds
 * the toolbar, list and empty view and then calls setupToolbar and showAssets. Menu items are
 * routed to closeScreen and confirmExport, and exportAssets is moved off the calling thread. The
 * nested IntentBuilder starts the screen from a context or a support fragment.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.RtemServiceSingleton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AssetsListActivity_ extends AssetsListActivity implements HasViews, OnViewChangedListener {

    public static AssetsListActivity_.IntentBuilder intent(Context context) {
        return new AssetsListActivity_.IntentBuilder(context);
    }

    public static AssetsListActivity_.IntentBuilder intent(Fragment supportFragment) {
        return new AssetsListActivity_.IntentBuilder(supportFragment);
    }

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate, so the parent's onCreate already sees a non-null
        // assetExporter.
        assetExporter = RtemServiceSingleton.getInstance(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lasts only until super.onCreate returns, so only listeners registered in
        // between, including this one from initInjections, attach to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the parent's onCreate is what fires onViewChanged, so view
        // fields stay unset until this line has run.
        setContentView(R.layout.activity_assets_list);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is attached lets onViewChanged find the new views; the other
        // two overloads do the same, so any way of setting content rebinds the fields.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields must be assigned before setupToolbar and showAssets, which read them. An id
        // missing from the layout leaves its field null.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.visible_assets));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.no_assets));
        setupToolbar();
        showAssets();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_asset_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item handled; the up item closes the screen, and the export
        // item goes through confirmExport rather than calling exportAssets directly.
        switch (item.getItemId()) {
            case android.R.id.home:
                closeScreen();
                return true;
            case R.id.menu_asset_list_export:
                confirmExport();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void exportAssets() {
        // The parent's export runs as a BackgroundExecutor task, so a caller on the UI thread
        // returns at once; any Throwable is handed to the default uncaught exception handler
        // instead of ending silently on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AssetsListActivity_.super.exportAssets();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<AssetsListActivity_.IntentBuilder> {

        private Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, AssetsListActivity_.class);
        }

        public IntentBuilder(Fragment supportFragment) {
            super(supportFragment.getActivity(), AssetsListActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: the support fragment, so the result arrives in its onActivityResult;
            // then an Activity context through ActivityCompat; otherwise a plain startActivity,
            // where requestCode is dropped and no result can come back.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if ((context instanceof Activity)) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }
    }

}
