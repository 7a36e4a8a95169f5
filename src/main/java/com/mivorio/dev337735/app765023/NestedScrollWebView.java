/*
 * A WebView that acts as a nested-scrolling child, so an enclosing layout can take part of each
 * vertical drag. The nested-scrolling methods delegate to a NestedScrollingChildHelper, which
 * every constructor creates. onTouchEvent offers each move to the parent before and after the
 * WebView scrolls. It tracks lastTouchY and scrollOffsetY so that the copied event stays in steady
 * coordinates while the parent moves this view.
 */
package com.mivorio.dev337735.app765023;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    /**
     * Y of the previous touch point, adjusted for how far the view has been moved in the window.
     */
    private int lastTouchY;
    /**
     * Total distance the parent has moved this view during the current gesture; reset on
     * ACTION_DOWN.
     */
    private int scrollOffsetY;

    /**
     * Output arrays reused on every move: index 1 holds the vertical offset in the window, or the
     * distance the parent consumed.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];

    private NestedScrollingChildHelper childHelper;

    public NestedScrollWebView(Context context) {
        super(context);
        initNestedHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNestedHelper();
    }

  public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initNestedHelper();
  }



  /**
   * The helper must exist before setNestedScrollingEnabled, because that override delegates to it.
   */
  private void initNestedHelper() {
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }


    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // The second argument, 0, is the touch scroll type.
        return childHelper.startNestedScroll(axes, 0);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll(0);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent(0);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = false;

        // Works on a copy so that offsets do not change the caller's event; the copy is recycled
        // before returning.
        MotionEvent motionEvent = MotionEvent.obtain(event);
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            scrollOffsetY = 0;
        }

        int eventY = (int) event.getY();
        // Shifts the copy by the accumulated offset, so the WebView sees coordinates as if the
        // view had not moved.
        motionEvent.offsetLocation(0, scrollOffsetY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = eventY;
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                returnValue = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: lastTouchY 500 and eventY 460 give 40.
                int deltaY = lastTouchY - eventY;

                // The parent may consume part of the drag first. If it takes 30 of 40, then 10
                // remains, and scrollOffset[1] shows how far the view itself moved.
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    motionEvent.offsetLocation(0, scrollOffset[1]);
                    scrollOffsetY += scrollOffset[1];
                }
                int oldY = getScrollY();
                lastTouchY = eventY - scrollOffset[1];
                // Clamps at the top. With oldY 5 and deltaY -20, newScrollY is 0, dyConsumed is -5
                // and dyUnconsumed is -15, which is offered to the parent.
                int newScrollY = Math.max(0, oldY + deltaY);
                int dyConsumed = newScrollY - oldY;
                int dyUnconsumed = deltaY - dyConsumed;

                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffset)) {
                    lastTouchY -= scrollOffset[1];
                    motionEvent.offsetLocation(0, scrollOffset[1]);
                    scrollOffsetY += scrollOffset[1];
                }

                returnValue = super.onTouchEvent(motionEvent);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger going down or up also ends the nested scroll.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                stopNestedScroll();
                returnValue = super.onTouchEvent(motionEvent);
                break;
        }
        motionEvent.recycle();

        return returnValue;
    }

  public static final String TAG = NestedScrollWebView.class.getSimpleName();
}
