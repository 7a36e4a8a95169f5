// Stand-in for the support library's FragmentManager, wrapping the framework FragmentManager.
package android.support.v4.app;

import android.app.FragmentTransaction;

/**
 * The support fragment manager: transactions, tag lookup and immediate execution go to the
 * framework fragment manager of the activity.
 */
public class FragmentManager {

    private final android.app.FragmentManager fragmentManager;

    FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** Starts a transaction on the framework fragment manager. */
    public FragmentTransaction beginTransaction() {
        return fragmentManager.beginTransaction();
    }

    /** The added or restored fragment with this tag, or null. */
    public Fragment findFragmentByTag(String tag) {
        return (Fragment) fragmentManager.findFragmentByTag(tag);
    }

    /** Runs the committed transactions now; true when there were any. */
    public boolean executePendingTransactions() {
        return fragmentManager.executePendingTransactions();
    }
}
