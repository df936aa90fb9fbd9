package com.belritra.barcodepicker.overlay;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.belritra.barcodepicker.core.ScanResultListener;
import com.belritra.barcodepicker.core.ScanState;
import com.belritra.barcodepicker.ScanSessionListener;
import com.belritra.camera.frame.FrameSource;
import com.belritra.camera.frame.FrameInfo;
import com.belritra.recognition.Quadrilateral;
import com.belritra.recognition.TrackedObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Draws one FilledQuadOutline per tracked object id. Each one is updated from every scan result
 * and animated toward the object's target location.
 */
public class QuadOverlayView extends OverlayShape implements ScanResultListener {

    /**
     * Map from quad id to animated quadrilateral.
     */
    private final Map<Long, TrackedQuadAnimator> quads;
    /**
     * Interpolator used to animate quads.
     */
    private final Interpolator interpolator;
    /**
     * Map from state id to color code.
     */
    private final Map<Integer, Integer> colors;
    /**
     * A handler to run asynchronous stuff (such as quad updates) on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * View to invalidate with postInvalidate()
     */
    private final View view;

    public QuadOverlayView(Context context, View view) {
        super(context);
        this.view = view;
        this.interpolator = new AccelerateInterpolator();
        this.quads = new HashMap<>();
        this.colors = new HashMap<>();
        // Default colors per quad state; states 1 and 2 share one color.
        this.colors.put(1, -1086718064);
        this.colors.put(2, -1086718064);
        this.colors.put(3, -1077559104);
    }

    /**
     * Helper function to draw filtered quads
     *
     * @param canvas    canvas on which to draw
     * @param stateFlag state according to which quads are filtered.
     */
    private void drawQuadsWithState(Canvas canvas, final int stateFlag) {
        // Reads the map as it is at draw time. Updates add and remove entries from tasks posted to
        // the main thread.
        for (Long id : quads.keySet()) {
            TrackedQuadAnimator tracker = quads.get(id);
            if (tracker.state == stateFlag) {
                tracker.getShape().draw(canvas);
            }
        }
    }

    /**
     * OverlayShape implementation which draws tracked quads
     */
    @Override
    protected void drawShape(Canvas canvas) {
        if (!isActive()) {
            return;
        }
        // Later passes paint over earlier ones. State 2 quads end up above state 3 quads, and both
        // above state 1 quads.
        drawQuadsWithState(canvas, 1);
        drawQuadsWithState(canvas, 3);
        drawQuadsWithState(canvas, 2);
    }

    @Override
    public void onResult(FrameSource cameraFrame, FrameInfo frameInfo, ScanSessionListener scanSessionListener) {
        // Only ScanState supplies tracked objects; results from other listeners are ignored.
        if (!(scanSessionListener instanceof ScanState)) {
            return;
        }
        ScanState scanState = (ScanState) scanSessionListener;
        // Copies are posted, so later changes to the scan state do not reach the pending update.
        updateQuads(new HashMap<>(scanState.getTrackedObjects()), new HashSet<>(scanState.getTrackedIds()));
    }

    public void setColors(Map<Integer, Integer> colors) {
        // Merges into the current colors; states missing from the argument keep their color.
        this.colors.putAll(colors);
    }

    public synchronized void updateQuads(final Map<Long, TrackedObject> objects, final Set<Long> selectedIds) {
        if (!isActive()) {
            return;
        }
        // Every map change from an update runs on the main thread. The active check above happens
        // only when posting.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // List of quads that will remain at the end of this update. Used to clean up obsolete quad map entries.
                // It is a set from the map keys to ignore duplicates.
                Set<Long> nextQuadList = new HashSet<>(objects.keySet());
                // Iterate on copy of keys of the quad map to update the quads
                for (Long id : new ArrayList<>(quads.keySet())) {
                    // Remove quads that are not present anymore in the frame results
                    if (!nextQuadList.contains(id)) {
                        quads.remove(id);
                    }
                }
                // Update and create quads
                for (Long id : nextQuadList) {
                    TrackedObject trackedObject = objects.get(id);
                    // Update visible quads
                    TrackedQuadAnimator tracker;
                    // Create new quad tracker
                    if (quads.containsKey(id)) {
                        tracker = quads.get(id);
                    } else {
                        // A new tracker starts at the object's current location and then animates
                        // to its target.
                        tracker = new TrackedQuadAnimator(trackedObject.getLocation());
                        quads.put(id, tracker);
                    }
                    // Selection wins over recognition: selected gives 3, otherwise recognized
                    // gives 2, otherwise 1.
                    int quadState = 1;
                    if (selectedIds.contains(id)) {
                        quadState = 3;
                    } else if (trackedObject.isRecognized()) {
                        quadState = 2;
                    }
                    // Called for new and existing trackers alike, so every result restarts that
                    // quad's animation.
                    tracker.animateTo(trackedObject.getTargetLocation(), trackedObject.getAnimationDuration(),
                            quadState, trackedObject.shouldAnimate());
                }
            }
        });
    }

    @Override
    public synchronized void setActive(boolean active) {
        super.setActive(active);
        if (!active) {
            // Deactivating drops every tracker. Quads created after reactivation start again from
            // current locations in state 1.
            quads.clear();
        }
    }

    private class TrackedQuadAnimator {

        private int state;
        private final FilledQuadOutline shape;
        private ObjectAnimator animator;

        public TrackedQuadAnimator(final Quadrilateral quad) {
            state = 1;
            animator = null;
            shape = new FilledQuadOutline(context);
            shape.setQuad(quad);
        }

        public FilledQuadOutline getShape() {
            return shape;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public synchronized void animateTo(final Quadrilateral quad, final long duration, final int newState,
                                           boolean animate) {
            // The latter condition is to have all the state transition available without changing
            // the first hit state
            if ((state == 1) || (newState != 1)) {
                // Once a tracker leaves state 1 it never returns to it. 1 to 2 and 2 to 3 apply; 2
                // to 1 is ignored.
                state = newState;
            }
            // Every state reached here needs an entry in colors; a missing one unboxes null and
            // throws.
            shape.setColor(colors.get(state));
            // The state doubles as the fill status. State 1 draws an outline; states 2 and 3 are
            // filled.
            shape.setFilled(state);
            // Cancelling first keeps two animators from writing to the same shape.
            if (animator != null)
                animator.cancel();
            // create tmp quad since is required by QuadEvaluator
            Quadrilateral tmpQuad = new Quadrilateral(new Point(), new Point(), new Point(), new Point());
            // Each animation gets its own container, so interpolated values never overwrite
            // shape.quad or the target quad. The animation starts from the shape's quad at the
            // time of the call.
            animator = ObjectAnimator.ofObject(shape, "quad", new QuadEvaluator(tmpQuad), shape.quad, quad);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Requests a redraw on every animation frame.
                    view.postInvalidate();
                }
            });
            animator.setInterpolator(interpolator);
            // ValueAnimator rejects negative durations, so the max keeps an animated update at 1
            // ms or more. When animate is false the duration is 0, which jumps straight to the
            // target.
            animator.setDuration(animate ? Math.max(1, duration) : 0);
            animator.start();
        }
    }
}
