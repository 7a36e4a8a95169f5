// Stand-in for the support library's FragmentStatePagerAdapter, over the framework fragments.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages are fragments: a page's fragment is created by getItem, added to the
 * pager (by the pager's id) and removed again when the pager lets the page go.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /** The live fragments by position. */
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** The new fragment for the page at position. */
    public abstract Fragment getItem(int position);

    /**
     * Returns the cached fragment for position. Otherwise takes the one the system restored under
     * the page's tag, or creates one with getItem and adds it to the container, committing at once
     * so its view joins the container as soon as the activity's state allows.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (fragment != null) {
            return fragment;
        }
        String tag = "android:pager:" + container.getId() + ":" + position;
        fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            fragmentManager.beginTransaction().add(container.getId(), fragment, tag)
                    .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        fragments.put(position, fragment);
        return fragment;
    }

    /** Removes the page's fragment (and so its view) and drops it from the cache. */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        // Saves no fragment state, unlike the support adapter, which keeps it to restore the page
        // later.
        fragmentManager.beginTransaction().remove((Fragment) object).commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /** A page's view is its fragment's view. */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
