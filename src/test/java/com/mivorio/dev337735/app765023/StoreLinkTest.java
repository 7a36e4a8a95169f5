/*
 * Checks which store link Market236016 starts, depending on the manufacturer reported through
 * ShadowBuild, and which "Market" analytics events it sends. Each test first calls startScreen,
 * which sets the manufacturer before building the Html78642 screen and then clears the hits its
 * setup sent, so the assertions see only the store action's hits. chooseStore reaches Market236016
 * through the options menu, as a user does. runWithSublink instead runs it directly with
 * substituted resources. opened and marketEvents read back the intent that was started and the
 * events that were logged.
 */
package com.mivorio.dev337735.app765023;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.view.Menu;

import com.google.analytics.tracking.android.GoogleAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Market236016: the store link opens in the store the device uses, and the choice is logged. */
@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {

    private static final String PKG = "com.mivorio.dev337735.app765023";

    /**
     * Set by startScreen, which every test must call before the other helpers.
     */
    private Html78642 activity;

    private void startScreen(String manufacturer) {
        // Set before the activity is built, so anything read at creation already sees this
        // manufacturer.
        ShadowBuild.setManufacturer(manufacturer);
        activity = Robolectric.buildActivity(Html78642.class).setup().get();
        GoogleAnalytics.sentHits().clear();
    }

    /** Chooses the Market236016 entry of the screen's options menu, as a user does. */
    private void chooseStore() {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Looks the entry up by item id, taken here to be Menu.FIRST plus the entry's index in
        // getActivityClasses; for example, index 5 gives id Menu.FIRST + 5.
        int index = Arrays.asList(activity.getActivityClasses()).indexOf("Market236016");
        activity.onOptionsItemSelected(menu.findItem(Menu.FIRST + index));
    }

    /** Runs Market236016 as if Market236016_sublink held sublink. */
    private void runWithSublink(final String sublink) {
        Resources real = activity.getResources();
        // Shares the real assets, metrics and configuration, and overrides only the
        // Market236016_sublink string; every other id passes through to the real value.
        final Resources res = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.Market236016_sublink ? sublink : super.getString(id);
            }
        };
        // The wrapper returns itself as the application context, so code that goes through
        // getApplicationContext still sees the substituted resources. Activity starts reach the
        // wrapped activity, where opened() finds them.
        new Market236016().runIntent(new ContextWrapper(activity) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                return res;
            }
        });
    }

    private String opened() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start;
        // it returns null when nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    /** The actions of the "Market" GA events sent so far. */
    private static List<String> marketEvents() {
        List<String> actions = new ArrayList<>();
        for (Map<String, String> hit : GoogleAnalytics.sentHits()) {
            // Keeps hits whose type (&t) is event and whose category (&ec) is Market, and collects
            // their action (&ea).
            if ("event".equals(hit.get("&t")) && "Market".equals(hit.get("&ec"))) {
                actions.add(hit.get("&ea"));
            }
        }
        return actions;
    }

    /** On other devices the Google Play link market://details?id=<package> opens and is logged. */
    @Test
    public void otherDevicesOpenGooglePlay() {
        startScreen("Google");
        chooseStore();
        assertEquals("market://details?id=" + PKG, opened());
        assertEquals(Arrays.asList("market://details?id=" + PKG), marketEvents());
        // The last hit sent is the screen view for the store action, with screen name Market.
        Map<String, String> view = GoogleAnalytics.sentHits().get(GoogleAnalytics.sentHits().size() - 1);
        assertEquals("appview", view.get("&t"));
        assertEquals("Market", view.get("&cd"));
    }

    /** With no store app the Play web page opens in the browser instead. */
    @Test
    public void noStoreAppFallsBackToBrowser() {
        startScreen("Google");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        pm.addIntentFilterForActivity(browser, filter);
        chooseStore();
        assertEquals("http://play.google.com/store/apps/details?id=" + PKG, opened());
    }

    /** On an Amazon device the amzn:// form opens and is logged; a developer link searches; an unmappable one shows unable_to_open_market_link. */
    @Test
    public void amazonDevicesOpenAmazonStore() {
        startScreen("Amazon");
        chooseStore();
        assertEquals("amzn://apps/android?p=" + PKG, opened());
        assertEquals(Arrays.asList("amzn://apps/android?p=" + PKG), marketEvents());

        runWithSublink("developer?id=Mivorio");
        assertEquals("amzn://apps/android?s=Mivorio", opened());

        // Cleared so that the count checked below covers only the unmappable run.
        GoogleAnalytics.sentHits().clear();
        // A search?q= sublink has no Amazon form here: nothing is started, a toast is shown
        // instead and no Market event is sent.
        runWithSublink("search?q=gallery");
        assertNull(opened());
        assertEquals(activity.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
        assertEquals(0, marketEvents().size());
    }

    /** On a Samsung device the Samsung store form opens and is logged. */
    @Test
    public void samsungDevicesOpenSamsungStore() {
        startScreen("samsung");
        chooseStore();
        assertEquals("samsungapps://ProductDetail/" + PKG, opened());
        assertEquals(Arrays.asList("samsungapps://ProductDetail/" + PKG), marketEvents());
    }
}
