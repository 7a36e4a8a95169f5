package com.mivorio.dev337735.app765023;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * One banner ad placement; AdBanner attaches it to a screen's ad container.
 */
public abstract class BannerAdBase {

    protected abstract boolean isBannerVisible();

    /**
     * Subclasses decide whether this view in this activity can take an ad.
     */
    protected abstract boolean isAdAttachable(Activity context, View view);

    /**
     * Puts the banner into the container; false when no banner was attached.
     */
    public abstract boolean attachBanner(Activity activity, ViewGroup bannerContainer,
            int animationIn);

    protected abstract int getBannerHeight();
}
