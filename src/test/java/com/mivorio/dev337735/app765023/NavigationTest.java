package com.mivorio.dev337735.app765023;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The app's start, its options-menu navigation, Up on the viewers, the hidden banner and the
 * store entry.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static final String PKG = "com.mivorio.dev337735.app765023";
    private static final String STORE_ID = "details?id=" + PKG;

    private final Application app = RuntimeEnvironment.getApplication();

    /** The manifest's MAIN/LAUNCHER screen comes up titled by its title string, also the app label. */
    @Test
    public void launcherScreenComesUpWithItsTitle() throws Exception {
        PackageManager pm = app.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(PKG);
        // The manifest's launcher must stay Gallery134552. Moving MAIN/LAUNCHER to another
        // activity fails here.
        assertEquals(PKG + ".Gallery134552", launch.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        String title = app.getString(R.string.Gallery134552_activity_title);
        assertEquals(title, start.getTitle().toString());
        // The app label and the launcher screen's title must be the same string.
        assertEquals(title, app.getApplicationInfo().loadLabel(pm).toString());
    }

    /**
     * Each options-menu entry is titled by its string and opens its screen (declared in the
     * manifest); the store entry runs Market236016, which views the market:// link.
     */
    @Test
    public void menuEntriesOpenTheirScreens() {
        Gallery134552 grid = Robolectric.buildActivity(Gallery134552.class).setup().get();
        RoboMenu menu = new RoboMenu(grid);
        grid.onCreateOptionsMenu(menu);
        String[] entries = {"Gallery134552", "Gallery134555", "Gallery134556", "Gallery134557",
                "Html78642", "Market236016"};
        int[] titles = {R.string.Gallery134552_activity_title, R.string.Gallery134555_activity_title,
                R.string.Gallery134556_activity_title, R.string.Gallery134557_activity_title,
                R.string.Html78642_activity_title, R.string.Market236016_activity_title};
        // Menu item i must match entries[i] and titles[i], so adding or reordering an item means
        // editing both arrays.
        assertEquals(entries.length, menu.size());
        for (int i = 0; i < entries.length; i++) {
            MenuItem item = menu.getItem(i);
            assertEquals(app.getString(titles[i]), item.getTitle().toString());
            assertTrue(grid.onOptionsItemSelected(item));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start made by its own item.
            Intent next = shadowOf(grid).getNextStartedActivity();
            // The first five entries open in-app screens by explicit component. A non-null
            // resolveActivity proves each one is declared in the manifest.
            if (i < 5) {
                assertEquals(PKG + "." + entries[i], next.getComponent().getClassName());
                assertNotNull(entries[i], app.getPackageManager().resolveActivity(next, 0));
            } else {
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals("market://" + STORE_ID, next.getDataString());
            }
        }
    }

    /** A viewer shows Up and Up finishes it; a grid shows no Up and Home leaves it open. */
    @Test
    public void viewerShowsUpAndUpFinishesIt() {
        Intent intent = new Intent(app, Gallery134555_Content.class).putExtra("index_position", 1);
        Gallery134555_Content viewer =
                Robolectric.buildActivity(Gallery134555_Content.class, intent).setup().get();
        // DISPLAY_HOME_AS_UP is one bit among the display options, so it is tested by mask.
        assertTrue((viewer.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(viewer.isFinishing());

        Gallery134555 grid = Robolectric.buildActivity(Gallery134555.class).setup().get();
        // On a grid the Up bit must be clear, and Home must not finish it.
        assertEquals(0, grid.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        grid.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(grid.isFinishing());
    }

    /** With no ad network the null banner attaches nothing, so the banner container is hidden. */
    @Test
    public void bannerContainerIsHidden() {
        Gallery134552 grid = Robolectric.buildActivity(Gallery134552.class).setup().get();
        // GONE rather than INVISIBLE, so the empty container takes no space.
        assertEquals(View.GONE, grid.findViewById(R.id.contentAdLayout).getVisibility());
    }
}
