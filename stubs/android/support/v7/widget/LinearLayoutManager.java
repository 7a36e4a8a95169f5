// Stand-in for the support library's LinearLayoutManager: items in one column.
package android.support.v7.widget;

import android.content.Context;

/**
 * Lays a RecyclerView's items out one below the other.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    @Override
    int spanCount() {
        return 1;
    }
}
