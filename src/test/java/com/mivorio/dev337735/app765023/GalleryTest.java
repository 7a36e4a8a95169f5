package com.mivorio.dev337735.app765023;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The four photo grids and the image loading under them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class GalleryTest {

    /**
     * Asset folder of the Gallery134552 photos, named photo1.jpg and up.
     */
    static final String P52 = "Gallery134552/gallery_765023_337735_134552/";

    @Before
    public void freshCache() throws Exception {
        // The singleton outlives a test. Clearing it gives each test an empty cache and a new
        // worker thread.
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // TextureLimits is static too, so the 2048 default is restored in case an earlier test
        // lowered it.
        TextureLimits.maxBitmapWidth = 2048;
        TextureLimits.maxBitmapHeight = 2048;
    }

    /** The grid shows one cell per photo, 4 columns on a 320 px screen, each thumbnail its photo. */
    @Test
    public void gridShowsOneThumbnailPerPhotoInColumns() throws Exception {
        Activity grid = Robolectric.buildActivity(Gallery134552.class).setup().get();
        ViewGroup recycler = grid.findViewById(R.id.recycler);
        // This gallery holds three photos, one cell each.
        assertEquals(3, recycler.getChildCount());
        // Loads are asynchronous, so the test waits until all three thumbnails show a drawable.
        waitFor(() -> thumb(recycler, 0).getDrawable() != null && thumb(recycler, 1).getDrawable() != null
                && thumb(recycler, 2).getDrawable() != null);
        // 320 / min(106, 156) rounds up to 4 columns, so each thumbnail is 320 / 4 = 80 px.
        assertEquals(4, columns(recycler));
        assertEquals(80, thumb(recycler, 0).getLayoutParams().width);
        // GridSpacingDecoration: 1 dp around each cell.
        assertEquals(1, recycler.getChildAt(0).getLeft());
        assertEquals(1, recycler.getChildAt(0).getTop());
        for (int i = 0; i < 3; i++) {
            // Each thumbnail's centre pixel matches its own asset's, so no cell shows another
            // cell's photo.
            assertEquals(colourOf(P52 + "photo" + (i + 1) + ".jpg"), centre(thumb(recycler, i)));
        }
    }

    /** Columns: a width that the third of the shorter side divides stays exact; landscape uses the height. */
    @Test
    public void columnCountFollowsScreenSize() {
        // The shorter side is 300, a third of it is 100, and 100 divides 300: exactly 3 columns of
        // 100 px.
        RuntimeEnvironment.setQualifiers("w300dp-h600dp");
        ViewGroup recycler = Robolectric.buildActivity(Gallery134552.class).setup().get()
                .findViewById(R.id.recycler);
        assertEquals(3, columns(recycler));
        assertEquals(100, thumb(recycler, 0).getLayoutParams().width);

        // Landscape: the shorter side is now the height, 320.
        RuntimeEnvironment.setQualifiers("w470dp-h320dp");
        recycler = Robolectric.buildActivity(Gallery134552.class).setup().get()
                .findViewById(R.id.recycler);
        // thumb min(156, 106) = 106: 470 / 106 rounds up to 5 columns of 94 px.
        assertEquals(5, columns(recycler));
        assertEquals(94, thumb(recycler, 0).getLayoutParams().width);
    }

    /** Tapping a cell of each grid starts that gallery's viewer with the cell's index. */
    @Test
    public void tappingCellOpensViewerAtIndex() {
        // Every grid, so each gallery's tap wiring is checked.
        Class<?>[] grids = {Gallery134552.class, Gallery134555.class, Gallery134556.class, Gallery134557.class};
        for (Class<?> cls : grids) {
            Activity grid = Robolectric.buildActivity(cls.asSubclass(Activity.class)).setup().get();
            ViewGroup recycler = grid.findViewById(R.id.recycler);
            // The last cell and then the first, so the index must come from the tapped cell.
            for (int position : new int[] {2, 0}) {
                assertTrue(recycler.getChildAt(position).performClick());
                // getNextStartedActivity consumes the intent, so each tap must start its own
                // activity.
                Intent started = shadowOf(grid).getNextStartedActivity();
                assertNotNull(cls.getSimpleName(), started);
                // The viewer's class name is the grid's class name plus "_Content".
                assertEquals(cls.getName() + "_Content", started.getComponent().getClassName());
                // The default -1 makes a missing extra fail instead of passing as index 0.
                assertEquals(position, started.getIntExtra("index_position", -1));
            }
        }
    }

    /** Error path: a load that finishes after its view was rebound to another photo leaves the view alone. */
    @Test
    public void lateLoadDoesNotOverwriteReboundView() throws Exception {
        ImageCache cache = ImageCache.getInstance(RuntimeEnvironment.getApplication());
        String path = P52 + "photo1.jpg";
        String other = P52 + "photo2.jpg";
        ImageView rebound = new ImageView(RuntimeEnvironment.getApplication());
        ImageView next = new ImageView(RuntimeEnvironment.getApplication());
        Drawable placeholder = new ColorDrawable();
        rebound.setImageDrawable(placeholder);
        rebound.setTag(path);
        // Not cached yet, so the call returns null and queues a load.
        assertNull(cache.loadDrawable(path, new ImageLoadTask(rebound, path)));
        // The view is recycled for another photo before the first load lands.
        rebound.setTag(other);
        // The tag now names the other photo, so the first load's apply must skip this view.
        next.setTag(other);
        assertNull(cache.loadDrawable(other, new ImageLoadTask(next, other)));
        // One worker runs the loads in order, so the first result was posted before the second.
        waitFor(() -> next.getDrawable() != null);
        // The placeholder is still shown and the tag is unchanged: apply found the tag no longer
        // naming path.
        assertSame(placeholder, rebound.getDrawable());
        assertEquals(other, rebound.getTag());
        // The late load still went into the cache: the next bind gets it at once.
        assertNotNull(cache.loadDrawable(path, new ImageLoadTask(rebound, path)));
    }

    /** Decoding halves the 64x48 photo until it fits within TextureLimits, width or height alike. */
    @Test
    public void decodedSizeStaysWithinTextureLimits() throws Exception {
        // Each row is width limit, height limit, expected width and expected height. At width
        // limit 40, 64 > 40, so 2 gives 32x24. At height limit 20, 48 / 2 = 24 > 20, so 4 gives
        // 16x12.
        int[][] limits = {{2048, 2048, 64, 48}, {40, 2048, 32, 24}, {2048, 20, 16, 12}};
        for (int[] c : limits) {
            // A new cache each round; otherwise the first decode would be served from the cache
            // and the new limits never applied.
            freshCache();
            TextureLimits.maxBitmapWidth = c[0];
            TextureLimits.maxBitmapHeight = c[1];
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            String path = P52 + "photo3.jpg";
            view.setTag(path);
            ImageCache.getInstance(view.getContext()).loadDrawable(path, new ImageLoadTask(view, path));
            waitFor(() -> view.getDrawable() != null);
            Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
            assertEquals(c[2], bitmap.getWidth());
            assertEquals(c[3], bitmap.getHeight());
        }
    }

    static ImageView thumb(ViewGroup recycler, int i) {
        return recycler.getChildAt(i).findViewById(R.id.thumbnail);
    }

    /** The number of columns, from the laid-out cells: the width over the step between cells. */
    static int columns(ViewGroup recycler) {
        // Runs pending layout first, so the cell positions are current.
        shadowOf(Looper.getMainLooper()).idle();
        // Needs the first two cells in the same row. For example, 320 / 80 = 4.
        return recycler.getWidth() / (recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getLeft());
    }

    /** The colour at the centre of the asset, decoded here; an opaque one, so it is a real decode. */
    static int colourOf(String assetPath) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(assetPath)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            int colour = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
            // Top byte 0xff means fully opaque, so an empty or transparent bitmap cannot match.
            assertEquals(0xff, colour >>> 24);
            return colour;
        }
    }

    static int centre(ImageView view) {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Samples the same centre point as colourOf, on the bitmap the view actually shows.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Lets background loads post to the main looper until done (at most about 8 s). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 20 ms is about 8 s. On timeout the loop simply ends and the following
        // asserts fail.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // The main looper is paused under Robolectric, so the posted apply calls run only when
            // idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
