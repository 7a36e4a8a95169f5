// Stand-in for the support library's NestedScrollingChildHelper.
package android.support.v4.view;

import android.view.View;
import android.view.ViewParent;

/**
 * Does the nested-scrolling work for a child view: finds the ancestor that accepts the scroll and
 * passes the scroll steps and flings to it through the framework ViewParent calls. The framework
 * parents know only touch scrolls, so the type arguments (0 = touch) all mean the touch scroll.
 */
public class NestedScrollingChildHelper {

    private final View view;
    /** The ancestor that accepted the current nested scroll, or null. */
    private ViewParent nestedScrollingParent;
    private boolean nestedScrollingEnabled;

    public NestedScrollingChildHelper(View view) {
        this.view = view;
    }

    /** Enables or disables nested scrolling; disabling ends a scroll in progress. */
    public void setNestedScrollingEnabled(boolean enabled) {
        if (nestedScrollingEnabled) {
            stopNestedScroll(0);
        }
        nestedScrollingEnabled = enabled;
    }

    public boolean isNestedScrollingEnabled() {
        return nestedScrollingEnabled;
    }

    /**
     * Starts a nested scroll along axes: walks up the ancestors until one accepts it. True when a
     * parent takes part (or already does).
     */
    public boolean startNestedScroll(int axes, int type) {
        if (hasNestedScrollingParent(type)) {
            return true;
        }
        if (nestedScrollingEnabled) {
            ViewParent parent = view.getParent();
            View child = view;
            while (parent != null) {
                if (parent.onStartNestedScroll(child, view, axes)) {
                    nestedScrollingParent = parent;
                    parent.onNestedScrollAccepted(child, view, axes);
                    return true;
                }
                if (parent instanceof View) {
                    child = (View) parent;
                }
                parent = parent.getParent();
            }
        }
        return false;
    }

    /** Ends the nested scroll, telling the parent. */
    public void stopNestedScroll(int type) {
        if (nestedScrollingParent != null) {
            nestedScrollingParent.onStopNestedScroll(view);
            nestedScrollingParent = null;
        }
    }

    /** True while a parent takes part in a nested scroll. */
    public boolean hasNestedScrollingParent(int type) {
        return nestedScrollingParent != null;
    }

    /**
     * Passes a scroll step to the parent after the child scrolled; offsetInWindow receives how far
     * the child moved in the window meanwhile. True when the step was passed on.
     */
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
            int dyUnconsumed, int[] offsetInWindow) {
        if (nestedScrollingEnabled && nestedScrollingParent != null) {
            if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
                // offsetInWindow must not be null here, unlike the support helper, which then
                // skips the window offset.
                view.getLocationInWindow(offsetInWindow);
                int startX = offsetInWindow[0];
                int startY = offsetInWindow[1];
                nestedScrollingParent.onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed,
                        dyUnconsumed);
                view.getLocationInWindow(offsetInWindow);
                offsetInWindow[0] -= startX;
                offsetInWindow[1] -= startY;
                return true;
            }
            offsetInWindow[0] = 0;
            offsetInWindow[1] = 0;
        }
        return false;
    }

    /**
     * Offers a scroll step to the parent before the child scrolls; consumed receives what the
     * parent took, offsetInWindow how far the child moved in the window. True when the parent took
     * any of it.
     */
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        if (nestedScrollingEnabled && nestedScrollingParent != null) {
            if (dx != 0 || dy != 0) {
                // consumed and offsetInWindow must not be null here; the support helper accepts
                // null for both.
                view.getLocationInWindow(offsetInWindow);
                int startX = offsetInWindow[0];
                int startY = offsetInWindow[1];
                consumed[0] = 0;
                consumed[1] = 0;
                nestedScrollingParent.onNestedPreScroll(view, dx, dy, consumed);
                view.getLocationInWindow(offsetInWindow);
                offsetInWindow[0] -= startX;
                offsetInWindow[1] -= startY;
                return consumed[0] != 0 || consumed[1] != 0;
            }
            offsetInWindow[0] = 0;
            offsetInWindow[1] = 0;
        }
        return false;
    }

    /** Offers a fling to the parent before the child flings; true when the parent took it. */
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (nestedScrollingEnabled && nestedScrollingParent != null) {
            return nestedScrollingParent.onNestedPreFling(view, velocityX, velocityY);
        }
        return false;
    }

    /** Passes a fling to the parent; true when the parent reacted to it. */
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (nestedScrollingEnabled && nestedScrollingParent != null) {
            return nestedScrollingParent.onNestedFling(view, velocityX, velocityY, consumed);
        }
        return false;
    }
}
