/*
 * Builds and runs a tile-based map view on top of the ao superclass, and exposes its tile layers,
 * camera, gesture, overlay and indoor helpers through the t interface. The static create method
 * builds the shared pieces from a MapContext and hands them to the private constructor: the tile
 * factory, tile manager, provider registry, indoor manager and a TileLayerFactory. The constructor
 * wires those pieces together and adds the layer group and tile layer manager as layers.
 * setMapType, setMapStyle and refreshStyle share the mapType, pendingStyle, currentStyle and
 * tileType fields. setMapType swaps the type-specific layer and then calls refreshStyle, which
 * rebuilds the base layer only when the effective style or tile type has changed.
 */
package com.google.android.m4b.maps.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.m4b.maps.ah.Style;
import com.google.android.m4b.maps.ap.RenderMode;
import com.google.android.m4b.maps.ap.Layer;
import com.google.android.m4b.maps.ap.ao;
import com.google.android.m4b.maps.ap.IndoorLayer;
import com.google.android.m4b.maps.ap.w;
import com.google.android.m4b.maps.camera.ac;
import com.google.android.m4b.maps.camera.ak;
import com.google.android.m4b.maps.camera.LifecycleListener;
import com.google.android.m4b.maps.camera.RenderState;
import com.google.android.m4b.maps.camera.MapContext;
import com.google.android.m4b.maps.camera.MapOptions;
import com.google.android.m4b.maps.impl.CameraController;
import com.google.android.m4b.maps.impl.CameraEventNotifier;
import com.google.android.m4b.maps.camera.HoverHandler;
import com.google.android.m4b.maps.camera.DeferredRunner;
import com.google.android.m4b.maps.camera.v;
import com.google.android.m4b.maps.camera.z;
import com.google.android.m4b.maps.internal.au;
import com.google.android.m4b.maps.internal.aw;
import com.google.android.m4b.maps.R;
import com.google.android.m4b.maps.model.LatLngBounds;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public class TileMapView extends ao implements t {
  private static final String logTag = TileMapView.class.getSimpleName();
  
  private final Context context;
  private final com.google.android.m4b.maps.r.ResourceCache resourceCache;
  private final com.google.android.m4b.maps.ao.MapEnvironment mapEnvironment;
  private final com.google.android.m4b.maps.ao.TileFactory tileFactory;
  private final RenderState renderState;
  private final com.google.android.m4b.maps.ap.TileManager tileManager;
  private final com.google.android.m4b.maps.view.PropertiesObserver propertiesObserver;
  private final com.google.android.m4b.maps.ap.TileProviderRegistry tileProviderRegistry;
  private final TileLayerManager tileLayerManager;
  private final OverlayController overlayController;
  private final DeferredRunner deferredRunner;
  private final GestureHandler gestureHandler;
  private final com.google.android.m4b.maps.view.CameraControllerImpl cameraController;
  private final TileLayerFactory styleFactory;
  private final com.google.android.m4b.maps.view.OverlayManager overlayManager;
  private final com.google.android.m4b.maps.view.IndoorManager indoorManager;
  private final LifecycleListener lifecycleListener;
  private final com.google.android.m4b.maps.impl.TileSource tileSource;

  private com.google.android.m4b.maps.util.ThreadChecker threadChecker;

  private final com.google.android.m4b.maps.view.LayerGroup layerGroup;

  private HoverHandler hoverHandler;
  
  /**
   * Holds the last code passed to setMapType. It starts at 1, the only code for which refreshStyle
   * applies pendingStyle, and m() replays it.
   */
  private int mapType = 1;

  /**
   * The map type the current base style layer was built for.
   */
  private com.google.android.m4b.maps.ah.TileType tileType = com.google.android.m4b.maps.ah.TileType.a;

  /**
   * Receives the b events from tileOverlayCallback. updateTileListener detaches that callback once
   * both this field and viewListener are null.
   */
  private au overlayListener;

  /**
   * Receives the a events from tileOverlayCallback.
   */
  private aw viewListener;

  /**
   * Non-null exactly while a(true) has added this layer. a(false) removes the layer and clears the
   * field.
   */
  private Layer scaleBarLayer;

  /**
   * Holds the copy that c(true) builds from D(). refreshStyle rebuilds it by calling c(false) and
   * then c(true).
   */
  private Layer styleLayer;

  /**
   * Holds the single layer that setMapType adds for a type other than TileType.a. Each call to
   * setMapType replaces it.
   */
  private Layer mapTypeLayer;

  /**
   * Holds the style config from create. When it is non-null and its a() is true, setMapType
   * ignores the requested code and uses the holder's type with AMBIENT mode.
   */
  private ac tileProviderHolder;

  private IndoorLayer indoorLayer;

  private final ao.b tileOverlayCallback;

  /**
   * pendingStyle keeps the last string given to setMapStyle. currentStyle is the style actually
   * built into the base layer and is null whenever mapType is not 1.
   */
  private String pendingStyle = null;
  private String currentStyle = null;

  /**
   * Builds tile layers from one tile source and tile factory. The methods that call applyStyle put
   * the factory's styleName on top, so a null or empty styleName leaves their layers unstyled.
   */
  static class TileLayerFactory {

    final com.google.android.m4b.maps.impl.TileSource tileSource;
    final com.google.android.m4b.maps.ao.TileFactory tileFactory;
    final String styleName;
    final com.google.android.m4b.maps.view.IndoorManager indoorManager;

    TileLayerFactory(com.google.android.m4b.maps.impl.TileSource tileSource, com.google.android.m4b.maps.ao.TileFactory tileFactory,
        String styleName, com.google.android.m4b.maps.view.IndoorManager indoorManager) {
      this.tileSource = tileSource;
      this.tileFactory = tileFactory;
      this.styleName = styleName;
      this.indoorManager = indoorManager;
    }

    /**
     * Delegates to createRasterLayer, so the default layer is a TileType.f raster with styleName
     * applied.
     */
    public com.google.android.m4b.maps.ap.TileLayer createDefaultLayer(Resources res) {
      return createRasterLayer(res);
    }

    public com.google.android.m4b.maps.ap.TileLayer createTileLayer(com.google.android.m4b.maps.ah.TileType mapType, Resources res) {
      // Goes through TileLayer.b and applies no style, whereas createTypedLayer uses TileLayer.a.
      return com.google.android.m4b.maps.ap.TileLayer.b(mapType, res, tileSource, tileFactory);
    }

    public com.google.android.m4b.maps.ap.TileLayer createStyledLayer(com.google.android.m4b.maps.ah.TileType mapType, Resources res,
        String overrideStyle) {
      // An override style is only accepted for TileType.a tiles. The factory's own style name is applied
      // either way.
      com.google.android.m4b.maps.util.Preconditions.checkState(overrideStyle == null || mapType == com.google.android.m4b.maps.ah.TileType.a,
          "Invalid attempt to add styling to non-BASE tiles.");
      com.google.android.m4b.maps.ap.TileLayer layer =
          com.google.android.m4b.maps.ap.TileLayer.a(mapType, res, tileSource, tileFactory, overrideStyle);
      applyStyle(layer, styleName);
      return layer;
    }

    /**
     * Passes source.k() into the new layer, so the copy depends on the layer D() returns at the
     * moment c(true) runs.
     */
    public com.google.android.m4b.maps.ap.TileLayer createStyledCopy(com.google.android.m4b.maps.ap.TileLayer source, Resources res,
        String overrideStyle) {
      // The copy is always built as TileType.a, whatever type the source layer had.
      com.google.android.m4b.maps.ap.TileLayer layer = com.google.android.m4b.maps.ap.TileLayer.a(
          source.k(), com.google.android.m4b.maps.ah.TileType.a, res, tileSource, tileFactory, overrideStyle);
      applyStyle(layer, styleName);
      return layer;
    }

    /**
     * Casts the result of TileLayer.a to IndoorLayer and builds it from indoorManager.e().
     */
    public IndoorLayer createIndoorLayer(Resources res) {
      return (IndoorLayer) com.google.android.m4b.maps.ap.TileLayer.a(res, indoorManager.e(),
          tileSource, tileFactory);
    }

    public com.google.android.m4b.maps.ap.TileLayer createTypedLayer(com.google.android.m4b.maps.ah.TileType mapType, Resources res) {
      return com.google.android.m4b.maps.ap.TileLayer.a(mapType, res, tileSource, tileFactory);
    }

    public com.google.android.m4b.maps.ap.RasterLayer createRasterLayer(Resources res) {
      com.google.android.m4b.maps.ap.RasterLayer layer = com.google.android.m4b.maps.ap.TileLayer.a(res,
          com.google.android.m4b.maps.ah.TileType.f, tileSource, tileFactory);
      applyStyle(layer, styleName);
      return layer;
    }
    
  }

  /**
   * Attaches tileOverlayCallback only while at least one of the two listeners is set, and passes
   * null otherwise. For example, clearing overlayListener while viewListener is still set keeps
   * the callback attached.
   */
  private void updateTileListener() {
    if (overlayListener == null && viewListener == null) {
      a((ao.b) null);
    } else {
      a(tileOverlayCallback);
    }
  }

  @Override
  public boolean canScrollVertically(int direction) {
	  // Ignores direction and returns the superclass's y(), as canScrollHorizontally also does.
	  return y();
  }

  @Override
  public boolean canScrollHorizontally(int direction) {
	  return y();
  }

  /**
   * Field assignments are spread through the body. The tile manager is configured before
   * OverlayController and LayerGroup receive it, and the registry gets its callback before the
   * tile manager receives the registry.
   */
  private TileMapView(Context context, Resources resources,
      com.google.android.m4b.maps.ap.TileManager tileManager, com.google.android.m4b.maps.ap.TileProviderRegistry tileProviderRegistry,
      TileLayerFactory styleFactory,
      com.google.android.m4b.maps.view.IndoorManager indoorManagerImpl, ScheduledExecutorService executor, View touchView,
      MapOptions options, String style, boolean staticMap,
      TextView scaleBarView, com.google.android.m4b.maps.impl.LayerParams layerParams, com.google.android.m4b.maps.util.ThreadChecker threadChecker,
      RenderState renderState, com.google.android.m4b.maps.r.ResourceCache resourceCache,
      LifecycleListener lifecycleListener, final com.google.android.m4b.maps.impl.TileSource tileSource,
      com.google.android.m4b.maps.ao.TileFactory tileFactory, com.google.android.m4b.maps.ao.MapEnvironment mapEnvironment,
      ac styleConfig, CameraEventNotifier cameraStateNotifier) {
    super(context, resources, scaleBarView, options.e(),
        tileSource, tileFactory, styleConfig);
    this.tileSource = tileSource;
    this.context = context;
    this.resourceCache = resourceCache;
    this.mapEnvironment = mapEnvironment;
    this.tileFactory = tileFactory;
    this.threadChecker = threadChecker;
    this.renderState = renderState;

    this.tileManager = tileManager;
    this.tileManager.a(67.5f);

    overlayController = new OverlayController(this.tileManager, this);

    a(this.tileManager);
    i(true);
    // Passes the inverse of staticMap to j. The teardown method a() later calls j(false).
    j(!staticMap);

    this.tileProviderRegistry = tileProviderRegistry;
    // Registers a fresh TileProviderCallback before the registry is handed to the tile manager.
    this.tileProviderRegistry.a(new TileProviderCallback());

    this.tileManager.a(tileProviderRegistry);
    this.tileLayerManager = new TileLayerManager(this, executor, tileFactory);

    layerGroup = com.google.android.m4b.maps.view.LayerGroup.a(this, overlayController, threadChecker);

    hoverHandler = new HoverHandler(this, layerGroup);
    // hoverHandler is also the accessibility delegate. The hover dispatch, rotate/zoom and
    // orientation overrides all call into it.
    ViewCompat.setAccessibilityDelegate(this, hoverHandler);
    
    Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    cameraController = new com.google.android.m4b.maps.view.CameraControllerImpl(this, overlayController, mainThreadHandler,
        cameraStateNotifier);

    this.propertiesObserver = new com.google.android.m4b.maps.view.PropertiesObserver(this);

    overlayManager = com.google.android.m4b.maps.view.OverlayManager.a(this, layerParams, lifecycleListener);
    this.indoorManager = indoorManagerImpl;
    this.styleFactory = styleFactory;
    this.tileProviderHolder = styleConfig;
    this.lifecycleListener = lifecycleListener;

    // With a non-empty style, an initial TileType.a base layer is added with no override. The
    // factory holds the same style name, so applyStyle still styles this layer.
    if (!com.google.android.m4b.maps.util.Strings.isNullOrEmpty(style)) {
      a(styleFactory.createStyledLayer(com.google.android.m4b.maps.ah.TileType.a, getResources(), null));
    }

    Executor migrateExecutor = com.google.android.m4b.maps.util.p.a();
    gestureHandler = new GestureHandler(this, touchView, options.a(),
        migrateExecutor, renderState);

    // Maps superclass point events to the two listeners: a goes to viewListener and b goes to
    // overlayListener, each converted with toLatLng. A RemoteException is rethrown as the
    // unchecked RuntimeRemoteException because the callback methods cannot throw it.
    tileOverlayCallback = new ao.b() {

      @Override
      public final void a(com.google.android.m4b.maps.ay.GeoPoint point) {
        if (viewListener != null) {
          try {
            viewListener.a(point.toLatLng());
          } catch (RemoteException e) {
            throw new com.google.android.m4b.maps.model.RuntimeRemoteException(e);
          }
        }
      }

      @Override
      public final void b(com.google.android.m4b.maps.ay.GeoPoint point) {
        if (overlayListener != null) {
          try {
            overlayListener.a(point.toLatLng());
          } catch (RemoteException e) {
            throw new com.google.android.m4b.maps.model.RuntimeRemoteException(e);
          }
        }
      }
    };

    // Calls the superclass a(true, false) directly, which bypasses this class's override, so
    // hoverHandler.c() does not run on this path. b() triggers it through deferredRunner.a().
    deferredRunner = new DeferredRunner(new Runnable() {

      @Override
      public final void run() {
        TileMapView.super.a(true, false);
      }
    });

    // When v.a_2.a() is true the resource is never read and isTablet is false, so the t value is
    // used.
    boolean isTablet = com.google.android.m4b.maps.v.a_2.a() ? false : resources.getBoolean(R.bool.maps_is_tablet);
    a(isTablet ? com.google.android.m4b.maps.aw.c.u : com.google.android.m4b.maps.aw.c.t);
    // The layer group is added before the tile layer manager.
    a(layerGroup.c());
    // The cast picks the Layer overload for the layer manager.
    a((Layer) tileLayerManager);
  }

  /**
   * Builds the collaborators the constructor needs. The same TileFactory and TileSource instances
   * go both into the TileLayerFactory and to the view itself, so layers and view draw from one
   * source.
   */
  public static t create(MapContext context,
      ScheduledExecutorService executor, View gestureView,
      MapOptions options, String style, boolean staticMap, TextView scaleBarView,
      com.google.android.m4b.maps.impl.LayerParams params, LifecycleListener lifecycleListener,
      ac styleConfig, CameraEventNotifier cameraStateNotifier) {
    Context mapContext = context.getContext();
    Resources resources = context.getResources();
    final com.google.android.m4b.maps.r.ResourceCache resourceCache =
        context.getMapResources().getResourceCache();
    com.google.android.m4b.maps.impl.TileSource tileSource = context.getTileSource();
    com.google.android.m4b.maps.ao.TileFactory tileFactory =
        new com.google.android.m4b.maps.ao.TileFactory(mapContext, tileSource,
            context.getMapResources(), context.getThreadChecker());
    
    com.google.android.m4b.maps.ao.MapEnvironment mapEnvironment = com.google.android.m4b.maps.ao.MapEnvironment.a;
    com.google.android.m4b.maps.view.e.a(context, tileFactory, mapEnvironment);
    
    com.google.android.m4b.maps.ap.TileManager tileManager = new com.google.android.m4b.maps.ap.TileManager(context.getResources());
    com.google.android.m4b.maps.ap.TileProviderRegistry tileProviderRegistry =
        new com.google.android.m4b.maps.ap.TileProviderRegistry(resourceCache);

    Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    com.google.android.m4b.maps.view.IndoorManager indoorManagerImpl = com.google.android.m4b.maps.view.IndoorManager.a(
        com.google.android.m4b.maps.af.h.a(), mainThreadHandler, lifecycleListener);

    TileLayerFactory styleFactory = new TileLayerFactory(
        tileSource, tileFactory, style, indoorManagerImpl);

    // Prepares TileType.h through o.a when a style is given. For a non-null styleConfig it also
    // prepares the holder's type, each with a null style argument.
    if (!com.google.android.m4b.maps.util.Strings.isNullOrEmpty(style)) {
      com.google.android.m4b.maps.ap.o.a(com.google.android.m4b.maps.ah.TileType.h, mapContext, resources, resourceCache,
          tileSource, mapEnvironment, context.getRenderState(), null);
    }
    if (styleConfig != null) {
      com.google.android.m4b.maps.ap.o.a(a(styleConfig), mapContext, resources, resourceCache,
          tileSource, mapEnvironment, context.getRenderState(), null);
    }

    return new TileMapView(mapContext, resources,
        tileManager, tileProviderRegistry, styleFactory, indoorManagerImpl, executor,
        gestureView, options, style, staticMap, scaleBarView, params,
        context.getThreadChecker(), context.getRenderState(), resourceCache, lifecycleListener, tileSource,
        tileFactory, mapEnvironment, styleConfig, cameraStateNotifier);
  }
  
  /**
   * A null or empty style leaves the layer untouched. Otherwise a Style built from the name is set
   * on the layer.
   */
  private static void applyStyle(com.google.android.m4b.maps.ap.TileLayer layer, String style) {
    if (!com.google.android.m4b.maps.util.Strings.isNullOrEmpty(style)) {
      layer.a(new Style.Builder()
          .a(style).build());
    }
  }
  
  /**
   * Tears down in order: indoor off first, so its layer is removed while indoorManager is still in
   * use. Then j(false) and tileFactory.c() run, and the superclass teardown comes last.
   */
  @Override
  public final void a() {
    setIndoorEnabled(false);
    j(false);
    tileFactory.c();
    super.a();
  }

  @Override
  public final void a(float level) {
    this.tileManager.b(level);
  }

  @Override
  public final void a(LatLngBounds bounds) {
    this.tileManager.a(bounds);
  }

  @Override
  public final void a(float rotateDegreesPerSecond,
      float zoomLevelsPerSecond) {
    // hoverHandler.c() runs before the superclass handles the rate change.
    hoverHandler.c();
    super.a(rotateDegreesPerSecond, zoomLevelsPerSecond);
  }

  @Override
  public final void b() {
    // overlayManager.a() runs first, then the deferred superclass call.
    overlayManager.a();
    deferredRunner.a();
  }

  @Override
  public final void a(t.a_2 listener) {
    // A null listener clears the superclass listener. Otherwise the listener is wrapped in a
    // DelegatingMapListener.
    if (listener == null) {
      a((ao.a_2) null);
    } else {
      a(new DelegatingMapListener(listener));
    }
  }

  @Override
  public final void a(au listener) {
    this.overlayListener = listener;
    updateTileListener();
  }

  @Override
  public final void a(aw listener) {
    this.viewListener = listener;
    updateTileListener();
  }

  /**
   * Example with layer 4 and no active holder: the type becomes TileType.d with HYBRID mode. Any
   * old type layer is removed, a new one is built with createTileLayer and added, and mapType
   * becomes 4. refreshStyle then clears the style and picks b_4 or a depending on renderState.c().
   */
  @Override
  public final void setMapType(int layer) {
    com.google.android.m4b.maps.ah.TileType platformLayer;
    RenderMode renderMode;
    if (tileProviderHolder != null && tileProviderHolder.a()) {
      platformLayer = a(tileProviderHolder);
      renderMode = RenderMode.AMBIENT;
    } else {
      switch (layer) {
      // The default case covers 1 and any unknown code: TileType.a with NORMAL rendering.
      default:
        platformLayer = com.google.android.m4b.maps.ah.TileType.a;
        renderMode = RenderMode.NORMAL;
        break;
      case 3:
        platformLayer = com.google.android.m4b.maps.ah.TileType.e_3;
        renderMode = RenderMode.TERRAIN;
        break;
      // Codes 2 and 4 share TileType.d and differ only in render mode. Code 0 adds no platform layer.
      case 2:
        platformLayer = com.google.android.m4b.maps.ah.TileType.d;
        renderMode = RenderMode.RASTER_ONLY;
        break;
      case 4:
        platformLayer = com.google.android.m4b.maps.ah.TileType.d;
        renderMode = RenderMode.HYBRID;
        break;
      case 0:
        platformLayer = null;
        renderMode = RenderMode.RASTER_ONLY;
        break;
      }
    }
    // The old type layer is always removed first, so at most one mapTypeLayer is attached at a
    // time.
    if (mapTypeLayer != null) {
      b(mapTypeLayer);
      mapTypeLayer = null;
    }
    // TileType.a and null never get a type layer here; the base layer comes from refreshStyle.
    if (platformLayer != null && platformLayer != com.google.android.m4b.maps.ah.TileType.a) {
      // When the type equals the holder's type, the layer is built with createTypedLayer rather
      // than createTileLayer.
      if (tileProviderHolder != null && platformLayer == a(tileProviderHolder)) {
        mapTypeLayer = styleFactory.createTypedLayer(platformLayer, getResources());
      } else {
        mapTypeLayer = styleFactory.createTileLayer(platformLayer, getResources());
      }
      a(mapTypeLayer);
    }
    // mapType is recorded before refreshStyle runs, because refreshStyle reads it to choose the
    // style and tile type.
    this.mapType = layer;
    a(platformLayer, renderMode);

    refreshStyle();
  }

  @Override
  public final void b(float metersPerDpPerSecond) {
    this.tileManager.c(metersPerDpPerSecond);
  }

  @Override
  public final void setOnPoiClickListener(com.google.android.m4b.maps.internal.IOnPoiClickListener listener) {
    // A null listener clears the POI callback on C().i(). Otherwise the listener is wrapped in a
    // PoiClickForwarder.
    if (listener == null) {
      C().i().a((w.a_2) null);
    } else {
      C().i().a(new PoiClickForwarder(listener));
    }
  }

  @Override
  public final void setMapStyle(String style) {
    // The style is stored even when mapType is not 1, and it takes effect once setMapType(1)
    // reaches refreshStyle.
    pendingStyle = style;
    refreshStyle();
  }

  /**
   * Example: switching to map type 2 while renderState.c() is true yields a null style and
   * TileType.b_4. This differs from the starting null style and TileType.a, so the base layer is
   * rebuilt. Repeating the call changes nothing and does no work.
   */
  private void refreshStyle() {
    // A style only applies to map type 1. Other types use TileType.b_4 tiles when renderState.c() is
    // true, otherwise TileType.a.
    String newStyle = (mapType == 1) ? pendingStyle : null;
    com.google.android.m4b.maps.ah.TileType newTileType = com.google.android.m4b.maps.ah.TileType.a;
    if (mapType != 1 && renderState.c()) {
      newTileType = com.google.android.m4b.maps.ah.TileType.b_4;
    }
    // If there was an actual change to the tile type or style, update the style layer.
    if (!com.google.android.m4b.maps.util.Objects.equal(currentStyle, newStyle) || tileType != newTileType) {
      currentStyle = newStyle;
      tileType = newTileType;
      // Prepares resources for the new tile type and style through o.a before the layer is built,
      // the same call create makes up front.
      com.google.android.m4b.maps.ap.o.a(tileType,
          context, getResources(), resourceCache, tileSource,
          mapEnvironment, renderState, newStyle);
      a(styleFactory.createStyledLayer(tileType, getResources(), newStyle));
      // An existing styleLayer copy is rebuilt from the new D() and currentStyle. Without the
      // toggle it would keep the previous style.
      if (styleLayer != null) {
        c(false);
        c(true);
      }
      // v() runs after every rebuild and is skipped when nothing changed.
      v();
    }
  }

  @Override
  public final boolean setIndoorEnabled(boolean on) {
    // Returns false when there is no indoor manager. When the current state already matches the
    // request it returns that state without doing anything.
    if (indoorManager == null) {
      return false;
    } else if (hasIndoorLayer() == on) {
      return on;
    }
    if (on) {
      // Enabling adds a layer only when indoorManager.a() is true. The return value comes from
      // indoorManager.d(), not from indoorLayer.
      if (indoorManager.a()) {
        indoorLayer = styleFactory.createIndoorLayer(getResources());
        a((Layer) indoorLayer);
      }
    } else {
      // Disabling first clears the registry's a_2 callback, then removes the layer, calls p() on
      // it and drops it. indoorManager.b() runs last.
      tileProviderRegistry.a((com.google.android.m4b.maps.ap.TileProviderRegistry.a_2) null);
      b(indoorLayer);
      indoorLayer.p();
      indoorLayer = null;
      indoorManager.b();
    }
    return hasIndoorLayer();
  }

  @Override
  public final boolean a(boolean show) {
    // Repeated calls with the same flag do nothing, and the method returns the requested flag
    // rather than whether anything changed. c behaves the same way.
    if (show) {
      if (scaleBarLayer == null) {
        scaleBarLayer = styleFactory.createDefaultLayer(getResources());
        a(scaleBarLayer);
      }
    } else {
      if (scaleBarLayer != null) {
        b(scaleBarLayer);
        scaleBarLayer = null;
      }
    }
    return show;
  }

  @Override
  public final boolean c(boolean show) {
    if (show) {
      if (styleLayer == null) {
        String style = currentStyle;
        // Building the copy from currentStyle makes it match the style refreshStyle last applied
        // to the base layer.
        styleLayer = styleFactory.createStyledCopy(D(), getResources(), style);
        a(styleLayer);
      }
    } else {
      if (styleLayer != null) {
        b(styleLayer);
        styleLayer = null;
      }
    }
    return show;
  }

  private boolean hasIndoorLayer() {
    // Reports indoor state from indoorManager.d() and is false when there is no manager.
    return indoorManager != null && indoorManager.d();
  }
  
  @Override
  public final com.google.android.m4b.maps.ap.ag c() {
    return C().g();
  }

  @Override
  public final View getView() {
    return this;
  }

  @Override
  public final CameraController e() {
    return cameraController;
  }

  @Override
  public final v.a_2 f() {
    return layerGroup;
  }

  @Override
  public final z g() {
    return tileLayerManager;
  }

  @Override
  public final com.google.android.m4b.maps.impl.x.a_2 h() {
    return propertiesObserver;
  }

  @Override
  public final com.google.android.m4b.maps.impl.e i() {
    return indoorManager;
  }

  @Override
  public final ak j() {
    return gestureHandler;
  }

  @Override
  public final void k() {
    com.google.android.m4b.maps.ap.o.c();
  }

  @Override
  public final void m() {
    // Replays setMapType with the stored code so the holder-derived type and mode are
    // re-evaluated. Without a holder this does nothing.
    if (tileProviderHolder != null) {
      setMapType(mapType);
    }
  }
  
  @Override
  public final ac l() {
    return tileProviderHolder;
  }

  @Override
  public final void a(final boolean orientationChanged, boolean equalizeWeights) {
    // hoverHandler.c() runs before the superclass does its work; the rotate/zoom override above
    // follows the same order.
    hoverHandler.c();
    super.a(orientationChanged, equalizeWeights);
  }
  
  @Override
  public boolean dispatchHoverEvent(MotionEvent event) {
    // The hover handler gets the event first, and the superclass sees it only when the handler
    // does not consume it.
    return hoverHandler.dispatchHoverEvent(event) ? true : super.dispatchHoverEvent(event);
  }

  @Override
  public final void n() {
    // The superclass runs first, then lifecycleListener.f() is notified.
    super.n();
    lifecycleListener.f();
  }

  @Override
  public final void o() {
    tileManager.e();
  }

}
