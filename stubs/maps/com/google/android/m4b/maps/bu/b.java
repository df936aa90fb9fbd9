// Stand-in for the maps SDK's object wrapper interface (IObjectWrapper), under its internal name.
package com.google.android.m4b.maps.bu;

public interface b {
}
