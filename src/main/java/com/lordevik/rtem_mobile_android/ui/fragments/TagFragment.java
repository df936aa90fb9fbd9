package com.lordevik.rtem_mobile_android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lordevik.rtem_mobile_android.production.afw.R;

public final class TagFragment extends TagScanFragmentBase
        implements org.androidannotations.api.c.a_2, org.androidannotations.api.c.b {
    private View fragmentView;
    private final org.androidannotations.api.c.c viewInjector = new org.androidannotations.api.c.c();

    private void initInjections(Bundle savedInstanceState) {
        org.androidannotations.api.c.c.a((org.androidannotations.api.c.b) this);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // Falls back to inflating tags_fragment only when the superclass supplies no view.
        fragmentView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
        if (fragmentView == null) {
            fragmentView = paramLayoutInflater.inflate(R.layout.tags_fragment, paramViewGroup, false);
        }
        return fragmentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A missing intent or extras becomes an empty Bundle, so the handler gets a null
                // code instead of failing here.
                this.onAssetScanned(resultCode, ((data == null || data.getExtras() == null) ? new Bundle() : data.getExtras()).getString("code"));
                break;
            case 2:
                this.onAssetScanAgain(resultCode, ((data == null || data.getExtras() == null) ? new Bundle() : data.getExtras()).getString("code"));
                break;
            case 3:
                this.onTagScanned(resultCode, ((data == null || data.getExtras() == null) ? new Bundle() : data.getExtras()).getString("code"));
                break;
            case 4:
                this.onInquiryScanned(resultCode, ((data == null || data.getExtras() == null) ? new Bundle() : data.getExtras()).getString("code"));
                break;
            default:
                break;
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        // The value returned when viewInjector is passed in is handed back after super.a. This
        // exchange must bracket both initInjections and super.a.
        org.androidannotations.api.c.c previous = org.androidannotations.api.c.c.a(viewInjector);
        initInjections(savedInstanceState);
        super.a(savedInstanceState);
        org.androidannotations.api.c.c.a(previous);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewInjector.a((org.androidannotations.api.c.a_2) this);
    }

    @Override
    public void a(org.androidannotations.api.c.a_2 paramHasViews) {
        this.rootView = ((View) paramHasViews.c(R.id.unavailable_feature));
        this.oneWireButton = ((Button) paramHasViews.c(R.id.menu_one_wire));
        this.gpsButton = ((Button) paramHasViews.c(R.id.menu_gps));
        View localView = paramHasViews.c(R.id.menu_inquiry);
        if (this.oneWireButton != null) {
            this.oneWireButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramAnonymousView) {
                    TagFragment.this.scanAsset();
                }
            });
        }
        if (this.gpsButton != null) {
            this.gpsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramAnonymousView) {
                    TagFragment.this.scanTag();
                }
            });
        }
        if (localView != null) {
            localView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramAnonymousView) {
                    TagFragment.this.scanTagOrAsset();
                }
            });
        }

        this.updateButtons();
    }

    @Override
    public <T extends View> T c(int paramInt) {
        // Returns null before fragmentView is set and after e() clears it.
        return fragmentView == null ? null : (T) fragmentView.findViewById(paramInt);
    }

    @Override
    public void e() {
        super.e();
        // Drops every view reference, so later lookups through c() return null until a view is set
        // again.
        this.fragmentView = null;
        this.rootView = null;
        this.oneWireButton = null;
        this.gpsButton = null;
    }
}
