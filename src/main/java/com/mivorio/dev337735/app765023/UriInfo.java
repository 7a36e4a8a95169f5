package com.mivorio.dev337735.app765023;

import android.net.Uri;

/**
 * Tells the web screen's link kinds apart and renders links for messages.
 */
public final class UriInfo {

    /** Longer display strings keep only their end, where the page or file name is. */
    private static final int MAX_DISPLAY_LENGTH = 60;

    private UriInfo() {
    }

    /** The app's own action URI, mivorio://<Entry>[/page]. */
    public static boolean isActionUri(Uri uri) {
        // The comparison is case-sensitive against the scheme as written in the URI.
        return "mivorio".equals(uri.getScheme());
    }

    /** A file: URL, such as the bundled pages under file:///android_asset/. */
    public static boolean isLocalUri(Uri uri) {
        return "file".equals(uri.getScheme());
    }

    /** The URI with its percent-escapes decoded. */
    public static String toDisplayString(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /** Shortens a long display string to "…" and its last characters. */
    public static String formatForDisplay(String text) {
        if (text.length() <= MAX_DISPLAY_LENGTH) {
            return text;
        }
        // An ellipsis plus the last 59 characters makes exactly 60. For example, a 100-character
        // string loses its first 41.
        return "\u2026" + text.substring(text.length() - (MAX_DISPLAY_LENGTH - 1));
    }
}
