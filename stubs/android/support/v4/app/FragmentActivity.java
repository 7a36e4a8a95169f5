// Stand-in for the support library's FragmentActivity, over the framework Activity and its fragments.
package android.support.v4.app;

import android.app.Activity;

/**
 * An Activity whose support fragment manager wraps the framework fragment manager.
 */
public class FragmentActivity extends Activity {

    private FragmentManager supportFragmentManager;

    /** The fragment manager of this activity, created on first use. */
    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
