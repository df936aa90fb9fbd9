/*
 * Placeholder, not the main screen. The real ui/MainActivity_.java cannot compile until the main-screen
 * issue brings it into the build, yet AppConnectIntentService, AppConnectActivity and LoginActivity
 * name this class. It starts a bare activity through an AndroidAnnotations-style intentBuilder.
 * pom.xml's antrun step compiles it into target/classes. Delete src/pending and that javac line once
 * ui/MainActivity_.java is compiled.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

public final class MainActivity_ extends Activity {

  public static MainActivity_.IntentBuilder intentBuilder(Context context) {
    return new MainActivity_.IntentBuilder(context);
  }

  public static class IntentBuilder extends ActivityIntentBuilder<MainActivity_.IntentBuilder> {

    public IntentBuilder(Context context) {
      super(context, MainActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }
  }
}
