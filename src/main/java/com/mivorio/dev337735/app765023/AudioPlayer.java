package com.mivorio.dev337735.app765023;

/**
 * Names of the audio player's broadcast events.
 */
public final class AudioPlayer {

    /**
     * Paused is the only event defined.
     */
    public enum Event {
        Paused
    }
}
