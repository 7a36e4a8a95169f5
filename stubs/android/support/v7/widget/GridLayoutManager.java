// Stand-in for the support library's GridLayoutManager: items in spanCount columns.
package android.support.v7.widget;

import android.content.Context;

/**
 * Lays a RecyclerView's items out in rows of spanCount columns, left to right.
 */
public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Unlike the support class, a count below 1 does not throw.
        this.spanCount = spanCount;
    }

    @Override
    int spanCount() {
        return spanCount;
    }
}
