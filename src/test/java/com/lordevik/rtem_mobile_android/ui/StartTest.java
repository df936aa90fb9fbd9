/*
 * Launches the app through the inherited launch(), draws its whole window into an ARGB bitmap and
 * saves it as a PNG named after the launched activity's class. It then writes the view tree beside
 * it as text, depth first, one indented line per view.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The start: launches the app as a user does, with the server replacement running, and leaves the
 * resulting screen in target/screens/ as a PNG and as a view tree.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends ActivityTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        View root = screen.getWindow().getDecorView();
        // The decor view covers the whole window. At the configured w360dp-h640dp-xhdpi, where one
        // dp is two pixels, that is at most 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String name = "target/screens/" + screen.getClass().getSimpleName();
        // The folder is created first because neither FileOutputStream nor PrintWriter can open a
        // file in a missing directory; the path is relative to the working directory.
        new java.io.File("target/screens").mkdirs();
        // Try-with-resources closes both streams, which flushes the tree text even when
        // compressing or describing throws.
        try (FileOutputStream png = new FileOutputStream(name + ".png"); PrintWriter tree = new PrintWriter(name + ".txt")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            describe(root, "", tree);
        }
        System.out.println("Screen left in " + name + ".png and " + name + ".txt");
    }

    private static void describe(View view, String indent, PrintWriter out) {
        // Views without an id have View.NO_ID, which is -1, so only positive ids are looked up by
        // resource entry name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Invisible and gone views are both marked (hidden), so a line reads like: TextView #title
        // "Hi" (hidden).
        out.println(indent + view.getClass().getSimpleName() + id + text + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        // The instanceof test in the loop condition guards the casts, so for a plain view the loop
        // never runs; each level adds two spaces of indent.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            describe(((ViewGroup) view).getChildAt(i), indent + "  ", out);
        }
    }
}
