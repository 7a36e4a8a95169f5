package com.mivorio.dev337735.app765023;

import static com.mivorio.dev337735.app765023.GalleryTest.centre;
import static com.mivorio.dev337735.app765023.GalleryTest.colourOf;
import static com.mivorio.dev337735.app765023.GalleryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

/** The four photo viewers: paging, the photo with its title and caption, and the captions toggle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class ViewerTest {

    /**
     * Every gallery needs a matching _Content viewer and _photo_titles, _photo_captions and
     * _photo_files arrays. The class qualifiers make the screen 320 px wide at mdpi, so the drag x
     * values of 300 and 40 fall inside the pager.
     */
    static final String[] GALLERIES = {"Gallery134552", "Gallery134555", "Gallery134556", "Gallery134557"};

    /** Each viewer opens at the grid's index and shows that photo with its title and caption. */
    @Test
    public void viewerOpensAtIndexWithPhotoTitleAndCaption() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (String gallery : GALLERIES) {
            Activity viewer = open(gallery, 2).get();
            PhotoViewPager pager = viewer.findViewById(R.id.pager);
            // The viewer must open at the index_position extra, not at page 0.
            assertEquals(gallery, 2, pager.getCurrentItem());
            View page = currentPage(pager);
            // The arrays are looked up by name, so all three arrays of a gallery must list the
            // photos in the same order.
            String[] titles = res.getStringArray(res.getIdentifier(gallery + "_photo_titles", "array", pkg));
            String[] captions = res.getStringArray(res.getIdentifier(gallery + "_photo_captions", "array", pkg));
            assertEquals(titles[2], ((TextView) page.findViewById(R.id.photoTitle)).getText().toString());
            assertEquals(captions[2], ((TextView) page.findViewById(R.id.photoCaption)).getText().toString());
            assertEquals(View.VISIBLE, page.findViewById(R.id.captionPanel).getVisibility());
            ImageView photo = page.findViewById(R.id.photo);
            // The photo is decoded off the main thread, so the check waits for the drawable.
            waitFor(() -> photo.getDrawable() != null);
            String[] files = res.getStringArray(res.getIdentifier(gallery + "_photo_files", "array", pkg));
            // substring(7) drops "Gallery": "Gallery134552" gives the folder
            // "Gallery134552/gallery_765023_337735_134552/".
            String folder = gallery + "/gallery_765023_337735_" + gallery.substring(7) + "/";
            // The displayed image must be the file at the same index as the title and caption.
            assertEquals(gallery, colourOf(folder + files[2]), centre(photo));
        }
    }

    /** A leftward drag on the pager moves to the next page and tells the viewer (activeView dropped). */
    @Test
    public void swipingChangesCurrentItem() throws Exception {
        for (String gallery : GALLERIES) {
            PhotoViewPager pager = open(gallery, 1).get().findViewById(R.id.pager);
            // activeView is set beforehand, so the null afterwards proves that the page change
            // cleared it.
            pager.activeView = pager;
            // A 260 px leftward drag moves to the next page, and the rightward one below moves
            // back.
            drag(pager, 300, 40);
            assertEquals(gallery, 2, pager.getCurrentItem());
            assertNull(pager.activeView);
            drag(pager, 40, 300);
            assertEquals(gallery, 1, pager.getCurrentItem());
        }
    }

    /**
     * The captions item hides the captions on every live page and on pages made later, the state
     * survives recreation (CaptionState), and the item shows them again.
     */
    @Test
    public void captionsToggleHidesAndShowsAndSurvivesRecreation() throws Exception {
        for (String gallery : GALLERIES) {
            // With -1 no extra is sent, and the viewer must open at page 0.
            ActivityController<? extends Activity> controller = open(gallery, -1);
            PhotoViewPager pager = controller.get().findViewById(R.id.pager);
            assertEquals(0, pager.getCurrentItem());
            assertTrue(controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
            // At page 0 exactly two pages are laid out, and both must be hidden.
            assertCaptions(gallery, pager, View.GONE, 2);
            // Page 2 is made after the toggle.
            pager.showPage(2, false);
            assertCaptions(gallery, pager, View.GONE, 2);

            // recreate goes through saved instance state, so the hidden state must come back from
            // there.
            controller.recreate();
            pager = controller.get().findViewById(R.id.pager);
            assertCaptions(gallery, pager, View.GONE, 2);
            controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
            assertCaptions(gallery, pager, View.VISIBLE, 2);
        }
    }

    /** Each viewer screen draws whole at its first draw, the texture probe removing itself. */
    @Test
    public void viewerScreenDraws() throws Exception {
        for (String gallery : GALLERIES) {
            View decor = open(gallery, 2).get().getWindow().getDecorView();
            // createBitmap throws on a zero width or height, so this also requires the decor to be
            // laid out after setup. Drawing must not throw.
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** After paging from the third photo to the first, a recreated viewer shows the first one. */
    @Test
    public void recreatedViewerKeepsShownPhoto() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (String gallery : GALLERIES) {
            ActivityController<? extends Activity> controller = open(gallery, 2);
            ((PhotoViewPager) controller.get().findViewById(R.id.pager)).showPage(0, false);
            controller.recreate();
            // Runs the work posted during recreation before the pager is checked.
            shadowOf(Looper.getMainLooper()).idle();
            PhotoViewPager pager = controller.get().findViewById(R.id.pager);
            assertEquals(gallery, 0, pager.getCurrentItem());
            View page = currentPage(pager);
            String[] titles = res.getStringArray(res.getIdentifier(gallery + "_photo_titles", "array", pkg));
            assertEquals(titles[0], ((TextView) page.findViewById(R.id.photoTitle)).getText().toString());
            assertEquals(View.VISIBLE, page.findViewById(R.id.captionPanel).getVisibility());
        }
    }

    /** Starts the gallery's viewer as its grid does, with index_position unless index is -1. */
    static ActivityController<? extends Activity> open(String gallery, int index) throws Exception {
        // Viewer classes are the gallery name plus "_Content".
        Class<? extends Activity> cls = Class.forName("com.mivorio.dev337735.app765023." + gallery + "_Content")
                .asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (index >= 0) {
            intent.putExtra("index_position", index);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // Runs the layout and loads posted during setup, so the pager has laid-out children before
        // the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The page in view: the pager scrolls so that its left edge is at scrollX. */
    static View currentPage(PhotoViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Pages that are not laid out have width 0 and left 0, so they are skipped. Otherwise
            // they would match scrollX 0.
            if (child.getWidth() > 0 && child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no page in view");
    }

    /** Checks the caption panel of each live page (the laid-out ones) and counts them. */
    static void assertCaptions(String gallery, PhotoViewPager pager, int visibility, int pages) {
        // Lets posted visibility changes run before the panels are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int live = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View panel = pager.getChildAt(i).findViewById(R.id.captionPanel);
            // Only laid-out pages count. Detached or unmeasured children are neither checked nor
            // counted.
            if (pager.getChildAt(i).getWidth() > 0) {
                assertEquals(gallery, visibility, panel.getVisibility());
                live++;
            }
        }
        assertEquals(gallery, pages, live);
    }

    /** A finger drag across the pager from x0 to x1, then the settle animation. */
    static void drag(View pager, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // Down at x0, a move a tenth of the way, a move to x1, up at x1. For 300 to 40: 300, 274,
        // 40, 40.
        float[] xs = {x0, x0 + (x1 - x0) / 10, x1, x1};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            // All four events share down time t and are 100 ms apart: t, t+100, t+200, t+300.
            MotionEvent ev = MotionEvent.obtain(t, t + 100L * i, actions[i], xs[i], y, 0);
            pager.dispatchTouchEvent(ev);
            // dispatchTouchEvent returns after handling the event, so it can go back to the pool.
            ev.recycle();
        }
        // 500 ms of looper time lets the settle scroll finish before the page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
