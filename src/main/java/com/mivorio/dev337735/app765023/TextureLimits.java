package com.mivorio.dev337735.app765023;

/**
 * Largest bitmap the device can draw. MaxTextureSizeView and MaxTextureSizeLinearLayout record the
 * hardware canvas limits on their first draw; until then the default below applies. ImageLoadTask
 * decodes photos within these bounds.
 */
final class TextureLimits {

    /**
     * Static and mutable: written by the texture-size views on their first draw and read on the
     * image worker thread.
     */
    static int maxBitmapWidth = 2048;
    static int maxBitmapHeight = 2048;

    private TextureLimits() {
    }
}
