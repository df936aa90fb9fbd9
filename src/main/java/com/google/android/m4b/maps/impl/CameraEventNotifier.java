/*
 * Tracks whether a map camera is moving, from an animation or a touch, and tells the move-started,
 * move, canceled and idle listeners. Camera changes arrive through onCameraMove and
 * onCameraChangeFinished, which call threadChecker.b and hand the work to the executor; the rest
 * calls threadChecker.a. Each onMoveStarted raises changeCount, and a finish carries the count
 * read when it was posted, so a finish that runs after a newer start is dropped. Idle is reported
 * only when both motion and touch have ended.
 */
package com.google.android.m4b.maps.impl;

import android.os.RemoteException;
import android.util.Log;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class CameraEventNotifier {

  private static final String TAG = CameraEventNotifier.class.getSimpleName();

  /**
   * Set by every onMoveStarted and cleared only by a change-finished event that is not stale.
   */
  private boolean inMotion;
  /**
   * Set only by a start with reason 1 and cleared by onTouchEnd; it keeps idle from firing while a
   * touch lasts, even after the motion ends.
   */
  private boolean touchInProgress;

  /**
   * Counts starts; it is read and written only under the object's lock, because
   * onCameraChangeFinished reads it before the executor runs.
   */
  private int changeCount;
  // Used to coalesce identical consecutive events
  private int lastReason;

  private final Executor executor;
  private final com.google.android.m4b.maps.util.ThreadChecker threadChecker;

  private final Collection<com.google.android.m4b.maps.internal.IOnCameraMoveStartedListener> moveStartedListeners;

  private com.google.android.m4b.maps.internal.IOnCameraIdleListener idleListener;
  private com.google.android.m4b.maps.internal.IOnCameraMoveCanceledListener canceledListener;
  private com.google.android.m4b.maps.internal.IOnCameraMoveListener moveListener;
  private com.google.android.m4b.maps.internal.IOnCameraMoveStartedListener moveStartedListener;

  public CameraEventNotifier(Executor executor, com.google.android.m4b.maps.util.ThreadChecker threadChecker) {
    this.executor = executor;
    this.threadChecker = threadChecker;
    this.inMotion = false;
    this.touchInProgress = false;
    this.lastReason = -1;
    this.changeCount = 0;
    this.moveStartedListeners = new CopyOnWriteArrayList<com.google.android.m4b.maps.internal.IOnCameraMoveStartedListener>();
  }

  private final void onChangeFinished(int token) {
    threadChecker.a();

    // Finish events may arrive out of order.
    // In this case the change counter will be bigger than the token.
    // We disregard stale events based on the token/counter.
    synchronized (this) {
      // For example, a finish posted with token 3 runs after another start raised the count to 4;
      // since 3 < 4, it is ignored and the camera stays in motion.
      if (token < changeCount) {
        return;
      }
    }

    // A repeated finish for the same move lands here and is only logged, so idle fires once.
    if (!inMotion) {
      if (com.google.android.m4b.maps.util.LogUtil.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "onCameraChangeFinished called when camera is not in motion.");
      }
      return;
    }
    inMotion = false;
    notifyIdleIfStill();
  }

  private final boolean isMoving() {
    return inMotion || touchInProgress;
  }

  private final void notifyMove() {
    threadChecker.a();

    if (!inMotion) {
      return;
    }
    // Moves are not reported while the latest start had reason -4.
    if (lastReason == -4) {
      return;
    }
    if (moveListener != null) {
      try {
        moveListener.onCameraMove();
      } catch (RemoteException e) {
        throw new com.google.android.m4b.maps.model.RuntimeRemoteException(e);
      }
    }
  }

  private final void notifyIdleIfStill() {
    if (!isMoving()) {
      lastReason = -1; // reset such that there is no coalescing
      if (idleListener != null) {
        try {
          idleListener.onCameraIdle();
        } catch (RemoteException e) {
          throw new com.google.android.m4b.maps.model.RuntimeRemoteException(e);
        }
      }
    }
  }

  /**
   * Called when all touch actions are over, although the camera may still
   * be scrolling.
   */
  public final void onTouchEnd() {
    threadChecker.a();

    // A touch end with no touch in progress is logged and ignored, leaving the state unchanged.
    if (!touchInProgress) {
      if (com.google.android.m4b.maps.util.LogUtil.isLoggable(TAG, Log.WARN)) {
        Log.w(TAG, "onTouchEnd() called when no touch is in progress!");
      }
      return;
    }
    touchInProgress = false;
    notifyIdleIfStill();
  }

  public final void onMoveStarted(int reason) {
    boolean notifyActiveChanged = false;
    boolean notifyStateChanged = false;

    threadChecker.a();
    synchronized (this) {
      changeCount++;
    }
    // A start with the same reason as the last one notifies nobody: two starts with reason 2 in a
    // row report once, though the motion state still updates.
    if (lastReason != reason) {
      // Read before inMotion is set, so it is true only when a move was already under way, and
      // that move is then reported as canceled.
      notifyActiveChanged = isMoving();
      // Reason -4 can still cancel a running move but never announces a start.
      if (reason != -4) {
        notifyStateChanged = true;
      }
    }
    lastReason = reason;
    inMotion = true;
    if (reason == 1) {
      touchInProgress = true;
    }
    if (canceledListener != null && notifyActiveChanged) {
      try {
        canceledListener.onCameraMoveCanceled();
      } catch (RemoteException e) {
        throw new com.google.android.m4b.maps.model.RuntimeRemoteException(e);
      }
    }
    if (notifyStateChanged) {
      try {
        int state;
        // Only reasons 1 to 3 are mapped. Any other new reason except -4 throws, after the state
        // has been updated and the canceled listener called.
        switch (reason) {
          case 1:
            state = 1;
            break;
          case 2:
            state = 2;
            break;
          case 3:
            state = 3;
            break;
          default:
            throw new IllegalStateException("Unknown camera state");
        }
        // The collection's listeners hear first, then the single moveStartedListener; a
        // RemoteException from any of them stops the rest and is rethrown unchecked.
        for (com.google.android.m4b.maps.internal.IOnCameraMoveStartedListener listener : moveStartedListeners) {
          listener.onCameraMoveStarted(state);
        }
        if (moveStartedListener != null) {
          moveStartedListener.onCameraMoveStarted(state);
        }
      } catch (RemoteException e) {
        throw new com.google.android.m4b.maps.model.RuntimeRemoteException(e);
      }
    }
  }

  /**
   * Each setter replaces the one listener of its kind, and null turns its notifications off, since
   * every call site checks for null.
   */
  public final void setIdleListener(com.google.android.m4b.maps.internal.IOnCameraIdleListener listener) {
    threadChecker.a();
    idleListener = listener;
  }

  public final void setCanceledListener(com.google.android.m4b.maps.internal.IOnCameraMoveCanceledListener listener) {
    threadChecker.a();
    canceledListener = listener;
  }

  public final void setMoveListener(com.google.android.m4b.maps.internal.IOnCameraMoveListener listener) {
    threadChecker.a();
    moveListener = listener;
  }

  public final void setMoveStartedListener(com.google.android.m4b.maps.internal.IOnCameraMoveStartedListener listener) {
    threadChecker.a();
    moveStartedListener = listener;
  }

  public final void onCameraMove() {
    threadChecker.b();
    // The move is reported only if the camera is still in motion when the executor runs it.
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        notifyMove();
      }
    });
  }

  public final void onCameraChangeFinished() {
    threadChecker.b();
    final int token;
    synchronized (this) {
      // The token is taken now, on the calling thread, so any start that happens before the
      // executor runs makes it stale.
      token = changeCount; // Conceivably this could wrap around...
    }
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        onChangeFinished(token);
      }
    });
  }
}
