package com.mivorio.dev337735.app765023;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Fills a screen's ad container. No ad network is integrated, so the null banner is attached; it
 * attaches nothing and the container is hidden.
 */
public final class AdBanner {

    /**
     * CONTENT is the default size.
     */
    static void load(final Activity activity, final LinearLayout container) {
        load(activity, container, AdConfig.AdSize.CONTENT);
    }

    /**
     * The size would select the ad unit of a real network; the null banner has none. Callers pass
     * findViewById's result unchecked, so a null container is skipped.
     */
    static void load(final Activity activity, final LinearLayout container,
            final AdConfig.AdSize size) {
        // A new null banner is made per call. The container stays visible only when attachBanner
        // returns true, and GONE also frees its layout space.
        if (container != null && !new NullAdBannerOne().attachBanner(activity, container, 0)) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Called after each interstitial step, possibly several times in a row. The null banner is
     * never paused, so there is nothing to resume.
     */
    static void onInterstitialFinished() {
    }
}
