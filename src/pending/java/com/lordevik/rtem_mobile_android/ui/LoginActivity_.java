/*
 * Compile-time placeholder, not the screen. The real ui/LoginActivity_.java cannot compile until the UI
 * issues bring ui/** into the build, yet AppConnectIntentService, which RtemApiClient calls, names
 * this class. pom.xml's antrun step compiles it into target/classes. Delete src/pending and that
 * javac line once ui/LoginActivity_.java is compiled.
 */
package com.lordevik.rtem_mobile_android.ui;

public final class LoginActivity_ extends android.app.Activity {
}
