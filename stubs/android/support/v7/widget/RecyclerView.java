// Stand-in for the support library's RecyclerView with its Adapter, ViewHolder, LayoutManager and ItemDecoration.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows every item of its adapter (the adapters here hold a handful of items): a view holder is
 * created and bound for each item when the adapter is set, the layout manager decides the number
 * of columns, each item decoration adds its offsets around the items, and a vertical drag scrolls
 * the rows.
 */
public class RecyclerView extends ViewGroup {

    /** Makes and fills the item views. Used raw, without a view holder type. */
    public abstract static class Adapter {

        /** A new view holder for an item view of viewType (always 0 here). */
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        /** Fills the holder's view with the item at position. */
        public abstract void onBindViewHolder(ViewHolder holder, int position);

        /** The number of items. */
        public abstract int getItemCount();
    }

    /** An item view and the adapter position it is bound to. */
    public abstract static class ViewHolder {

        public final View itemView;
        /** The bound adapter position, -1 when unbound. */
        int position = -1;
        /** The decorations' offsets around the item view. */
        final Rect decorInsets = new Rect();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The position of the bound item, or -1 when the holder is not bound. */
        public final int getAdapterPosition() {
            return position;
        }
    }

    /** Arranges the items: in rows of spanCount columns. */
    public abstract static class LayoutManager {

        /** The number of columns. */
        abstract int spanCount();
    }

    /** Adds space around item views. */
    public abstract static class ItemDecoration {

        /**
         * Sets outRect to the space to leave on each side of view (left, top, right, bottom, in
         * pixels). outRect arrives empty; the default leaves no space.
         */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }
    }

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> itemDecorations = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    private boolean hasFixedSize;
    /** Height of all rows with the padding. */
    private int contentHeight;

    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * True when the view's size does not depend on the items: a wrap_content height then takes
     * all the room offered instead of the rows' height.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
        this.hasFixedSize = hasFixedSize;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        itemDecorations.add(decoration);
        requestLayout();
    }

    /** Replaces the items: creates a view holder for each item of the adapter and binds it. */
    public void setAdapter(Adapter adapter) {
        for (ViewHolder holder : holders) {
            holder.position = -1;
        }
        holders.clear();
        removeAllViews();
        this.adapter = adapter;
        // A null adapter is not handled here. The support RecyclerView accepts null and clears its
        // items.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            addView(holder.itemView);
        }
        // The support RecyclerView ignores scrollTo and offsets its children instead, so its
        // getScrollY stays 0. Here the view's own scroll carries the offset.
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        contentHeight = getPaddingTop() + getPaddingBottom();
        if (layoutManager != null) {
            int columns = layoutManager.spanCount();
            int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / columns;
            int columnSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
            int rowSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int rowHeight = 0;
            Rect offsets = new Rect();
            for (int i = 0; i < holders.size(); i++) {
                ViewHolder holder = holders.get(i);
                View child = holder.itemView;
                holder.decorInsets.setEmpty();
                for (ItemDecoration decoration : itemDecorations) {
                    offsets.setEmpty();
                    decoration.getItemOffsets(offsets, child, this);
                    holder.decorInsets.left += offsets.left;
                    holder.decorInsets.top += offsets.top;
                    holder.decorInsets.right += offsets.right;
                    holder.decorInsets.bottom += offsets.bottom;
                }
                LayoutParams lp = child.getLayoutParams();
                child.measure(
                        getChildMeasureSpec(columnSpec,
                                holder.decorInsets.left + holder.decorInsets.right, lp.width),
                        getChildMeasureSpec(rowSpec,
                                holder.decorInsets.top + holder.decorInsets.bottom, lp.height));
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight()
                        + holder.decorInsets.top + holder.decorInsets.bottom);
                if (i % columns == columns - 1 || i == holders.size() - 1) {
                    contentHeight += rowHeight;
                    rowHeight = 0;
                }
            }
        }
        int height = hasFixedSize
                ? getDefaultSize(contentHeight, heightMeasureSpec)
                : resolveSize(contentHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /** Places the items row by row, left to right, each inside its decoration offsets. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager == null) {
            return;
        }
        int columns = layoutManager.spanCount();
        int columnWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        int rowTop = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            View child = holder.itemView;
            Rect insets = holder.decorInsets;
            int left = getPaddingLeft() + (i % columns) * columnWidth + insets.left;
            int top = rowTop + insets.top;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + insets.top + insets.bottom);
            if (i % columns == columns - 1) {
                rowTop += rowHeight;
                rowHeight = 0;
            }
        }
        // A change of size or content may leave the scroll beyond the end.
        scrollVerticallyBy(0);
    }

    /** Scrolls by dy pixels, staying between the first row and the end of the last. */
    private void scrollVerticallyBy(int dy) {
        int maxY = Math.max(0, contentHeight - getHeight());
        scrollTo(0, Math.max(0, Math.min(getScrollY() + dy, maxY)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                if (dragging) {
                    scrollVerticallyBy(Math.round(lastY - ev.getY()));
                    lastY = ev.getY();
                }
                break;
            // A release stops the scroll at once. The support RecyclerView keeps flinging with the
            // release velocity.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
