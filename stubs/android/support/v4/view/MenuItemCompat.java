// Stand-in for the support library's MenuItemCompat, used for the refresh spinner.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

/**
 * Menu item calls of newer framework versions.
 */
public class MenuItemCompat {

    /** Shows view in place of the item; null shows the item's icon again. */
    public static MenuItem setActionView(MenuItem item, View view) {
        return item.setActionView(view);
    }
}
