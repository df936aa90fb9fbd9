package com.lordevik.rtem_mobile_android.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.RtemServiceSingleton;

public final class AppConnectActivity_
    extends AppConnectActivity
    implements org.androidannotations.api.c.a_2, org.androidannotations.api.c.b
{

    private final org.androidannotations.api.c.c viewNotifier = new org.androidannotations.api.c.c();

    private void init_(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so routeToNextScreen always has a client.
        connectionManager = RtemServiceSingleton.getInstance(this);
        org.androidannotations.api.c.c.a(this);
    }

    @Override
    public void a(org.androidannotations.api.c.a_2 hasViews) {
        // Runs once the layout is set, so the version lookup and routing start after
        // setContentView.
        loadVersionName();
    }

    @Override
    public<T extends View> T c(int id) {
        return ((T)findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.c.c previousNotifier = org.androidannotations.api.c.c.a(viewNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.c.c.a(previousNotifier);
        setContentView(R.layout.activity_app_connect);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.a(((org.androidannotations.api.c.a_2) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.a(((org.androidannotations.api.c.a_2) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.a(((org.androidannotations.api.c.a_2) this));
    }

    @Override
    protected void routeToNextScreen() {
        // The base routing runs inside this task object. Any Throwable goes to the default
        // uncaught exception handler instead of propagating to the caller.
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0L, "") {


            @Override
            public void a() {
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
