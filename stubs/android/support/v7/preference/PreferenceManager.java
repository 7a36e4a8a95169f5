// Stand-in for the support library's PreferenceManager.
package android.support.v7.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Access to the app's default preferences.
 */
public class PreferenceManager {

    /** The default SharedPreferences of the app. */
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }
}
