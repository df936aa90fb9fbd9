/*
 * Compile-time placeholder, not the screen. The real ui/MainActivity_.java cannot compile until the UI
 * issues bring ui/** into the build, yet AppConnectIntentService, which RtemApiClient calls, names
 * this class. pom.xml's antrun step compiles it into target/classes. Delete src/pending and that
 * javac line once ui/MainActivity_.java is compiled.
 */
package com.lordevik.rtem_mobile_android.ui;

public final class MainActivity_ extends android.app.Activity {
}
