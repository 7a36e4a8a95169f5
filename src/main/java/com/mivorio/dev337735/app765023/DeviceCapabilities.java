package com.mivorio.dev337735.app765023;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.util.Arrays;

/**
 * Device checks and the ways the app hands a link or an entry of its screen list on.
 */
public final class DeviceCapabilities {

    /** Extra that names the asset page (starting with "/") the web screen loads. */
    private static final String EXTRA_NAVIGATION_PAGE = "com.mivorio.dev337735.app765023.NAVIGATION_PAGE";

    private DeviceCapabilities() {
    }

    /**
     * Wallpaper actions are turned off on Amazon devices.
     */
    public static boolean isWallpaperUnsupported() {
        return isAmazonDevice();
    }

    public static boolean isAmazonDevice() {
        // The comparison ignores case, so "AMAZON" or "amazon" also match.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Opens the entry of activity_000_classes named by the host of mivorio://<Entry>[/page]; the
     * path, if any, goes to the entry as its page. False for an entry that is not listed.
     */
    public static boolean handleActionUri(Activity activity, Uri uri) {
        String entry = uri.getHost();
        String[] entries = activity.getResources().getStringArray(R.array.activity_000_classes);
        // A link opens only entries listed in the array. List.contains compares with equals, so
        // the host must match an entry exactly.
        if (entry == null || !Arrays.asList(entries).contains(entry)) {
            return false;
        }
        return openEntry(activity, entry, uri.getPath());
    }

    /**
     * Opens one entry of the screen list: an Activity is started, with a non-empty page in the
     * NAVIGATION_PAGE extra; any other class is created and its runIntent(Context) is called.
     * False when the entry cannot be opened.
     */
    public static boolean openEntry(Activity activity, String entry, String page) {
        try {
            // Entries are class names relative to the app's package name. A name that does not
            // resolve returns false.
            Class<?> cls = Class.forName(activity.getPackageName() + "." + entry);
            if (Activity.class.isAssignableFrom(cls)) {
                Intent intent = new Intent(activity, cls);
                if (page != null && page.length() > 0) {
                    intent.putExtra(EXTRA_NAVIGATION_PAGE, page);
                }
                // An ActivityNotFoundException from startActivity is not caught here and reaches
                // the caller.
                activity.startActivity(intent);
            } else {
                // This needs a public no-argument constructor and a public runIntent(Context). An
                // exception thrown inside runIntent arrives wrapped in InvocationTargetException
                // and also gives false.
                cls.getMethod("runIntent", Context.class)
                        .invoke(cls.getDeclaredConstructor().newInstance(), activity);
            }
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /**
     * Opens the url in a browser; throws ActivityNotFoundException when there is none.
     */
    public static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // BROWSABLE limits the match to apps that accept links opened from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        start(context, intent);
    }

    /**
     * Opens the url in whatever app takes it, or the fallback url in the browser when none does.
     */
    public static void openUrl(Context context, String url, String fallbackUrl) {
        try {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // When the fallback also finds no browser, that exception reaches the caller.
            openInBrowser(context, fallbackUrl);
        }
    }

    /**
     * Maps a store sub-link to the part after "amzn://apps/": "details?id=<pkg>" gives
     * "android?p=<pkg>", "developer?id=<name>" or "dev?id=<name>" a search "android?s=<name>".
     * "" when the link cannot be mapped.
     */
    public static String toAmazonAppPath(String storeLink) {
        Uri link = Uri.parse("market://" + storeLink);
        String id = link.getQueryParameter("id");
        if (id == null || id.length() == 0) {
            return "";
        }
        String kind = link.getHost();
        if ("details".equals(kind)) {
            // The id is encoded so it cannot add parameters.
            return "android?p=" + Uri.encode(id);
        }
        if ("developer".equals(kind) || "dev".equals(kind)) {
            return "android?s=" + Uri.encode(id);
        }
        return "";
    }

    /**
     * Maps a "details?id=<pkg>" store sub-link to the Samsung store's product page; "" for any
     * other link.
     */
    public static String toSamsungUrl(Context context, String storeLink) {
        Uri link = Uri.parse("market://" + storeLink);
        String id = link.getQueryParameter("id");
        if (!"details".equals(link.getHost()) || id == null || id.length() == 0) {
            return "";
        }
        return "samsungapps://ProductDetail/" + id;
    }

    /** A context that is not an Activity can only start an activity in a new task. */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
