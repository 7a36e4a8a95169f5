// Stand-in for the Flurry agent's listener.
package com.flurry.android;

/**
 * Told when a Flurry session starts.
 */
public interface FlurryAgentListener {

    void onSessionStarted();
}
