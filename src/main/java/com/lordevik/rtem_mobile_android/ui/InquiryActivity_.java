/*
 * Completes InquiryActivity with creation wiring and an intent builder. onCreate installs this
 * instance's notifier and runs init_, which registers the instance as the view listener, fetches
 * the API client and reads the sourceType and assetMapping extras; only then is the content layout
 * set. Each setContentView variant fires onViewChanged, which binds the list and refresh views and
 * calls setupViews to start the first load. loadMapping and deleteMapping are overridden to run
 * the base versions on BackgroundExecutor. The builder writes its extras under the same keys that
 * readIntentExtras reads.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lordevik.rtem_mobile_android.model.AssetMapping;
import com.lordevik.rtem_mobile_android.model.ItemKind;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.RtemServiceSingleton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InquiryActivity_
    extends InquiryActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Carries view-change notifications for this instance; onCreate makes it the current notifier
     * only while creation runs.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public static InquiryActivity_.InquiryActivityBuilder intentBuilder(Context context) {
        return new InquiryActivity_.InquiryActivityBuilder(context);
    }

    /**
     * Runs before super.onCreate and before any layout is set, so apiClient and the extras are in
     * place when onViewChanged starts the first load.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        apiClient = RtemServiceSingleton.getInstance(this);
        readIntentExtras();
    }

    /**
     * If there are no extras, or a key is absent, the matching field keeps its old value instead
     * of being cleared.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("sourceType")) {
                sourceType = ((ItemKind) extras_.getSerializable("sourceType"));
            }
            if (extras_.containsKey("assetMapping")) {
                assetMapping = ((AssetMapping) extras_.getSerializable("assetMapping"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.cardsRecyclerView));
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.custom_cardview_swipeRefreshContainer));
        setupViews();
    }

    @Override
    public void deleteMapping(final AssetMapping mapping) {
        // Runs the base delete off the main thread. Any throwable is passed to the default
        // uncaught exception handler rather than being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    InquiryActivity_.super.deleteMapping(mapping);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's declared type must match the view at that id, or a
        // ClassCastException occurs where the result is used.
        return ((T) findViewById(id));
    }

    @Override
    public void loadMapping() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    InquiryActivity_.super.loadMapping();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is put back once super.onCreate returns, so only registrations
        // made during init_ and the base creation go to this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, and through setupViews the first load.
        setContentView(R.layout.cards_recycler_view);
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

    /**
     * Re-reads the extras so sourceType and assetMapping follow a replacement intent; the list is
     * not reloaded here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    public static class InquiryActivityBuilder
        extends ActivityIntentBuilder<InquiryActivity_.InquiryActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public InquiryActivityBuilder(Context context) {
            super(context, InquiryActivity_.class);
        }

        public InquiryActivity_.InquiryActivityBuilder assetMapping(AssetMapping assetMapping) {
            return super.extra("assetMapping", assetMapping);
        }

        public InquiryActivity_.InquiryActivityBuilder sourceType(ItemKind sourceType) {
            return super.extra("sourceType", sourceType);
        }

        /**
         * Starts through the support fragment if one is set, else the framework fragment, else the
         * context as an Activity. A plain Context can only start the activity without a result, so
         * requestCode is dropped in that case.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    this.fragment.startActivityForResult(intent, requestCode, lastOptions);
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

    }

}
