package com.mivorio.dev337735.app765023;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo viewers' pager, inflated from photo_main as R.id.pager.
 */
public class PhotoViewPager extends ViewPager {

    /** View of the page in use; the viewers drop it when another page is selected. */
    public View activeView;

    /**
     * Layout inflation calls this two-argument constructor.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the page at position, scrolling to it smoothly or jumping there at once. */
    public void showPage(int position, boolean smoothScroll) {
        // position goes to ViewPager as given; ViewPager limits it to the adapter's range.
        setCurrentItem(position, smoothScroll);
    }
}
