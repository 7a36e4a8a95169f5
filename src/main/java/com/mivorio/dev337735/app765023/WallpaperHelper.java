package com.mivorio.dev337735.app765023;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

/**
 * What the "set as wallpaper" path may use on this device besides setting the asset directly.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * Whether the "set as" chooser is preferred below API 9. The chooser gets a copy of the photo
     * in shared storage, so it is preferred only while that storage is mounted and writable.
     */
    public static boolean prefersChooser() {
        // Only MEDIA_MOUNTED counts. Read-only storage reports MEDIA_MOUNTED_READ_ONLY and so does
        // not prefer the chooser.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Whether the system wallpaper picker can stand in when no app takes the chooser: every
     * device ships one except Amazon devices.
     */
    public static boolean hasFallback() {
        return !DeviceCapabilities.isAmazonDevice();
    }

    /**
     * Opens the system wallpaper picker.
     */
    public static void runFallback(Activity activity) {
        // startActivity throws ActivityNotFoundException when no app handles the intent.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
