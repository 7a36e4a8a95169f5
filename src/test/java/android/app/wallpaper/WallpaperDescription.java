// Test-only stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its method
// signatures, and the SDK 35 android-all jar lacks it, so WallpaperManager cannot load without it. Never used.
package android.app.wallpaper;

/**
 * Needs no members: only the class name has to resolve when the wallpaper classes load.
 */
public final class WallpaperDescription {
}
