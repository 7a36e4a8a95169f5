/*
 * Implements every BannerAdBase hook as a refusal: the banner reports itself not visible, is never
 * attachable, attaches nothing and takes zero height.
 */
package com.mivorio.dev337735.app765023;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Banner ad that never shows anything.
 */
public final class NullAdBannerTwo extends BannerAdBase {

    @Override
    protected boolean isBannerVisible() {
        return false;
    }

    @Override
    protected boolean isAdAttachable(final Activity context, final View view) {
        return false;
    }

    /**
     * Returns false for any activity, container and animation, and leaves the container untouched.
     */
    @Override
    public boolean attachBanner(final Activity activity, final ViewGroup bannerContainer,
            final int animationIn) {
        return false;
    }

    @Override
    protected int getBannerHeight() {
        return 0;
    }
}
