package com.google.android.m4b.maps.bl;

import android.os.RemoteException;
import android.util.Log;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class bk {

  private static final String a = bk.class.getSimpleName();

  private boolean d;
  private boolean e;

  private int l;
  // Used to coalesce identical consecutive events
  private int f_3;

  private final Executor b;
  private final com.google.android.m4b.maps.p.o c;

  private final Collection<com.google.android.m4b.maps.c.am> k;

  private com.google.android.m4b.maps.c.aj g;
  private com.google.android.m4b.maps.c.ak h;
  private com.google.android.m4b.maps.c.al i;
  private com.google.android.m4b.maps.c.am j;

  public bk(Executor executor, com.google.android.m4b.maps.p.o threadChecker) {
    this.b = executor;
    this.c = threadChecker;
    this.d = false;
    this.e = false;
    this.f_3 = -1;
    this.l = 0;
    this.k = new CopyOnWriteArrayList<com.google.android.m4b.maps.c.am>();
  }

  private final void b(int token) {
    c.a();

    // Finish events may arrive out of order.
    // In this case the change counter will be bigger than the token.
    // We disregard stale events based on the token/counter.
    synchronized (this) {
      if (token < l) {
        return;
      }
    }

    if (!d) {
      if (com.google.android.m4b.maps.p.f.a(a, 3)) {
        Log.d(a, "onCameraChangeFinished called when camera is not in motion.");
      }
      return;
    }
    d = false;
    f();
  }

  private final boolean d() {
    return d || e;
  }

  private final void e() {
    c.a();

    if (!d) {
      return;
    }
    if (f_3 == -4) {
      return;
    }
    if (i != null) {
      try {
        i.a();
      } catch (RemoteException e) {
        throw new com.google.android.m4b.maps.model.r(e);
      }
    }
  }

  private final void f() {
    if (!d()) {
      f_3 = -1; // reset such that there is no coalescing
      if (g != null) {
        try {
          g.a();
        } catch (RemoteException e) {
          throw new com.google.android.m4b.maps.model.r(e);
        }
      }
    }
  }

  /**
   * Called when all touch actions are over, although the camera may still
   * be scrolling.
   */
  public final void a() {
    c.a();

    if (!e) {
      if (com.google.android.m4b.maps.p.f.a(a, 5)) {
        Log.w(a, "onTouchEnd() called when no touch is in progress!");
      }
      return;
    }
    e = false;
    f();
  }

  public final void a(int reason) {
    boolean notifyActiveChanged = false;
    boolean notifyStateChanged = false;

    c.a();
    synchronized (this) {
      l++;
    }
    if (f_3 != reason) {
      notifyActiveChanged = d();
      if (reason != -4) {
        notifyStateChanged = true;
      }
    }
    f_3 = reason;
    d = true;
    if (reason == 1) {
      e = true;
    }
    if (h != null && notifyActiveChanged) {
      try {
        h.a();
      } catch (RemoteException e) {
        throw new com.google.android.m4b.maps.model.r(e);
      }
    }
    if (notifyStateChanged) {
      try {
        int state;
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
        for (com.google.android.m4b.maps.c.am listener : k) {
          listener.a(state);
        }
        if (j != null) {
          j.a(state);
        }
      } catch (RemoteException e) {
        throw new com.google.android.m4b.maps.model.r(e);
      }
    }
  }

  public final void a(com.google.android.m4b.maps.c.aj listener) {
    c.a();
    g = listener;
  }

  public final void a(com.google.android.m4b.maps.c.ak listener) {
    c.a();
    h = listener;
  }

  public final void a(com.google.android.m4b.maps.c.al listener) {
    c.a();
    i = listener;
  }

  public final void a(com.google.android.m4b.maps.c.am listener) {
    c.a();
    j = listener;
  }

  public final void b() {
    c.b();
    b.execute(new Runnable() {
      @Override
      public final void run() {
        e();
      }
    });
  }

  public final void c() {
    c.b();
    final int token;
    synchronized (this) {
      token = l; // Conceivably this could wrap around...
    }
    b.execute(new Runnable() {
      @Override
      public final void run() {
        b(token);
      }
    });
  }
}
