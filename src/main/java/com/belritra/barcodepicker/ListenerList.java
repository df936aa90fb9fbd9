/*
 * Keeps listeners of one type in insertion order, without duplicates.
 */
package com.belritra.barcodepicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners of one kind, used on the engine thread only. Null and an already added listener are
 * ignored, and getAll returns a copy, so a listener may remove itself while the list is walked.
 */
public class ListenerList<T> {
    private final List<T> listeners = new ArrayList<T>();

    public void add(T listener) {
        // contains uses equals, so two equal listeners count as one and the first added keeps its
        // place.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void remove(T listener) {
        // Removing a listener that is not in the list changes nothing.
        listeners.remove(listener);
    }

    public List<T> getAll() {
        return new ArrayList<T>(listeners);
    }

    public boolean isEmpty() {
        return listeners.isEmpty();
    }

    public void clear() {
        listeners.clear();
    }
}
