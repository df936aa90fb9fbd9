/*
 * Builds the zone-type screen on top of SelectZoneTypeActivity. It copies the serializable
 * "action" extra into the inherited action field, and once the layout is set it finds the
 * ListView, stores it in typeList and calls setupList. During onCreate this instance's
 * OnViewChangedNotifier is made current, so init_ registers this activity as its listener, and the
 * previous notifier is then put back. Every setContentView variant notifies that listener.
 * IntentBuilder_ writes the extra under the same key that readIntentExtras reads.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lordevik.rtem_mobile_android.model.Permission;
import com.lordevik.rtem_mobile_android.production.afw.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the "action" extra and binds the type list around SelectZoneTypeActivity.
 * Start this class, not the base.
 */
public final class SelectZoneTypeActivity_
    extends SelectZoneTypeActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the one that static registration uses and
        // returns the one it displaced. That notifier is restored after super.onCreate, so other
        // screens keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // This runs before super.onCreate, so the action from the intent is already set when the
        // base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which reaches onViewChanged and setupList.
        // The list is only bound once this view exists.
        setContentView(R.layout.activity_select_zone_type);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // The extras are read again, so a new intent replaces the action. With no extras, or no
        // "action" key, the old value stays.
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

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras!= null) {
            if (extras.containsKey("action")) {
                this.action = ((Permission.PermissionAction) extras.getSerializable("action"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.typeList = ((ListView) hasViews.internalFindViewById(R.id.zone_types_list));
        // typeList is assigned just before setupList, so setupList can use the ListView.
        setupList();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    public static SelectZoneTypeActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new SelectZoneTypeActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SelectZoneTypeActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, SelectZoneTypeActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result. Any other Context starts the screen plainly,
            // and requestCode is dropped.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public SelectZoneTypeActivity_.IntentBuilder_ action(Permission.PermissionAction action) {
            // This uses the same "action" key that readIntentExtras looks for.
            return super.extra("action", action);
        }

    }

}
