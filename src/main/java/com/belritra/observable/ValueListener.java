/*
 * Receives the old and new value from ObservableValue; right after registration both arguments are
 * the current value.
 */
package com.belritra.observable;

public interface ValueListener<T> {

    public void onChanged(T oldValue, T newValue);

}
