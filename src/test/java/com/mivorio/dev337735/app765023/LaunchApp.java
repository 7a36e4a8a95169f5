/*
 * Launches whatever activity the package manager gives as this package's launch entry, under
 * Robolectric, and then pumps the main looper for a while so that thumbnails loaded on other
 * threads can be posted back. It then prints the screen's class, its title, the titles of its
 * options menu and a depth-first tree of the visible views under the content root. launch and
 * print share the thumbnails counter, so the count printed last is only meaningful after print has
 * walked the tree.
 */
package com.mivorio.dev337735.app765023;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * The app's start: does the phone's part for the MAIN/LAUNCHER activity that the manifest names (create, start,
 * resume, visible) and prints what the screen shows. Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    /**
     * Incremented by print for each visible ImageView that holds a drawable; it is never reset, so
     * it totals every print call in the run.
     */
    private int thumbnails;

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, post-create, resume and visible, as a
        // real launch would.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Let the thumbnails that load in the background arrive.
        for (int i = 0; i < 40; i++) {
            // The real sleep gives background threads wall-clock time, and idle() then runs what
            // they posted to the main looper; 40 rounds of 25 ms allow about one second in all.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("Screen: " + cls.getSimpleName());
        System.out.println("Title: " + activity.getTitle());
        RoboMenu menu = new RoboMenu(activity);
        // Called directly on a RoboMenu because no real action bar asks for the menu in this
        // environment.
        activity.onCreateOptionsMenu(menu);
        System.out.println("Options menu:");
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            System.out.println("  " + item.getTitle());
        }
        System.out.println("Views on screen:");
        print(activity.findViewById(android.R.id.content), "  ");
        System.out.println("Thumbnails shown: " + thumbnails);
    }

    private void print(View view, String indent) {
        // A GONE or INVISIBLE view is skipped with its whole subtree, so thumbnails inside a
        // hidden container are neither printed nor counted.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // The id is printed by its resource entry name, giving a line such as TextView #title
            // "Hello".
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            line.append(" (image shown)");
            thumbnails++;
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of nesting adds two spaces to the indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
