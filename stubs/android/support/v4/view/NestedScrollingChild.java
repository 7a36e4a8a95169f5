// Stand-in for the support library's NestedScrollingChild.
package android.support.v4.view;

/**
 * A view that reports its scrolling to a nested-scrolling parent. Every method is also a View
 * method, so a View implementing this needs nothing beyond its overrides.
 */
public interface NestedScrollingChild {

    void setNestedScrollingEnabled(boolean enabled);

    boolean isNestedScrollingEnabled();

    boolean startNestedScroll(int axes);

    void stopNestedScroll();

    boolean hasNestedScrollingParent();

    boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
            int[] offsetInWindow);

    boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow);

    boolean dispatchNestedPreFling(float velocityX, float velocityY);

    boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed);
}
