package com.belritra.barcodepicker.core;

import com.belritra.barcodepicker.ScanSessionListener;
import com.belritra.barcodepicker.settings.ToggleState;
import com.belritra.camera.frame.FrameSource;
import com.belritra.recognition.Barcode;
import com.belritra.recognition.BarcodeScanner;
import com.belritra.recognition.TrackedObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to hold reference to the scanner object and also collect basic information
 * like the frame dimensions.
 */
public class ScanState implements ScanSessionListener {

  private BarcodeScanner scanner;
  private CodeTracker tracker;
  private int frameWidth;
  private int frameHeight;
  private float zoomLevel = 0;
  private boolean paused = false;
  private boolean finished = false;
  /**
   * Stays at 90 until setOrientation is called.
   */
  private int orientation = 90;
  /**
   * The value false marks codes queued by markPendingCodes. Keys follow Barcode equality, so a
   * repeated code holds one entry.
   */
  private final HashMap<Barcode, Boolean> pendingResults;
  private final Set<Long> trackedIds;
  private ToggleState callback = null;
  private boolean resultsEnabled = false;
  private boolean torchOn = false;

  /**
   * Standard constructor for a scan state.
   *
   * @param scanner      The scanner associated with this state
   * @param tracker      The tracker of the codes the scanner decodes
   */
  public ScanState(BarcodeScanner scanner, CodeTracker tracker) {
    this.scanner = scanner;
    this.tracker = tracker;
    this.pendingResults = new HashMap<Barcode, Boolean>();
    this.trackedIds = new HashSet<Long>();
    // Runs last because resetScan clears trackedIds, which must already exist.
    reset();
  }

  /**
   * Get Codes which are detected in the current image.
   */
  @Override
  public List<Barcode> getCurrentCodes() {
    return scanner.getAllBarcodes();
  }

  /**
   * Set the orientation of the image buffer
   *
   * @param orientation Orientation of the image
   */
  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  /**
   * Set frame dimensions which will be processed
   *
   * @param w Width of the recognition image
   * @param h Height of the recognition image
   */
  public void setFrameSize(int w, int h) {
    this.frameWidth = w;
    this.frameHeight = h;
  }

  public void setCallback(ToggleState callback) {
    this.callback = callback;
  }

  public void setDecodingEnabled(boolean decodingEnabled) {
    tracker.setDecodingEnabled(decodingEnabled);
  }

  @Override
  public void finish() {
    finished = true;
  }

  protected void setResultsEnabled(boolean resultsEnabled) {
    this.resultsEnabled = resultsEnabled;
  }

  public void reset() {
    resetFlags();
    resetScan();
  }

  protected void setTorchOn(boolean torchOn) {
    this.torchOn = torchOn;
  }

  public boolean isReadyToDecode() {
    return tracker.isReady();
  }

  public boolean isTorchAvailable() {
    return tracker.isTorchSupported();
  }

  public int getFrameWidth() {
    return frameWidth;
  }

  public int getFrameHeight() {
    return frameHeight;
  }

  public int getOrientation() {
    return orientation;
  }

  public List<Barcode> getNewCodes() {
    return scanner.getNewBarcodes();
  }

  public Map<Long, TrackedObject> getTrackedObjects() {
    return tracker.getTrackedObjects();
  }

  /**
   * Drains the map: a second call returns an empty list until markPendingCodes runs again.
   */
  public List<Barcode> takeUntrackedCodes() {
    List<Barcode> result = new ArrayList<Barcode>();

    for (HashMap.Entry<Barcode, Boolean> entry : pendingResults.entrySet()) {
      if (!entry.getValue()) {
        result.add(entry.getKey());
      }
    }
    pendingResults.clear();
    return result;
  }

  /**
   *
   * @return A set with the ids of the tracked codes.
   */
  public Set<Long> getTrackedIds() {
    // Returns a copy; changes to it do not reach the tracked set.
    return new HashSet<Long>(trackedIds);
  }

  /**
   * @return True, if scanning is paused
   */
  public boolean isPaused() {
    return paused;
  }

  /**
   * Checks if the current scan session is finished.
   *
   *
   * @return True if the session has finished, false otherwise
   */
  public boolean isFinished() {
    return finished;
  }

  /**
   * Resets paused and finished flags.
   */
  public void resetFlags() {
    this.finished = false;
    this.paused = false;
  }

  public boolean hasActiveCodes() {
    return !scanner.getAllBarcodes().isEmpty();
  }

  /**
   * Leaves pendingResults and the paused and finished flags untouched.
   */
  public void resetScan() {
    resetRecognizer();
    scanner.reset();
    trackedIds.clear();
    zoomLevel = 0;
  }

  public void resetRecognizer() {
    tracker.reset();
  }

  public ToggleState getCallback() {
    return callback;
  }


  /**
   * Re-marking a code already present overwrites its value with false.
   */
  public void markPendingCodes() {
    for (Barcode barcode : getCurrentCodes()) {
      pendingResults.put(barcode, false);
    }
  }

  /**
   * Takes in the results of the frame just decoded: its new codes are queued for the overlay.
   */
  public void updateResults() {
    for (Barcode barcode : getNewCodes()) {
      pendingResults.put(barcode, false);
    }
  }

  /**
   * Asks the engine to pause scanning once the current listener returns; the camera stays open.
   */
  public void pause() {
    paused = true;
  }

  public void clearPauseRequest() {
    paused = false;
  }

  public void setInFrameHandler(boolean inFrameHandler) {
    this.inFrameHandler = inFrameHandler;
  }

  public void setInPickerListeners(boolean inPickerListeners) {
    this.inPickerListeners = inPickerListeners;
  }

  /** The frame a preview handler holds, or null. */
  public void setCurrentPreview(FrameSource currentPreview) {
    this.currentPreview = currentPreview;
  }

  private boolean inFrameHandler;
  private boolean inPickerListeners;
  private FrameSource currentPreview;
}
