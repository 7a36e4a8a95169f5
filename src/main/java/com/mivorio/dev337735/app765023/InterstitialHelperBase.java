/*
 * Links an interstitial ad to an action that must run before, during or after it. showThen stores
 * the action, and the display state reported by the subclass decides whether it runs at once, in
 * onShown or in onClosed. Each of these calls AdBanner.onInterstitialFinished. runPendingAction
 * clears the action after running it, so each stored action runs at most once. The class also
 * holds static audio state that AudioServiceReceiver updates.
 */
package com.mivorio.dev337735.app765023;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

  /**
   * Returns whether the ad is ready. In BEFORE_SHOW the action runs first. If the ad is not ready,
   * or the state is AFTER_SHOW, the action runs now (a no-op if it has already run). Example: not
   * ready in ON_SHOWN means the action runs immediately and false is returned.
   */
  public final boolean showThen(Runnable action) {
    pendingAction = action;
    if (getDisplayState() == DisplayState.BEFORE_SHOW) {
      runPendingAction();
      AdBanner.onInterstitialFinished();
    }
    boolean ready = isReady();
    if (!ready || getDisplayState() == DisplayState.AFTER_SHOW) {
      runPendingAction();
      AdBanner.onInterstitialFinished();
    }
    return ready;
  }

  boolean enabled = true;

  protected abstract boolean isReady();

  protected abstract boolean isLoaded();

  protected abstract int getDisplayState();

  protected abstract boolean canDisplayOn(Activity activity);

  protected abstract void loadAd();

  private Runnable pendingAction;

  static AudioItem pendingAudioItem = null;

  static boolean audioPaused = false;

  static AudioServiceReceiver audioReceiver;

  static Context appContext = null;
  private final void runPendingAction() {
    if (pendingAction != null) {
      pendingAction.run();
      pendingAction = null;
    }
  }

  final protected void onShown() {
    if (getDisplayState() == DisplayState.ON_SHOWN || getDisplayState() == DisplayState.ON_SHOWN_OR_CLOSED) {
      runPendingAction();
    }
    AdBanner.onInterstitialFinished();
  }

  protected void onDismissed() {

  }

  /**
   * Runs the action only in ON_SHOWN_OR_CLOSED; in ON_SHOWN, onShown has already run it.
   */
  final protected void onClosed() {
    if (getDisplayState() == DisplayState.ON_SHOWN_OR_CLOSED) {
      runPendingAction();
    }
    AdBanner.onInterstitialFinished();
  }


  /**
   * On a Paused event while audioPaused is set, stores the item from the intent as
   * pendingAudioItem and clears the flag.
   */
  public static class AudioServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null) {
        String action = intent.getAction();
        if ("".equals(action)) {
          String event = intent.getStringExtra("");
          // valueOf throws if the extra is null or does not name an Event constant.
          AudioPlayer.Event eventValue = AudioPlayer.Event.valueOf(event);
          switch (eventValue) {
            case Paused:
              if (audioPaused) {
                pendingAudioItem = (AudioItem) intent.getParcelableExtra("");
                audioPaused = false;
              }
              break;
          }
        }
      }
    }
  }
}
