package com.mivorio.dev337735.app765023;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of every screen: applies the theme and layout, shows Up on detail screens, wires the
 * analytics calls to the lifecycle and puts the app's top-level entries into the options menu.
 */
public abstract class MivorioActivity extends android.support.v4.app.FragmentActivity {

    /**
     * True on the photo viewers, which show Up in the action bar; Up finishes them.
     */
    protected abstract boolean isDetailActivity();

    /**
     * The top-level entries, as class names relative to the package.
     */
    public abstract String[] getActivityClasses();

    /**
     * The label analytics records for this kind of screen.
     */
    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected abstract boolean isAdEnabled();

    /**
     * Sets the screen's layout; runs in onCreate, so subclasses find their views right after
     * super.onCreate.
     */
    protected abstract void setContentLayout();

    /**
     * No background image is configured, so the unpinned style without one.
     */
    protected int getThemeStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setActivityTitle(final int resId) {
        setTitle(resId);
    }

    /**
     * Answers whether the named ad network shows ads; "none" means no ad network.
     */
    public static class AdHelper {

        public boolean isEnabled(final Activity activity, final String adNetwork) {
            // Any other name, null included, counts as enabled.
            return !"none".equals(adNetwork);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, which builds the window from it.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        // Runs before getActionBar, so the window already has its content when the action bar is
        // asked for.
        setContentLayout();
        if (isDetailActivity()) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Passes the application context, which outlives this activity.
        AnalyticsHelper.attachContext(getApplicationContext());
        AnalyticsHelper.syncOptOutState(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The second argument is sent as the screen name, the same role as sendScreenName's.
        AnalyticsHelper.onActivityStarted(this, getActivityType());
    }

    @Override
    protected void onStop() {
        // Analytics stops before super.onStop, the reverse of onStart, where it starts after
        // super.onStart.
        AnalyticsHelper.onActivityStopped(this);
        super.onStop();
    }

    /**
     * One item per top-level entry, titled by its "<Entry>_activity_title" string; the item id is
     * Menu.FIRST plus the entry's index.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final String[] classes = getActivityClasses();
        for (int i = 0; i < classes.length; i++) {
            // Each entry needs a string named after it, e.g. "Gallery134552_activity_title".
            final int titleId = getResources().getIdentifier(classes[i] + "_activity_title",
                    "string", getPackageName());
            // The id is Menu.FIRST + i, which onOptionsItemSelected maps back to the index. Other
            // ids fall through to super.
            menu.add(Menu.NONE, Menu.FIRST + i, Menu.NONE, titleId);
        }
        return true;
    }

    /**
     * Up finishes a detail screen. An entry that is an Activity is started; any other entry class
     * is created and its runIntent(Context) is called.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // On other screens home goes on to the index check. Its id lies far past the entry range,
        // so it reaches super.
        if (item.getItemId() == android.R.id.home && isDetailActivity()) {
            finish();
            return true;
        }
        final String[] classes = getActivityClasses();
        final int index = item.getItemId() - Menu.FIRST;
        if (index >= 0 && index < classes.length) {
            DeviceCapabilities.openEntry(this, classes[index], null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
