// Stand-in for Glide's DecodeFormat.
package com.bumptech.glide.load;

/**
 * The bitmap format Glide decodes to.
 */
public enum DecodeFormat {
    /** ARGB_8888: full colour with alpha. */
    PREFER_ARGB_8888
}
