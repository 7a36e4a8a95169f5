package com.mivorio.dev337735.app765023;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a gallery's photo viewer from its grid.
 */
final class ContentLauncher {

    /**
     * Static helper only; it is never instantiated.
     */
    private ContentLauncher() {
    }

    /**
     * An Activity context starts the viewer without FLAG_ACTIVITY_NEW_TASK.
     */
    static void launch(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}
