/*
 * An empty type with no state; ScanSettings holds it as its defaults.
 */
package com.belritra.barcodepicker.settings;

public class Defaults {
}
