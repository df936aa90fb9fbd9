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

import com.lordevik.rtem_mobile_android.service.ServerTestBase;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs screens as the app joins them: background tasks on AndroidAnnotations' executor, UI tasks on
 * the main looper, and each started activity opened in turn.
 */
public abstract class ActivityTestBase extends ServerTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();

    /** A device without managed configuration holds an empty restrictions bundle (Robolectric's is null). */
    @Before
    public void noManagedConfiguration() {
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(new Bundle());
    }

    /** Waits until no background task or AsyncTask runs and the main looper has nothing left to do. */
    protected static void settle() throws InterruptedException {
        ThreadPoolExecutor background = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        ThreadPoolExecutor asyncTasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (background.getCompletedTaskCount() < background.getTaskCount()
                || asyncTasks.getCompletedTaskCount() < asyncTasks.getTaskCount() || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Opens the launcher activity and every activity started after it; returns the last one. */
    protected Activity launch() throws Exception {
        Activity activity = null;
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null && intent.getComponent() != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return activity;
    }
}
