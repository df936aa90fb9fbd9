/*
 * Keeps one process-wide API client built on the application context and fills in the base class's
 * collaborators right after construction.
 */
package com.lordevik.rtem_mobile_android.service;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.filter.FilterStoreImpl;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RtemServiceSingleton extends RtemApiClient {

    private static RtemServiceSingleton instance;

    private Context appContext;

    public static RtemServiceSingleton getInstance(Context context) {
        if (instance == null) {
            // The view-change notifier is set to null while the object graph is built and restored
            // afterwards, so construction is not attached to whatever notifier is current.
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            instance = new RtemServiceSingleton(context.getApplicationContext());
            // init must run before the instance is returned, because the base class fields stay
            // null until then.
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previous);
        }
        return instance;
    }

    private RtemServiceSingleton(Context appContext) {
        super();
        this.appContext = appContext;
    }

    // After Construction
    private void init() {
        preferences = new AppPreferences(appContext);
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        assetFilters = FilterStoreImpl.create(appContext);
        profileLoader = ConfigLoader.create(appContext);

        context = appContext;
    }
}
