// Stand-in for the maps SDK's object wrapper interface (IObjectWrapper).
package com.google.android.m4b.maps.dynamic;

public interface IObjectWrapper {
}
