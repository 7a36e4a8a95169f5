package com.mivorio.dev337735.app765023;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The web page screen Html78642: what it loads, its history, and where each kind of link goes. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private static final String PAGES = "file:///android_asset/Html78642/";
    private static final String EXTRA_PAGE = "com.mivorio.dev337735.app765023.NAVIGATION_PAGE";

    private Html78642 activity;
    private WebView webView;

    private void start(Intent intent, Bundle saved) {
        ActivityController<Html78642> controller = Robolectric.buildActivity(Html78642.class, intent);
        // setup(saved) hands the bundle to onCreate and onRestoreInstanceState, as a recreated
        // screen gets it; setup() starts with no saved state.
        activity = (saved == null ? controller.setup() : controller.setup(saved)).get();
        // Looked up again on each start, so later asserts read the newest screen's view and not an
        // earlier one's.
        webView = activity.findViewById(R.id.webView1);
    }

    private void start() {
        start(null, null);
    }
    /** Hands url to the page's WebViewClient as the WebView does before loading it; true when the app took it. */
    private boolean click(String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Only asks the client and loads nothing itself, so any load seen afterwards was made by
        // the app.
        return client.shouldOverrideUrlLoading(webView, url);
    }

    private void next(String action, String data) {
        // Takes the oldest started intent off Robolectric's queue, so each call checks the next
        // start; with none started it is null and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The link doubles as the failure message, so a failing assert names it.
        assertEquals(data, action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    /** The screen loads Html78642_webview_content, or the asset page named by the NAVIGATION_PAGE extra. */
    @Test
    public void loadsContentPageOrNavigationPage() {
        start();
        assertEquals(activity.getString(R.string.Html78642_webview_content), shadowOf(webView).getLastLoadedUrl());

        // The extra's leading slash is not doubled: PAGES + "/page2.html" must give
        // ".../Html78642/page2.html".
        start(new Intent().putExtra(EXTRA_PAGE, "/page2.html"), null);
        assertEquals(PAGES + "page2.html", shadowOf(webView).getLastLoadedUrl());
    }

    /** Back walks the page history first and only leaves the screen when there is none. */
    @Test
    public void backGoesBackInPageHistoryFirst() {
        start();
        ShadowWebView page = shadowOf(webView);
        page.setCanGoBack(true);
        // Both key events are sent, so the test holds whichever one the screen acts on.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        page.setCanGoBack(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Still 1: without history goBack is not called again and the screen finishes instead.
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    /** The options menu's refresh item spins while a page loads and reloads the page when chosen. */
    @Test
    public void refreshReloads() {
        start();
        RoboMenu menu = new RoboMenu(activity);
        // Called by hand so refresh is the same item the screen later swaps the spinner into and
        // out of.
        activity.onCreateOptionsMenu(menu);
        MenuItem refresh = menu.findItem(R.id.refresh);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, PAGES + "page2.html", null);
        assertTrue(refresh.getActionView() instanceof ProgressBar);
        client.onPageFinished(webView, PAGES + "page2.html");
        assertNull(refresh.getActionView());
        assertTrue(activity.onOptionsItemSelected(refresh));
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    /** A recreated screen gets the page history back from its saved state instead of starting over. */
    @Test
    public void savedStateRestoresHistory() {
        ActivityController<Html78642> controller = Robolectric.buildActivity(Html78642.class).setup();
        WebView first = controller.get().findViewById(R.id.webView1);
        // Two entries on the first screen; the recreated one must hold both and stand on the last.
        shadowOf(first).pushEntryToHistory(PAGES + "index.html");
        shadowOf(first).pushEntryToHistory(PAGES + "page2.html");
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);

        start(null, saved);
        assertEquals(PAGES + "page2.html", webView.getUrl());
        assertEquals(2, webView.copyBackForwardList().getSize());
    }

    /** tel:, mailto:, geo:, market: and vnd.youtube: links go to other apps, never into the page. */
    @Test
    public void linksGoToTheirApps() {
        start();
        assertTrue(click("tel:+15550100"));
        next(Intent.ACTION_DIAL, "tel:+15550100");
        assertTrue(click("mailto:someone@example.com"));
        next(Intent.ACTION_VIEW, "mailto:someone@example.com");
        assertTrue(click("geo:48.8584,2.2945"));
        next(Intent.ACTION_VIEW, "geo:48.8584,2.2945");
        assertTrue(click("market://details?id=com.example"));
        next(Intent.ACTION_VIEW, "market://details?id=com.example");
        assertTrue(click("vnd.youtube:abc123"));
        // The vnd.youtube id becomes the v parameter of a youtube.com watch URL.
        next(Intent.ACTION_VIEW, "https://www.youtube.com/watch?v=abc123");
    }

    /** The clean-ups UriRewriter applies for each scheme's flags before the link is handed on. */
    @Test
    public void linksAreRewrittenForTheirApps() {
        start();
        // Spaces are removed: "tel: 555 01 00" dials "tel:5550100".
        click("tel: 555 01 00");
        next(Intent.ACTION_DIAL, "tel:5550100");
        // %20 is decoded and then dropped like a space; the "//" after the scheme and the "#top"
        // fragment are cut.
        click("tel://555%2001%2000#top");
        next(Intent.ACTION_DIAL, "tel:5550100");
        click("mailto: someone@example.com #x");
        next(Intent.ACTION_VIEW, "mailto:someone@example.com");
        click("geo://48.8584,2.2945#here");
        next(Intent.ACTION_VIEW, "geo:48.8584,2.2945");
        // market: gains "//" after the scheme, the reverse of what tel: and geo: get.
        click("market:details?id= com.example#top");
        next(Intent.ACTION_VIEW, "market://details?id=com.example");
        // Both the "//" and the query go; only the id is kept.
        click("vnd.youtube://abc123?t=5");
        next(Intent.ACTION_VIEW, "https://www.youtube.com/watch?v=abc123");
    }

    /** mivorio://<Entry>[/page] opens that screen with the page as extra; an unknown entry shows failed_to_open_url. */
    @Test
    public void actionLinksOpenTheirEntry() {
        start();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(click("mivorio://Gallery134555"));
        assertEquals(Gallery134555.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(click("mivorio://Html78642/page2.html"));
        Intent page = shadow.getNextStartedActivity();
        assertEquals(Html78642.class.getName(), page.getComponent().getClassName());
        // The page keeps its leading slash, the form loadsContentPageOrNavigationPage feeds back
        // in.
        assertEquals("/page2.html", page.getStringExtra(EXTRA_PAGE));

        // True although nothing starts: an unknown entry still never reaches the WebView.
        assertTrue(click("mivorio://Nowhere"));
        assertNull(shadow.getNextStartedActivity());
        assertEquals(activity.getString(R.string.failed_to_open_url, "mivorio://Nowhere"), ShadowToast.getTextOfLatestToast());
    }

    /** Local pages load in the view; about:blank returns to the last URL (re-sent if it went to an app); "" is swallowed. */
    @Test
    public void pageLinksStayInTheView() {
        start();
        ShadowWebView page = shadowOf(webView);
        assertFalse(click(PAGES + "page2.html"));
        // Since click loads nothing, page2 as the last loaded URL shows the app loaded it for
        // about:blank.
        assertTrue(click("about:blank"));
        assertEquals(PAGES + "page2.html", page.getLastLoadedUrl());

        click("tel:5550100");
        next(Intent.ACTION_DIAL, "tel:5550100");
        // After a link that went to an app, about:blank sends the same intent again instead of
        // loading a page.
        assertTrue(click("about:blank"));
        next(Intent.ACTION_DIAL, "tel:5550100");

        // An empty URL is taken, starts nothing and leaves the last load as it was.
        assertTrue(click(""));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(PAGES + "page2.html", page.getLastLoadedUrl());
    }

    /** With no app for tel: the dialer_not_available toast shows instead of a crash. */
    @Test
    public void noDialerShowsToast() {
        start();
        // Makes startActivity throw ActivityNotFoundException when no activity resolves the
        // intent, as with no dialer installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(click("tel:5550100"));
        assertEquals(activity.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
    }

    /** A page asking for the location is refused while geolocationEnabled is false. */
    @Test
    public void geolocationIsRefused() {
        start();
        // A Boolean holder stays null if the callback never runs, which fails the FALSE check
        // below.
        final Boolean[] answer = new Boolean[1];
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        answer[0] = allow;
                    }
                });
        assertEquals(Boolean.FALSE, answer[0]);
    }

    /** A downward drag at the top of the page offers the whole delta to the nested-scrolling parent as unconsumed. */
    @Test
    public void dragAtTopIsPassedToNestedParentAsUnconsumed() {
        final int[] seen = new int[2];
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication()) {
            // Accepting every nested scroll makes this FrameLayout the view's nested-scrolling
            // parent.
            @Override
            public boolean onStartNestedScroll(View child, View target, int axes) {
                return true;
            }

            @Override
            public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
                seen[0] += dyConsumed;
                seen[1] += dyUnconsumed;
            }
        };
        NestedScrollWebView view = new NestedScrollWebView(RuntimeEnvironment.getApplication());
        parent.addView(view);
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // 100 to 130 is a 30 px drag down; nested deltas are old Y minus new Y, so dy is -30, and
        // at scrollY 0 the page consumes none.
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 130, 0));
        assertEquals(0, seen[0]);
        assertEquals(-30, seen[1]);
    }

    /** Once the parent has scrolled away part of a gesture, the caller's later move events are left as they came. */
    @Test
    public void moveAfterParentScrolledLeavesCallersEventAlone() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean onStartNestedScroll(View child, View target, int axes) {
                return true;
            }

            @Override
            public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
                // Scrolls itself by the whole step, leaving nothing for the view.
                scrollBy(0, dy);
                consumed[1] = dy;
            }
        };
        NestedScrollWebView view = new NestedScrollWebView(RuntimeEnvironment.getApplication());
        parent.addView(view);
        Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(parent);
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // 100 to 90 gives dy = 10, all of it scrolled by the parent.
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 90, 0));
        assertEquals(10, parent.getScrollY());
        MotionEvent move = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 80, 0);
        // The parent's scroll moved the view 10 px up in the window; any shift made for that must
        // not stay on the caller's event, which still reads 80.
        view.onTouchEvent(move);
        assertEquals(80f, move.getY(), 0f);
    }
}
