// Stand-in for the Flurry agent's listener (obfuscated build name b).
package com.flurry.android;

/**
 * Told when a Flurry session starts.
 */
public interface b {

    void a();
}
