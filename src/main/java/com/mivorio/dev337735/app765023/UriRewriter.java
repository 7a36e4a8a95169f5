package com.mivorio.dev337735.app765023;

import android.net.Uri;

/**
 * Small clean-ups of the links the web screen hands to other apps. The flag bits are combined by
 * the caller; whitespace counts raw or escaped as "%20".
 */
public final class UriRewriter {

    /** Bit 0x1, for tel:, mailto: and geo:: a "//" after the scheme is dropped, as these opaque forms take none ("tel://555" becomes "tel:555"). */
    public static final int standardFlags = 0x1;

    /** Bit 0x2, for market:: the "//" after the scheme is added when missing ("market:details?id=…" becomes "market://details?id=…"). */
    public static final int marketFlags = 0x2;

    /** Whitespace around the scheme-specific part is trimmed. */
    static final int TRIM = 0x8;

    /** Whitespace inside the scheme-specific part is removed: phone numbers are spaced only for reading, and store ids hold none. */
    static final int STRIP_SPACES = 0x10;

    /** The fragment is dropped: dialers, mail apps, maps and the store do not use one. */
    static final int DROP_FRAGMENT = 0x20;

    /**
     * One or more whitespace characters or "%20" escapes, in any mix.
     */
    private static final String WHITESPACE = "(?:\\s|%20)+";

    private UriRewriter() {
    }

    public static Uri rewrite(Uri uri, int flags) {
        // Works on the encoded form, so "%20" is still literal here and the rebuilt string parses
        // without escaping anything twice.
        String ssp = uri.getEncodedSchemeSpecificPart();
        String fragment = uri.getEncodedFragment();
        if ((flags & TRIM) != 0) {
            // Trims both ends only. For example, " 555%201234 " becomes "555%201234".
            ssp = ssp.replaceAll("^" + WHITESPACE, "").replaceAll(WHITESPACE + "$", "");
        }
        if ((flags & STRIP_SPACES) != 0) {
            ssp = ssp.replaceAll(WHITESPACE, "");
        }
        // standardFlags runs before marketFlags, so with both bits set a leading "//" is dropped
        // and then added back.
        if ((flags & standardFlags) != 0 && ssp.startsWith("//")) {
            ssp = ssp.substring(2);
        }
        if ((flags & marketFlags) != 0 && !ssp.startsWith("//")) {
            ssp = "//" + ssp;
        }
        if ((flags & DROP_FRAGMENT) != 0) {
            fragment = null;
        }
        // An empty fragment is kept as a bare "#", since only null drops it.
        return Uri.parse(uri.getScheme() + ":" + ssp + (fragment != null ? "#" + fragment : ""));
    }

    /**
     * A vnd.youtube:<id> (or vnd.youtube://<id>) link becomes its https web form; any other URI
     * is returned unchanged.
     */
    public static Uri toBrowsableUri(Uri uri) {
        if (!"vnd.youtube".equals(uri.getScheme())) {
            return uri;
        }
        String id = uri.getEncodedSchemeSpecificPart();
        if (id.startsWith("//")) {
            id = id.substring(2);
        }
        // Drops any query after the id. For example, "vnd.youtube:abc?t=5" gives watch?v=abc.
        int query = id.indexOf('?');
        if (query >= 0) {
            id = id.substring(0, query);
        }
        return Uri.parse("https://www.youtube.com/watch?v=" + id);
    }
}
