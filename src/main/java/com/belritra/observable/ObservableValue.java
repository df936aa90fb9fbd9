/*
 * Holds one value and notifies registered listeners with the old and new value whenever setValue
 * changes it, judged by equals. The listener list keeps registration order and is guarded by one
 * lock in all three list methods. A newly added listener is called at once, with the current value
 * as both arguments.
 */
package com.belritra.observable;

import java.util.ArrayList;

public class ObservableValue<T> {

    private final ArrayList<ValueListener<T>> mListeners = new ArrayList<ValueListener<T>>();

    private T mValue;

    public ObservableValue(T initialValue) {
        mValue = initialValue;
    }

    public T getValue() {
        return mValue;
    }

    public void setValue(T value) {
        // Two nulls, or equal non-null values, change nothing and notify no one.
        if (value == null && mValue == null) {
            return;
        } else if (value != null && mValue != null && value.equals(mValue)) {
            return;
        }

        // The value is replaced before the lock is taken; only the notification loop is
        // synchronized, and listeners run while the lock is held.
        T oldValue = mValue;
        mValue = value;

        synchronized (mListeners) {
            for (ValueListener<T> listener : mListeners) {
                listener.onChanged(oldValue, value);
            }
        }
    }

    public boolean addListener(ValueListener<T> listener) {
        synchronized (mListeners) {
            // Duplicates are detected by identity, whereas removeListener goes through
            // ArrayList.remove, which uses equals and removes only the first match.
            for (ValueListener<T> l : mListeners) {
                if (l == listener) {
                    return false;
                }
            }
            mListeners.add(listener);
            listener.onChanged(mValue, mValue);
        }
        return true;
    }

    public boolean removeListener(ValueListener<T> listener) {
        synchronized (mListeners) {
            return mListeners.remove(listener);
        }
    }

}
