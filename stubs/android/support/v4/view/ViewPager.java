// Stand-in for the support library's ViewPager.
package android.support.v4.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Shows the adapter's pages one at a time at the pager's full size. Pages sit side by side,
 * pageMargin apart, and the pager scrolls so that only the current one is in view. The current
 * page and its neighbours are live; pages farther away are destroyed through the adapter. A
 * horizontal drag moves the pages and, on release, settles on the page that is more than half in
 * view, or on the next or previous one after a fling.
 */
public class ViewPager extends ViewGroup {

    /** Listener for page changes. */
    public interface OnPageChangeListener {

        /**
         * The pages scrolled: position is the page at the left edge, positionOffset how far it is
         * out (0..1), positionOffsetPixels the same in pixels.
         */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /** The page at position became the current one. */
        void onPageSelected(int position);

        /** The scroll state changed: 0 idle, 1 dragging, 2 settling. */
        void onPageScrollStateChanged(int state);
    }

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    private PagerAdapter adapter;
    /** The live pages by position. */
    private final SparseArray<Object> items = new SparseArray<>();
    private int currentItem;
    private int pageMargin;
    private OnPageChangeListener listener;
    private int scrollState = SCROLL_STATE_IDLE;

    private final int touchSlop;
    private final int minimumFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private ValueAnimator settleAnimator;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /** Sets the adapter and creates the current page and its neighbours. */
    public void setAdapter(PagerAdapter adapter) {
        // A null adapter is not handled here, unlike the support ViewPager, which accepts null and
        // removes its pages.
        this.adapter = adapter;
        currentItem = 0;
        // No data-set observer is registered, so a later change in the adapter's count is never
        // picked up, unlike the support ViewPager after notifyDataSetChanged.
        populate();
        requestLayout();
    }

    /** The gap between pages, in pixels. */
    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes item the current page, scrolling there smoothly or jumping at once. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void setCurrentItemInternal(int item, boolean smoothScroll) {
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        if (changed && listener != null) {
            listener.onPageSelected(item);
        }
        if (getWidth() == 0) {
            // Not laid out yet: onLayout scrolls to the current page.
            return;
        }
        int destX = item * pageStride();
        if (smoothScroll) {
            settleTo(destX);
        } else {
            scrollTo(destX, 0);
        }
    }

    /** Saves the current page, so a recreated screen comes back on it. */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putInt("currentItem", currentItem);
        return state;
    }

    /** Returns to the saved page; it wins over a page that onCreate chose. */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        setCurrentItemInternal(bundle.getInt("currentItem"), false);
    }

    /** Keeps the current page and its neighbours live and destroys the pages farther away. */
    private void populate() {
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            if (Math.abs(position - currentItem) > 1) {
                Object object = items.valueAt(i);
                items.removeAt(i);
                adapter.destroyItem(this, position, object);
            }
        }
        int last = Math.min(adapter.getCount() - 1, currentItem + 1);
        for (int position = Math.max(0, currentItem - 1); position <= last; position++) {
            if (items.get(position) == null) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
    }

    /** Width of one page plus the margin after it. */
    private int pageStride() {
        return getWidth() - getPaddingLeft() - getPaddingRight() + pageMargin;
    }

    /** The position of the live page whose view is child, or -1. */
    private int positionOf(View child) {
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.valueAt(i))) {
                return items.keyAt(i);
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int pageHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int stride = pageStride();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            if (position < 0) {
                // A view that belongs to no live page takes no room.
                child.layout(0, 0, 0, 0);
            } else {
                int left = getPaddingLeft() + position * stride;
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
            }
        }
        if (!dragging && settleAnimator == null) {
            scrollTo(currentItem * stride, 0);
        }
    }

    /** Tells the listener which page is at the left edge and how far it has scrolled out. */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int stride = pageStride();
        if (listener != null && stride > 0) {
            listener.onPageScrolled(l / stride, (l % stride) / (float) stride, l % stride);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    startDrag(ev);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev);
                }
                if (dragging) {
                    // The drag reaches no further than the live neighbours of the current page.
                    int minX = Math.max(0, currentItem - 1) * pageStride();
                    int maxX = Math.min(adapter.getCount() - 1, currentItem + 1) * pageStride();
                    int x = Math.round(getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(minX, Math.min(x, maxX)), 0);
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    int stride = pageStride();
                    int page = getScrollX() / stride;
                    float offset = (getScrollX() % stride) / (float) stride;
                    // The support ViewPager also requires a minimum drag distance for a fling, and
                    // without one it leans toward the current page (0.4 or 0.6 of a page, not
                    // 0.5).
                    int target = Math.abs(velocity) > minimumFlingVelocity
                            ? (velocity > 0 ? page : page + 1)
                            : (int) (page + offset + 0.5f);
                    dragging = false;
                    setCurrentItemInternal(target, true);
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setCurrentItemInternal(currentItem, true);
                }
                endTouch();
                break;
            default:
                break;
        }
        return true;
    }

    private void startDrag(MotionEvent ev) {
        stopSettling();
        dragging = true;
        lastX = ev.getX();
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void endTouch() {
        velocityTracker.recycle();
        velocityTracker = null;
    }

    /** Scrolls smoothly to destX, settling; idle again when there. */
    private void settleTo(int destX) {
        stopSettling();
        if (getScrollX() == destX) {
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        final ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), destX);
        // The duration is fixed here. The support ViewPager derives it from distance and velocity,
        // up to 600 ms.
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled animation was already let go by stopSettling.
                if (settleAnimator == animator) {
                    settleAnimator = null;
                    setScrollState(SCROLL_STATE_IDLE);
                }
            }
        });
        settleAnimator = animator;
        animator.start();
    }

    /** Stops a running settle animation where it is, without going idle. */
    private void stopSettling() {
        ValueAnimator animator = settleAnimator;
        settleAnimator = null;
        if (animator != null) {
            animator.cancel();
        }
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }
    }
}
