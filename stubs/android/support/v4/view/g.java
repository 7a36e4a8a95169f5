// Stand-in for the support library's MenuItemCompat (obfuscated build name g), used for the refresh spinner.
package android.support.v4.view;

import android.content.Context;
import android.view.MenuItem;
import android.widget.ProgressBar;

/**
 * Starts and stops a menu item's progress spinner by setting and clearing its action view.
 */
public class g {

    /** Shows an indeterminate ProgressBar in place of the item. */
    public static MenuItem b(MenuItem item) {
        // A MenuItem does not expose its menu's Context; inflating a framework layout as the
        // action view reaches it, and the spinner then replaces that view.
        item.setActionView(android.R.layout.simple_list_item_1);
        Context context = item.getActionView().getContext();
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        return item.setActionView(spinner);
    }

    /** Removes the spinner, so the item shows its icon again. */
    public static MenuItem a(MenuItem item) {
        return item.setActionView(null);
    }
}
