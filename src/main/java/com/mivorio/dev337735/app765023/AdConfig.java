package com.mivorio.dev337735.app765023;

/**
 * Ad settings shared by the banner calls.
 */
public final class AdConfig {

    /**
     * The kind of banner a screen asks for.
     */
    public enum AdSize {
        /**
         * The one-argument AdBanner.load defaults to CONTENT.
         */
        CONTENT, BANNER
    }
}
