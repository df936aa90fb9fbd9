/*
 * Shows a tag-scanning menu: it inflates the tags_fragment layout, wires its menu buttons to the
 * scan flows of TagScanFragmentBase, and routes scanner results back to them. The lifecycle order
 * matters. onCreate installs viewInjector as the current notifier while this fragment registers as
 * its listener, and onCreateView keeps the root in fragmentView. onViewCreated then fires
 * onViewChanged, which looks up views through internalFindViewById and calls updateButtons.
 * onActivityResult maps request codes 1 to 4 to the four result handlers, and onDestroyView nulls
 * the root and the view fields shared with the base class.
 */
package com.lordevik.rtem_mobile_android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lordevik.rtem_mobile_android.production.afw.R;

public final class TagFragment extends TagScanFragmentBase
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * Root view returned by onCreateView and the only view that internalFindViewById searches.
     */
    private View fragmentView;
    /**
     * Installed as the current notifier during onCreate, so the registration in initInjections
     * lands on it; onViewCreated later fires it to reach onViewChanged.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

    private void initInjections(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes precedence, and the layout is inflated only when
        // that returns null; passing false leaves attaching to the container to the fragment
        // manager.
        fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.tags_fragment, container, false);
        }
        return fragmentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing data or extras become an empty Bundle, so getString yields null instead of
        // throwing; cancelled scans still reach the handlers, which check resultCode themselves.
        switch (requestCode) {
            case 1:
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
            // Other request codes are seen only by super.
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned when viewInjector is passed in is handed back after super.onCreate. This
        // exchange must bracket both initInjections and super.onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged now that fragmentView is set, so its lookups can find the views.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        this.unavailableView = finder.internalFindViewById(R.id.unavailable_feature);
        this.oneWireButton = ((Button) finder.internalFindViewById(R.id.menu_one_wire));
        this.gpsButton = ((Button) finder.internalFindViewById(R.id.menu_gps));
        // The inquiry button is held only in a local, so onDestroyView has no field to clear for
        // it.
        View inquiryButton = finder.internalFindViewById(R.id.menu_inquiry);
        // Each listener is attached only when the layout provides the view.
        if (this.oneWireButton != null) {
            this.oneWireButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TagFragment.this.scanAsset();
                }
            });
        }
        if (this.gpsButton != null) {
            this.gpsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TagFragment.this.scanTag();
                }
            });
        }
        if (inquiryButton != null) {
            inquiryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TagFragment.this.scanTagOrAsset();
                }
            });
        }

        // Called after the fields are assigned, because updateButtons reads unavailableView and
        // both buttons.
        this.updateButtons();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before fragmentView is set and after onDestroyView() clears it.
        return fragmentView == null ? null : fragmentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference, so later lookups through internalFindViewById() return null until a view is set
        // again.
        this.fragmentView = null;
        this.unavailableView = null;
        this.oneWireButton = null;
        this.gpsButton = null;
    }
}
