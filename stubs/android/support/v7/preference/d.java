// Stand-in for the support library's PreferenceManager (obfuscated build name d).
package android.support.v7.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Access to the app's default preferences.
 */
public class d {

    /** The default SharedPreferences of the app (getDefaultSharedPreferences). */
    public static SharedPreferences a(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
