/*
 * Gives scan feedback by vibrating and by playing one of two sounds, a normal beep or a tracking
 * beep. The constructor fetches the audio and vibrator services, records the vibrate permission
 * and loads both sounds into a sound pool that is created on demand. Each play method then checks
 * its enabled flag, the loaded sound id and the ringer mode. release frees the pool and zeroes the
 * ids, so a later loadSounds call rebuilds both.
 */
package com.belritra.barcodepicker.core.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import com.belritra.display.ResourceLookup;

/**
 * This class holds the feedback mechanism as well as playing the sound.
 */
public class Feedback {

  private final AudioManager audioManager;
  private boolean beepEnabled = true;
  private boolean vibrateEnabled = true;
  private SoundPool soundPool = null;
  private Vibrator vibrator = null;
  /**
   * Holds the checkPermission result; vibrate() requires PERMISSION_GRANTED.
   */
  private int vibratePermission = PackageManager.PERMISSION_GRANTED;
  /**
   * A sound id of 0 means not loaded: the play methods skip a zero id, and loadSounds only reloads
   * ids that are still zero.
   */
  private int beepSoundId = 0;
  private int trackingBeepSoundId = 0;
  /**
   * Vibration length in milliseconds.
   */
  private long vibrateDuration = 300L;

  public Feedback(Context context) {
    audioManager = (AudioManager) (context.getSystemService(Context.AUDIO_SERVICE));
    vibratePermission = context.getPackageManager().checkPermission(Manifest.permission.VIBRATE, context
        .getPackageName());
    this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    loadSounds(context);
  }

  private int loadSound(Context context, String name) {
    // The pool is created on first use, including after release has set it back to null.
    if (soundPool == null) {
      // API 21 and later pass audio attributes through the builder, while older devices use the
      // plain constructor on the ring stream; both allow two streams at once.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        soundPool = createSoundPoolApi21();
      } else {
        soundPool = createSoundPool();
      }
    }
    int resourceId = ResourceLookup.getResourceId(context, name, "raw");
    // A missing raw resource gives an id of 0, so no load is attempted; a NotFoundException is
    // printed and also yields 0.
    if (resourceId != 0) {
      try {
        return soundPool.load(context, resourceId, 1);
      } catch (Resources.NotFoundException e) {
        e.printStackTrace();
      }
    }
    return 0;
  }

  private SoundPool createSoundPool() {
    return new SoundPool(2, AudioManager.STREAM_RING, 0);
  }

  @TargetApi(21)
  private SoundPool createSoundPoolApi21() {
    AudioAttributes audioAttributes = new AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_GAME)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build();
    return new SoundPool.Builder()
        .setAudioAttributes(audioAttributes)
        .setMaxStreams(2)
        .build();
  }

  private void playBeep() {
    // The beep sounds only in normal ringer mode, while vibration below also runs in vibrate mode
    // and is blocked only in silent mode.
    if (soundPool != null && beepSoundId != 0
        && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
      // Plays at full left and right volume with priority 1, no loop and normal playback rate.
      soundPool.play(beepSoundId, 1f, 1f, 1, 0, 1);
    }
  }

  private void playTrackingBeep() {
    if (soundPool != null && trackingBeepSoundId != 0
        && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
      soundPool.play(trackingBeepSoundId, 1f, 1f, 1, 0, 1);
    }
  }

  private void vibrate() {
    if (vibrator != null && vibratePermission == PackageManager.PERMISSION_GRANTED
        && audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
      vibrator.vibrate(vibrateDuration);
    }
  }

  public void playFeedback() {
    if (vibrateEnabled) {
      vibrate();
    }
    if (beepEnabled) {
      playBeep();
    }
  }

  /**
   * Loads the sounds using the given context.
   *
   * @param context The context whose resources should be used to load the sounds.
   */
  public void loadSounds(Context context) {
    if (context != null) {
      if (beepSoundId == 0) {
        beepSoundId = loadSound(context, "beep");
      }
      if (trackingBeepSoundId == 0) {
        trackingBeepSoundId = loadSound(context, "tracking_beep");
      }
    }
  }

  /**
   * Enables or disables the beep.
   *
   * @param enabled True if the device beeps upon code recognition.
   */
  public void setBeepEnabled(boolean enabled) {
    beepEnabled = enabled;
  }

  public void playTrackingFeedback() {
    if (vibrateEnabled) {
      vibrate();
    }
    if (beepEnabled) {
      playTrackingBeep();
    }
  }

  /**
   * Enables or disables the vibration.
   *
   * @param enabled True if the device vibrates upon code recognition.
   */
  public void setVibrateEnabled(boolean enabled) {
    vibrateEnabled = enabled;
  }

  public void release() {
    beepSoundId = 0;
    trackingBeepSoundId = 0;
    if (soundPool != null) {
      soundPool.release();
      soundPool = null;
    }
  }

}
