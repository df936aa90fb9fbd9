/*
 * Blocking progress overlay laid over an activity's content. The constructor inflates the overlay
 * layout into the content root once. show sets the message, makes the whole window untouchable and
 * reveals the holder, and hide undoes both. Both run on the UI thread, so background work may call
 * them, and every show needs a matching hide or the window stays unresponsive to touch.
 */
package com.lordevik.rtem_mobile_android.ui.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lordevik.rtem_mobile_android.production.afw.R;

public class ProgressOverlay {
    private Activity activity;
    private FrameLayout holder;
    private final TextView messageView;

    public ProgressOverlay(Activity activity) {
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        // With a non-null root, the inflated layout is attached and the root is returned, so the
        // lookups below search the whole content view.
        View progressBarView = inflater.inflate(R.layout.progress_bar_view, container);
        messageView = (TextView) progressBarView.findViewById(R.id.progressBarHolder_message);
        holder = (FrameLayout) progressBarView.findViewById(R.id.progressBarHolder);
    }

    public void hide() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                holder.setVisibility(View.GONE);
            }
        });
    }

    public void show(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageView.setText(message);
                activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                );
                holder.setVisibility(View.VISIBLE);
            }
        });

    }
}
