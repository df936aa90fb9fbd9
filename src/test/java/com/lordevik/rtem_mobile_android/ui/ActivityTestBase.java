/*
 * Base class for screen tests; it makes the app's asynchronous work visible, so a test can wait
 * until it is all done. AndroidAnnotations background tasks and AsyncTasks both go through
 * executors that count each task from hand-off to completion. settle runs the main looper until
 * that count is zero and the looper is idle. Small helpers read text, find fragments and get a map
 * tab's GoogleMap, and launch follows the chain of activities started from the launcher.
 */
package com.lordevik.rtem_mobile_android.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.SupportMapFragment;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.ServerTestBase;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs screens as the app joins them: background tasks through AndroidAnnotations' executor, UI tasks on
 * the main looper, and each started activity opened in turn.
 */
public abstract class ActivityTestBase extends ServerTestBase {
    /**
     * The Application of the current Robolectric sandbox, which every test's intents and stores
     * use.
     */
    protected final Application app = RuntimeEnvironment.getApplication();

    /** A device without managed configuration holds an empty restrictions bundle (Robolectric's is null). */
    @Before
    public void noManagedConfiguration() {
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(new Bundle());
    }

    /** Background tasks and AsyncTasks handed out and not yet run to the end; settle waits for them. */
    private static final AtomicInteger unfinished = new AtomicInteger();
    /**
     * Four fixed threads and an unbounded queue; because the core and maximum sizes are equal, the
     * keep-alive of zero has no effect. afterExecute runs on the worker thread once the task has
     * returned or thrown, so the count falls only when the task is over.
     */
    private static final ExecutorService BACKGROUND = new ThreadPoolExecutor(4, 4, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
        @Override
        public void execute(Runnable task) {
            // Counting before the task is queued means settle never sees zero while a task waits
            // in the queue and has not started.
            unfinished.incrementAndGet();
            super.execute(task);
        }

        @Override
        protected void afterExecute(Runnable task, Throwable failure) {
            unfinished.decrementAndGet();
        }
    };

    /** Counts each task as it is handed out, so none can pass unseen between a pool's queue and its thread. */
    @Before
    public void countBackgroundWork() {
        BackgroundExecutor.setExecutor(BACKGROUND);
        // Each AsyncTask is counted at hand-off and run on the serial executor; the finally clause
        // lowers the count even when the task throws.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            unfinished.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    unfinished.decrementAndGet();
                }
            });
        });
    }

    /** Waits until no background task or AsyncTask runs and the main looper has nothing left to do. */
    protected static void settle() throws InterruptedException {
        // Runs at least once. The sleep gives worker threads time to finish and post results, and
        // the loop only ends when both conditions hold in the same check. For example, a task that
        // finishes and posts its result leaves the count at 0 but the looper busy, so the loop
        // goes round again; that result may start further tasks. A task that never finishes keeps
        // this loop running for good.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (unfinished.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The text of the TextView with this id under root. */
    protected static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view under root has this id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        // Searches the whole window from its decor view.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The fragment of this type that the activity holds, or null. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first match in the fragment manager's order; isInstance lets subclasses
        // match too.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The map that a map tab's map view holds, once it has answered. */
    protected static GoogleMap map(Fragment tab) {
        // Array, so the lambda can hand the map out; if the map has not answered by the time the
        // looper has run, this returns null.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) tab.getChildFragmentManager().findFragmentById(R.id.location_map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Opens the launcher activity and every activity started after it; returns the last one. */
    protected Activity launch() throws Exception {
        Activity activity = null;
        // getNextStartedActivity takes each recorded intent off the list. The loop stops when
        // nothing more was started, or when an intent names no component, such as an implicit one.
        // For example, if the launcher activity starts MainActivity_, that activity is built next
        // and is the one returned.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null && intent.getComponent() != null) {
            // setup takes the activity through to resumed; settle lets its start-up work finish
            // before the test looks for the next started activity.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return activity;
    }
}
