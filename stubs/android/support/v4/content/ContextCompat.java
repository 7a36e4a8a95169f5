// Stand-in for the support library's ContextCompat, over the framework permission check.
package android.support.v4.content;

import android.content.Context;

/**
 * Permission check helper.
 */
public class ContextCompat {

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app. */
    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23; the support call uses checkPermission on all releases.
        return context.checkSelfPermission(permission);
    }
}
