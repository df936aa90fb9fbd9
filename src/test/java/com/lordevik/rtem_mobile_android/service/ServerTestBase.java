/*
 * Gives each test the app's own RtemApiClient, talking to an RtemServer that runs in the same
 * process. connectToServer starts the server once and publishes its URL in a system property. It
 * then clears the singletons' static instances and the Session fields, so nothing carries over
 * from an earlier test, and builds the client for the current Application. signIn and photo serve
 * tests that need a session or a photo file.
 */
package com.lordevik.rtem_mobile_android.service;

import android.graphics.Bitmap;
import android.os.Environment;

import com.lordevik.rtem_mobile_android.Session;
import com.lordevik.rtem_mobile_android.service.queue.AppRequestQueue;
import com.lordevik.rtem_mobile_android.ui.util.PhotoHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import rtem.server.RtemServer;

/**
 * Runs the server replacement in-process (once per Robolectric sandbox), points rtem.api.url at
 * it and hands each test the app's own client, built afresh for the test's Application.
 */
public abstract class ServerTestBase {
    /**
     * Null means no server is running; a test that stops the server sets this back to null, so the
     * next setup starts a new one.
     */
    protected static RtemServer server;
    protected RtemApiClient client;

    @Before
    public void connectToServer() throws Exception {
        if (server == null) {
            server = RtemServer.start(0, RtemServer.DATA_FILE);
        }
        // This has to be set before the client is built below, because the rebuilt singleton must
        // see the current server's URL.
        System.setProperty("rtem.api.url", server.url());
        // The singletons keep the Application of the test that created them.
        forget(RtemServiceSingleton.class);
        forget(AppRequestQueue.class);
        // Starts every test signed out; RtemApiClientTest depends on this to get
        // UnauthorizedException.
        Session.access = null;
        Session.secretKey = null;
        client = RtemServiceSingleton.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Drops a singleton's instance, so the next getInstance builds it afresh (e.g. for a new rtem.api.url). */
    protected static void forget(Class<?> singleton) throws Exception {
        // Relies on the singleton class having a static field named instance; otherwise
        // getDeclaredField throws NoSuchFieldException. set with a null target writes the static
        // field.
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected void signIn(String user, String password) throws Exception {
        client.login(user, password);
        // The screens read the profile from Session.access, so it is stored there as well as
        // loaded.
        Session.access = client.loadUserProfile();
    }

    /** A small JPEG where the camera leaves photos. */
    protected PhotoHelper.PhotoFile photo(String name) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        // The pictures directory may not exist yet in the sandbox file system.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40×30 bitmap compressed at quality 90, just large enough to be a valid JPEG.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Found again through PhotoHelper, so the test gets the same PhotoFile the app would build
        // for a camera photo.
        return PhotoHelper.findPhotoFile(name);
    }
}
