/*
 * Binds the settings layout to the fields of QueueManagerFragment, wires the Send and Clear
 * buttons and fills the map type spinner. Queue processing runs on a background task, and each
 * toast, status text, button or progress update it causes is posted back to the UI thread. The
 * lifecycle order matters: onCreate creates the preferences and queue and registers for view
 * binding, onCreateView inflates the layout, onViewCreated finds the views and sets up the
 * spinner, and onDestroyView clears the references. After onDestroyView, any update posted late
 * finds nothing to change.
 */
package com.lordevik.rtem_mobile_android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.queue.AppRequestQueue;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class SettingsFragment extends QueueManagerFragment implements HasViews, OnViewChangedListener {

    private View rootView;

    /**
     * Receives the listener registered in init_, and calls onViewChanged when notified from
     * onViewCreated.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (rootView == null ? null : rootView.findViewById(id));
    }

    @Override
    protected void showToast(final String toastText) {
        // This override and the three UI overrides after it post to the UI thread with no delay,
        // because the base processQueue calls them from the background task.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                SettingsFragment.super.showToast(toastText);
            }
        }, 0L);
    }

    @Override
    protected void updateStatusText() {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                SettingsFragment.super.updateStatusText();
            }
        }, 0L);
    }

    @Override
    protected void updateSendState() {
        // Posted too: the buttons change after processing on the background thread.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                SettingsFragment.super.updateSendState();
            }
        }, 0L);
    }

    @Override
    protected void showProgress(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                SettingsFragment.super.showProgress(show);
            }
        }, 0L);
    }

    @Override
    protected void processQueue() {
        // The serial "processing_queue" makes BackgroundExecutor run these tasks one after
        // another, so a second Send waits for the first to finish. Any Throwable is passed to the
        // default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "processing_queue") {

            @Override
            public void execute() {
                try {
                    SettingsFragment.super.processQueue();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment supplies no view, so the settings layout is inflated below and kept
        // for internalFindViewById.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.settings_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in viewBinder makes the registration in init_ attach to this fragment. The
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(viewBinder);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBinder.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        // The preferences must exist before setupSpinner reads and stores the map type.
        appStorage = new AppPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        queueService = AppRequestQueue.getInstance(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With these cleared, status, button and progress updates that are posted after the view
        // is gone skip their work.
        rootView = null;
        pendingText = null;
        mapTypeSpinner = null;
        progressBar = null;
        sendButton = null;
        clearButton = null;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        pendingText = (TextView) finder.internalFindViewById(R.id.queue_manager_description);
        mapTypeSpinner = (Spinner) finder.internalFindViewById(R.id.map_type_spinner);
        progressBar = (ProgressBar) finder.internalFindViewById(R.id.queue_manager_progress);
        sendButton = (Button) finder.internalFindViewById(R.id.queue_manager_send);
        clearButton = (Button) finder.internalFindViewById(R.id.queue_manager_clear);
        // Each button is wired only if the layout contains it.
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SettingsFragment.this.onSend();
                }
            });
        }
        if (clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SettingsFragment.this.onClear();
                }
            });
        }
        // This runs last, because it uses the fields found above to fill the spinner and refresh
        // the status text and buttons.
        setupSpinner();
    }
}
