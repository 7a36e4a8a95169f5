// Stand-in for the support library's ActivityCompat, over the framework runtime-permission calls.
package android.support.v4.app;

import android.app.Activity;

/**
 * Runtime permission helpers; the answer to a request arrives in the activity's
 * onRequestPermissionsResult.
 */
public class ActivityCompat {

    /** True when the user declined the permission before and an explanation should come first. */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /** Asks the user for the permissions under requestCode. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // No API 23 check, unlike the support library, which answers itself on older releases.
        activity.requestPermissions(permissions, requestCode);
    }
}
