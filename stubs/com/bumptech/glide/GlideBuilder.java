// Stand-in for Glide's GlideBuilder, holding only the decode format (obfuscated field name g kept).
package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide's settings, as a Glide module sets them.
 */
public class GlideBuilder {

    /** The bitmap format images are decoded to. */
    public DecodeFormat g;
}
