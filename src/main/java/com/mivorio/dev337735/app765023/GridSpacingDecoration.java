package com.mivorio.dev337735.app765023;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts a small gap around every cell of a photo grid: 1 dp on each side, so neighbouring cells
 * are 2 dp apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int inset;

    public GridSpacingDecoration(Context context) {
        // 1 dp converted to pixels and rounded: 1 px at density 1.0, 2 px at 1.5 or 2.0.
        inset = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        // Every cell gets the same inset, edge cells included, so the outer cells also sit 1 dp
        // from the list's border.
        outRect.set(inset, inset, inset, inset);
    }
}
