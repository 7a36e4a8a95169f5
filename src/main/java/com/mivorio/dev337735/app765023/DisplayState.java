package com.mivorio.dev337735.app765023;

/**
 * When an interstitial's pending action runs (InterstitialHelperBase.getDisplayState).
 */
public final class DisplayState {

    /** The action runs at once, before any ad is shown. */
    public static final int BEFORE_SHOW = 0;
    /** The action runs right after the show attempt. */
    public static final int AFTER_SHOW = 1;
    /** The action runs when the ad is shown. */
    public static final int ON_SHOWN = 2;
    /** The action runs when the ad is shown or closed, whichever comes first. */
    public static final int ON_SHOWN_OR_CLOSED = 3;
}
