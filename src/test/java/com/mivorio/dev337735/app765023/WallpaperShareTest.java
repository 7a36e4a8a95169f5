package com.mivorio.dev337735.app765023;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.analytics.tracking.android.GoogleAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Set as wallpaper and share, reached as the user does: a grid's long-press menu (group 1 wallpaper, 3 share, item
 * id = position) and a viewer's options menu or long-press menu.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {

    /**
     * Gallery codes. Grids and viewers are built from these by screens(), in this order.
     */
    private static final String[] GALLERIES = {"134552", "134555", "134556", "134557"};
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String AUTHORITY = "com.mivorio.dev337735.app765023.provider.FileAssetProvider";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Hits are kept across tests, so hasHit would otherwise see earlier tests' events.
        GoogleAnalytics.sentHits().clear();
        // Robolectric's FakeMediaProvider follows scoped storage and refuses _data; the app targets API 28 (legacy
        // storage), where MediaStore takes it. Without a provider the resolver records the rows inserted.
        ShadowContentResolver.registerProviderInternal("media", null);
    }

    /** Set as wallpaper (granted): copy to Pictures/<folder>/wallpaper.jpg then wallpaper1.jpg, media row, chooser. */
    @Test
    public void setAsWallpaperCopiesPhotoAddsMediaRowAndStartsSetAsChooser() throws Exception {
        // Granted before the screens are built, for the whole test.
        shadowOf(app).grantPermissions(WRITE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        for (Activity a : screens(1)) {
            String who = a.getClass().getSimpleName();
            // Pictures is emptied for each screen, so its first copy is wallpaper.jpg and the
            // second, with that name taken, is wallpaper1.jpg.
            deleteAll(dir);
            ShadowContentResolver resolver = shadowOf(a.getContentResolver());
            // Cleared for each screen so that insert n belongs to pass n.
            resolver.getInsertStatements().clear();
            for (int n = 0; n < 2; n++) {
                // A viewer is reached once through its options menu and once through its long-press menu.
                assertTrue(who, n == 0 ? chooseWallpaper(a, 1) : a.onContextItemSelected(contextItem(a, 1, 1)));
                assertEquals(who, n + 1, resolver.getInsertStatements().size());
                ShadowContentResolver.InsertStatement row = resolver.getInsertStatements().get(n);
                assertEquals(who, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
                // The row names the copy, in the code's folder under Pictures.
                File copy = new File(row.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
                assertEquals(who, n == 0 ? "wallpaper.jpg" : "wallpaper1.jpg", copy.getName());
                assertTrue(who, copy.getPath().startsWith(dir.getPath() + File.separator));
                // The copy must be byte-identical to photo2.jpg, the asset at position 1.
                assertArrayEquals(who, asset(a, 1), readAll(new FileInputStream(copy)));
                Intent attach = chooserTarget(a, Intent.ACTION_ATTACH_DATA);
                assertEquals(who, "image/*", attach.getType());
                // The chooser is given the inserted media row's URI, not the file path.
                assertTrue(who, attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
            }
            assertTrue(who, hasHit("Set picture as"));
            // The chooser's app sets the wallpaper, not this screen: its broadcast brings no toast.
            a.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(who, 0, ShadowToast.shownToastCount());
        }
    }

    /** Without the permission: request code 2; a grant in onRequestPermissionsResult sets it, a denial does nothing. */
    @Test
    public void withoutPermissionRequestsItAndOnlyAGrantCarriesTheActionOut() throws Exception {
        for (Activity a : screens(1)) {
            String who = a.getClass().getSimpleName();
            chooseWallpaper(a, 1);
            // Code 2 ties the request to the onRequestPermissionsResult calls below.
            assertEquals(who, 2, shadowOf(a).getLastRequestedPermission().requestCode);
            assertArrayEquals(who, new String[] {WRITE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
            assertTrue(who, noChooser(a));
            a.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
            // Empty arrays are what an interrupted request delivers, and they must do nothing,
            // like a denial.
            a.onRequestPermissionsResult(2, new String[0], new int[0]);
            assertTrue(who, noChooser(a));
            // The grant is recorded before the callback, so a permission check made inside it
            // passes.
            shadowOf(app).grantPermissions(WRITE);
            a.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
            assertNotNull(who, chooserTarget(a, Intent.ACTION_ATTACH_DATA));
            // Denied again so the next screen starts without the permission.
            shadowOf(app).denyPermissions(WRITE);
        }
    }

    /** When a rationale is due the dialog comes first; Cancel requests nothing, OK requests with code 2. */
    @Test
    public void rationaleDialogComesFirstAndOnlyItsPositiveButtonRequests() throws Exception {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        for (Activity a : screens(0)) {
            String who = a.getClass().getSimpleName();
            // Cancel first, then OK, on the same screen. Only the OK pass may leave a request
            // behind.
            for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
                chooseWallpaper(a, 0);
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertTrue(who, dialog.isShowing());
                assertEquals(who, a.getString(R.string.file_save_permission_request),
                        shadowOf(dialog).getMessage().toString());
                // On the OK pass this null also proves that Cancel requested nothing.
                assertNull(who, shadowOf(a).getLastRequestedPermission());
                dialog.getButton(button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(who, 2, shadowOf(a).getLastRequestedPermission().requestCode);
            // A request alone grants nothing, so no chooser follows.
            assertTrue(who, noChooser(a));
        }
    }

    /**
     * No app takes the chooser: the system wallpaper picker is opened; with no fallback on the device the asset is
     * set as wallpaper directly, and the next WALLPAPER_CHANGED broadcast shows the success toast once.
     */
    @Test
    public void withoutChooserAppTheFallbackRunsOrTheAssetIsSetDirectly() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // With checkActivities on, a start that nothing resolves fails. The chooser has no app to
        // offer, so the fallback is taken.
        shadowOf(app).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        // The system picker is the only thing that resolves ACTION_SET_WALLPAPER here.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        for (Activity a : screens(2)) {
            String who = a.getClass().getSimpleName();
            ShadowBuild.setManufacturer("Google");
            chooseWallpaper(a, 2);
            assertEquals(who, Intent.ACTION_SET_WALLPAPER, shadowOf(a).getNextStartedActivity().getAction());
            // A device whose helper has no fallback (the screen was built before the check).
            ShadowBuild.setManufacturer("Amazon");
            // Clears the first attempt's wallpaper and toasts, so the checks below see only the
            // direct set.
            ShadowWallpaperManager.reset();
            ShadowToast.reset();
            chooseWallpaper(a, 2);
            assertNull(who, shadowOf(a).getNextStartedActivity());
            assertNotNull(who, shadowOf(WallpaperManager.getInstance(a)).getBitmap(WallpaperManager.FLAG_SYSTEM));
            assertTrue(who, hasHit("Set as wallpaper"));
            // Two broadcasts must give one toast: the success toast is shown once per direct set.
            for (int i = 0; i < 2; i++) {
                a.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(who, 1, ShadowToast.shownToastCount());
            assertEquals(who, a.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        }
    }

    /** On an Amazon device no screen offers the wallpaper items; share stays. */
    @Test
    public void amazonDeviceOffersNoWallpaperItems() throws Exception {
        ShadowBuild.setManufacturer("Amazon");
        for (Activity a : screens(0)) {
            String who = a.getClass().getSimpleName();
            // Group 1 (wallpaper) is absent while group 3 (share) stays.
            assertNull(who, contextItem(a, 0, 1));
            assertNotNull(who, contextItem(a, 0, 3));
            if (!isGrid(a)) {
                Menu menu = optionsMenu(a);
                assertNull(who, menu.findItem(R.id.set_as_wallpaper));
                assertNotNull(who, menu.findItem(R.id.share));
            }
        }
    }

    /** Share: a chooser of ACTION_SEND image/jpeg with the provider URI, which reads back as the photo's bytes. */
    @Test
    public void shareSendsProviderUriThatReadsBackAsThePhoto() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        for (Activity a : screens(1)) {
            String who = a.getClass().getSimpleName();
            // Grids are reached only through the long-press menu, so their null options item is
            // skipped.
            MenuItem options = isGrid(a) ? null : optionsMenu(a).findItem(R.id.share);
            for (MenuItem item : new MenuItem[] {contextItem(a, 1, 3), options}) {
                if (item == null) {
                    continue;
                }
                assertTrue(who, item == options ? a.onOptionsItemSelected(item) : a.onContextItemSelected(item));
                Intent send = chooserTarget(a, Intent.ACTION_SEND);
                assertEquals(who, "image/jpeg", send.getType());
                Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
                // Position 1 is photo2.jpg, for example
                // "Gallery134552/gallery_765023_337735_134552/photo2.jpg".
                String path = "Gallery" + gallery(a) + "/gallery_765023_337735_" + gallery(a) + "/photo2.jpg";
                assertEquals(who, Uri.parse("content://" + AUTHORITY + "/" + path), uri);
                assertEquals(who, "image/jpeg", resolver.getType(uri));
                // The bytes read through the provider must equal the asset.
                assertArrayEquals(who, asset(a, 1), readAll(resolver.openInputStream(uri)));
            }
        }
    }

    /** An empty entry in a grid's photo files array names no photo: share and set as wallpaper start nothing. */
    @Test
    public void emptyPhotoEntryIsNeitherSharedNorSetAsWallpaper() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        for (String g : GALLERIES) {
            Activity a = gridWithEmptyFirstEntry(g);
            // Both items report handled yet start nothing.
            assertTrue(g, a.onContextItemSelected(contextItem(a, 0, 3)));
            assertTrue(g, a.onContextItemSelected(contextItem(a, 0, 1)));
            assertTrue(g, noChooser(a));
        }
    }

    // ---- the ways the user reaches the actions ----

    /** The grid whose photo files array starts with an empty entry, a new String as Resources hands it out. */
    private static Activity gridWithEmptyFirstEntry(String gallery) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName("com.mivorio.dev337735.app765023.Gallery" + gallery).asSubclass(Activity.class));
        final Resources base = controller.get().getResources();
        final int files = base.getIdentifier("Gallery" + gallery + "_photo_files", "array", controller.get().getPackageName());
        // Swapped into mResources before setup, which getResources returns once set, so the grid
        // reads the altered array from its first use.
        ReflectionHelpers.setField(controller.get(), "mResources",
                new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        String[] items = base.getStringArray(id);
                        if (id == files) {
                            // A separate empty String instance, as Resources returns, not the
                            // shared literal.
                            items[0] = new String();
                        }
                        return items;
                    }
                });
        return controller.setup().get();
    }

    private static boolean isGrid(Activity a) {
        // Viewers are the only screens whose class names end in "_Content".
        return !a.getClass().getSimpleName().endsWith("_Content");
    }

    private static String gallery(Activity a) {
        // Characters 7 to 13 are the six-digit code: "Gallery134555_Content" gives "134555".
        return a.getClass().getSimpleName().substring(7, 13);
    }

    /** The four grids, then the four viewers opened at position (the grid's "index_position" extra). */
    private static Activity[] screens(int position) throws Exception {
        // Indices 0 to 3 are the grids and 4 to 7 the viewers, both in GALLERIES order.
        Activity[] all = new Activity[8];
        for (int i = 0; i < 8; i++) {
            Class<? extends Activity> cls = Class.forName("com.mivorio.dev337735.app765023.Gallery"
                    + GALLERIES[i % 4] + (i < 4 ? "" : "_Content")).asSubclass(Activity.class);
            all[i] = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)
                    .putExtra("index_position", position)).setup().get();
        }
        return all;
    }

    private static Menu optionsMenu(Activity a) {
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        return menu;
    }

    /** The long-press menu of the grid's thumbnail at position, or of the viewer's photo; its item of group. */
    private static MenuItem contextItem(Activity a, int position, int group) {
        // For a grid, child index is taken as the position, which holds while the list is
        // unscrolled.
        View target = isGrid(a) ? ((ViewGroup) a.findViewById(R.id.recycler)).getChildAt(position)
                : a.findViewById(R.id.pager).findViewById(R.id.photo);
        ContextMenuBuilder menu = new ContextMenuBuilder(a);
        target.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                // Grid items carry the thumbnail's position as id; a viewer's items use 0.
                assertEquals(isGrid(a) ? position : 0, menu.getItem(i).getItemId());
                return menu.getItem(i);
            }
        }
        // null when the menu has no item of that group, as on an Amazon device for wallpaper.
        return null;
    }

    /** Grid: long-press at position, wallpaper item; viewer (opened at position): options menu item. */
    private static boolean chooseWallpaper(Activity a, int position) {
        return isGrid(a) ? a.onContextItemSelected(contextItem(a, position, 1))
                : a.onOptionsItemSelected(optionsMenu(a).findItem(R.id.set_as_wallpaper));
    }

    /** The next started activity is a chooser; returns the intent it wraps, checking its action. */
    private static Intent chooserTarget(Activity a, String action) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertNotNull(a.getClass().getSimpleName(), chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    /** Drains the started activities (the permission request's own intent among them): no chooser. */
    private static boolean noChooser(Activity a) {
        // Each call removes an intent, so this consumes every pending start, not just the first.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
                return false;
            }
        }
        return true;
    }

    // ---- data ----

    private static byte[] asset(Activity a, int position) throws Exception {
        String g = gallery(a);
        return readAll(a.getAssets().open("Gallery" + g + "/gallery_765023_337735_" + g + "/photo"
                + (position + 1) + ".jpg"));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }

    private static void deleteAll(File dir) {
        // listFiles gives null for a plain file or a missing directory. Children are deleted
        // first, so each directory is empty when it is deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteAll(f);
                f.delete();
            }
        }
    }

    private static boolean hasHit(String action) {
        // Matches on the event action parameter alone, whatever the category.
        return GoogleAnalytics.sentHits().stream().anyMatch(hit -> action.equals(hit.get("&ea")));
    }
}
