package com.belritra.barcodepicker.viewfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.belritra.barcodepicker.core.ui.CameraView.HighlightType;
import com.belritra.barcodepicker.controls.LogoWatermark;
import com.belritra.barcodepicker.controls.DefaultLogoWatermark;
import com.belritra.barcodepicker.controls.TrackingLogoWatermark;
import com.belritra.display.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for viewfinders: keeps the two regions in relative units, the highlight colors and the
 * renderer. Subclasses draw only the outline inside bounds computed here.
 */
public abstract class ViewfinderBase {
    /** The context of the activity. */
    private final Context context;
    /** Drawn together with the viewfinder while drawing it is enabled. */
    protected LogoWatermark renderer;

    /**
     * Maps HighlightType values to color values.
     * Default is <code>HighlightType.DEFAULT -> Color.WHITE</code> and
     * <code>HighlightType.RECOGNIZED -> Color.rgb(57, 192, 204)</code>.
     */
    private final Map<HighlightType, Integer> colors;
    /** The width in pixels for the last set size. */
    private int width;
    /** The height in pixels for the last set size. */
    private int height;
    /** The bounds of the viewfinder in relative units on a wide display orientation */
    private RectF wideRegion;
    /** The bounds of the viewfinder in relative units on a narrow display orientation */
    private RectF narrowRegion;
    /** The radius (in dp) of the viewfinder's corners, default is 10 */
    private int cornerRadius;
    /** The width of the viewfinder's stroke, default is 1 */
    private int strokeWidth;
    /** This property defines whether or not the viewfinder is shown, default is true */
    private boolean showViewfinder;
    /** This property allows to temporarily disable drawing of the renderer, default is true */
    private boolean enabled = true;
    /** This property defines whether the viewfinder shows the recognized state */
    private boolean recognized;
    private final boolean inverted;


    /**
     * Every type asked for needs an entry in colors. A missing entry fails when the null is
     * unboxed to int.
     */
    public int getColor(HighlightType type) {
        return colors.get(type);
    }

    /**
     * Calculates the bounds of a view, depending on whether the display is vertically or horizontally oriented
     * (or inverted).
     */
    protected Rect getBounds() {
        // Regions are fractions of the last set size. The wide default on 1920x1080 gives left 96,
        // top 324, right 1824, bottom 756. Until setSize is called with real values, width and
        // height are 0 and the rect is empty.
        boolean sane = true;

        // Use the narrow region at display rotations of 0 and 180 degrees, and the wide region otherwise.
        boolean narrow = DisplayUtils.getDisplayRotation(context) == 0 ||
                DisplayUtils.getDisplayRotation(context) == 180;

        RectF region = new RectF(narrow ? this.narrowRegion : this.wideRegion);

        // The viewfinder must stay within the picker's view.
        if (region.left < 0.005f || region.right > 0.995) {
            Log.e("BelritraBarcodeScanner", "The viewfinder can't extend past the picker's view on " +
                    "either side of the x axis - resetting to defaults");
            sane = false;
        } else if (region.top < 0.03f || region.bottom > 0.97f) {
            Log.e("BelritraBarcodeScanner", "The viewfinder can't extend past the picker's view on " +
                    "either side of the y axis - resetting to defaults\"");
            region.bottom = 0.97f;
            sane = false;
        }

        if (!sane) {
            Log.e("BelritraBarcodeScanner", "Check your settings for the scanningHotSpot and viewfinder size and" +
                    " adjust them to fit within the picker's view.");
            // Both regions are replaced with the defaults, not just the one in use.
            resetRegions();
            // resetRegions assigns new objects, so the local must be read again.
            region = narrow ? this.narrowRegion : this.wideRegion;
        }

        // Casting to int truncates the scaled edges toward zero.
        return new Rect((int) (region.left * width), (int) (region.top * height),
                (int) (region.right * width), (int) (region.bottom * height));
    }

    /**
     * Returns whether drawing the renderer is enabled and the viewfinder is not inverted.
     *
     * @return True if the renderer can be drawn.
     */
    public boolean canRender() {
        return enabled && !inverted;
    }

    /**
     * The order matters here. setRendererType reads context and inverted, so they must be assigned
     * first. initialize clears and refills colors, so the map must exist first. Subclass overrides
     * of initialize run here, before the subclass constructor body. The copy is applied last so
     * its values replace the defaults.
     */
    public ViewfinderBase(Context context, boolean inverted, ViewfinderBase copy, int type) {
        this.context = context;
        this.inverted = inverted;
        setRendererType(type);

        colors =  new HashMap<HighlightType, Integer>();

        initialize();

        if (copy != null) {
            copy.copyTo(this);
        }
    }

    /**
     * Copies the show flag, colors, both regions and the recognized state. Corner radius, stroke
     * width and enabled keep the defaults from initialize. Regions are stored by reference, so
     * both viewfinders share the same RectF objects.
     */
    private void copyTo(ViewfinderBase target) {
        target.setShowViewfinder(showViewfinder);
        target.setColors(colors);
        target.setWideRegion(wideRegion);
        target.setNarrowRegion(narrowRegion);
        target.setRecognized(recognized);
    }

    /**
     * Convenience function to convert density independent pixels to pixels.
     *
     * @param dp DPs.
     * @return Pixels.
     */
    protected int toPixels(int dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public void setColors(Map<HighlightType, Integer> colors) {
        // Merges into the existing map: types not in the argument keep their current colors.
        this.colors.putAll(colors);
    }

    /**
     * Resets everything to defaults. Subclasses override setStrokeWidth and setColors, so their
     * state must be ready before this runs.
     */
    public void initialize() {
        setSize(0, 0);
        resetRegions();
        setShowViewfinder(true);
        setCornerRadius(10);
        setStrokeWidth(1);
        setRecognized(false);

        // The map is cleared and then refilled through setColors, so overrides of setColors see
        // the default colors.
        colors.clear();
        Map<HighlightType, Integer> colors = new HashMap<HighlightType, Integer>();
        colors.put(HighlightType.DEFAULT, Color.WHITE);
        colors.put(HighlightType.RECOGNIZED, Color.rgb(57, 192, 204));

        setColors(colors);
    }

    protected boolean isInverted() {
        return inverted;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The width of the viewfinder's stroke, default is 1
     * @param strokeWidth new width (in dp). Resolves to pixels internally.
     */
    public void setStrokeWidth(int strokeWidth) {
        // The value is stored in pixels, unlike the corner radius, which stays in dp.
        this.strokeWidth = toPixels(strokeWidth);
    }

    public void setCornerRadius(int cornerRadius) {
        // Kept in dp; subclasses convert it when drawing.
        this.cornerRadius = cornerRadius;
    }

    public void setWideRegion(RectF region) {
        this.wideRegion = region;
    }

    public void setNarrowRegion(RectF region) {
        this.narrowRegion = region;
    }

    private void resetRegions() {
        // Wide spans 90% of the width and narrow 60%, both the middle 40% of the height. Both pass
        // the range checks in getBounds.
        this.wideRegion = new RectF(0.050000012f, 0.3f, 0.95f, 0.7f);
        this.narrowRegion = new RectF(0.19999999f, 0.3f, 0.8f, 0.7f);
    }

    public final void draw(Canvas canvas) {
        // Computed once per frame so the renderer and the outline use the same rect, even if
        // getBounds resets the regions.
        Rect bounds = getBounds();
        if (this.enabled) {
            renderer.draw(context, canvas, width, height, bounds);
        }
        if (showViewfinder) {
            drawViewfinder(context, canvas, bounds);
        }
    }

    /**
     * Draws the viewfinder on a canvas.
     *
     * @param context Context of the activity.
     * @param canvas The canvas to draw the viewfinder on.
     * @param bounds The bounding rect to draw the viewfinder in.
     */
    abstract void drawViewfinder(Context context, Canvas canvas, Rect bounds);

    /**
     * This property defines whether the viewfinder shows the recognized state
     */
    public void setRecognized(boolean recognized) {
        this.recognized = recognized;
    }

    protected boolean isRecognized() {
        return recognized;
    }

    /**
     * Chooses the renderer drawn together with the viewfinder.
     *
     * @param type 3 selects the tracking renderer, 2 and 4 the tracking renderer with its flag set,
     *             any other value the default renderer.
     */
    public void setRendererType(int type) {
        // Replaces any previous renderer. The constructor calls this before colors exist, so it
        // must not depend on them.
        if (type == 3) {
            renderer = new TrackingLogoWatermark(context, false);
        } else if (type == 2 || type == 4) {
            renderer = new TrackingLogoWatermark(context, true);
        } else {
            renderer = new DefaultLogoWatermark(context, inverted);
        }
    }

    /**
     * This property defines whether or not the viewfinder is shown, default is true
     *
     * @param showViewfinder True if viewfinder should be shown.
     */
    public void setShowViewfinder(boolean showViewfinder) {
        this.showViewfinder = showViewfinder;
    }

    public RectF getWideRegion() {
        return wideRegion;
    }

    public RectF getNarrowRegion() {
        return narrowRegion;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }
}
