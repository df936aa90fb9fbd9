package com.belritra.barcodepicker.settings;

/**
 * Maps a toggle state to an int; implementations decide its meaning.
 */
public interface Evaluator {
    int evaluate(ToggleState target);
}
