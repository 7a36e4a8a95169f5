// Stand-in for the support library's PagerAdapter: what ViewPager asks of its adapter.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies a ViewPager's pages. A page is any object; isViewFromObject tells which child view of
 * the pager belongs to it.
 */
public abstract class PagerAdapter {

    /** The number of pages. */
    public abstract int getCount();

    /** Creates (or returns the live) page at position, putting its view into the container. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Takes the page at position out of the container. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /** True when view is the view of the page object. */
    public abstract boolean isViewFromObject(View view, Object object);
}
