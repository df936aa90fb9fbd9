/*
 * Extends AppConnectActivity to wire up the API client and the start-up flow. onCreate takes the
 * client from RtemServiceSingleton before the superclass onCreate, then sets the layout. The
 * resulting view-change callback runs loadVersionName, which ends in routeToNextScreen, and this
 * class moves that routing onto androidannotations' BackgroundExecutor instead of the UI thread.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.RtemServiceSingleton;

public final class AppConnectActivity_
    extends AppConnectActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Runs before super.onCreate, so connectionManager is already set when the layout triggers
     * routing.
     */
    private void init_(Bundle savedInstanceState) {
        connectionManager = RtemServiceSingleton.getInstance(this);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        loadVersionName();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_app_connect);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    protected void routeToNextScreen() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AppConnectActivity_.super.routeToNextScreen();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
