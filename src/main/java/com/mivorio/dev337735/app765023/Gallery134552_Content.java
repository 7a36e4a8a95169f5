package com.mivorio.dev337735.app765023;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Photo viewer of Gallery134552: pages through the gallery's photos, opened at the grid's
 * "index_position", with captions that can be toggled, set as wallpaper and share.
 */
public class Gallery134552_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Asset folder of the photos. File array entries are relative to it, and both wallpaper and
     * share paths start with it.
     */
    private static final String PHOTO_FOLDER = "Gallery134552/gallery_765023_337735_134552/";
    /** Request code of the storage permission; onRequestPermissionsResult matches it. */
    private static final int STORAGE_PERMISSION_REQUEST = 2;

    /**
     * Static, so every instance of this screen shares one helper.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    /**
     * Fixed per instance from the device. The options menu, the context menu and setPhotoAs all
     * check it.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabledByDefault = true;

    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Only setWallpaperFromAsset raises this. A wallpaper set through the chooser app leaves it
     * clear, so no toast comes from that path.
     */
    private boolean wallpaperChangePending = false;

    /**
     * onCreate replaces this with the saved or default state.
     */
    private boolean captionsShown = captionsEnabledByDefault;

    /**
     * Assigned in onCreate before the adapter is attached, so every page gets the shared cache.
     */
    private ImageCache imageCache = null;

    /**
     * Keeps weak references to live page fragments by position so caption changes can reach pages
     * off screen without keeping them alive. Entries are cleared on destroyItem, so get() may
     * return null.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Only the caption toggle reads this map, so reading it never creates pages that are not
         * alive.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // The count comes from the file array. getItem indexes the title and caption arrays by
            // the same position, so all three arrays must be the same length.
            return getResources().getStringArray(R.array.Gallery134552_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Resources res = getResources();
            String[] files = res.getStringArray(R.array.Gallery134552_photo_files);
            String[] titles = res.getStringArray(R.array.Gallery134552_photo_titles);
            String[] captions = res.getStringArray(R.array.Gallery134552_photo_captions);
            // New pages start with the caption state current at creation, so pages built after a
            // toggle already match it.
            return PhotoViewerFragment.newInstance(PHOTO_FOLDER + files[position], titles[position],
                    captions[position], captionsShown, imageCache);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                // Only the reference is cleared. The key stays, so a lookup returns a reference
                // whose get() is null until the page is built again.
                ref.clear();
            }
        }

        /**
         * The superclass returns the fragment it already holds for the position, or creates one.
         * The map then points at the fragment the pager last returned.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
            fragmentRefs.put(position, new WeakReference<>(fragment));
            return fragment;
        }
    }

    /**
     * Shows the success toast only for wallpaper changes this screen started. Changes made by
     * other apps also send this broadcast but are ignored while the flag is clear.
     */
    private class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered without a handler, so this runs on the main thread, like
            // the code that sets the flag.
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared after one toast, so a later change by another app shows nothing.
                wallpaperChangePending = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.Gallery134552_activity_title);

        // A recreated screen takes the caption state saved under "CaptionState"; a fresh start
        // takes the default.
        if (savedInstanceState != null) {
            // A missing key reads as true.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsEnabledByDefault;
        }

        imageCache = ImageCache.getInstance(this);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(wallpaperChangeReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // 16 dp between pages, e.g. 32 px at density 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // The scroll and selection callbacks keep the captions of visible pages in step.
        pager.setOnPageChangeListener(this);

        // The grid passes the tapped position; without it the pager stays on its first page.
        Bundle extras = getIntent().getExtras();
        // -1 marks a missing extra; any other value goes to showPage as it is.
        int index = extras != null ? extras.getInt("index_position", -1) : -1;
        if (index != -1) {
            pager.showPage(index, false);
        }

        // findViewById can return null here; AdBanner skips a null container.
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdSize.CONTENT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back.
        outState.putBoolean("CaptionState", captionsShown);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    /**
     * Positions outside 0..count-1 are ignored, so callers can pass position + 1 at the last page.
     */
    private void setFragmentCaptions(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // This uses instantiateItem rather than fragmentRefs, so a page whose weak reference
            // was cleared is still reached. It also refreshes the map entry.
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            fragment.setCaptionVisible(visible, animate);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page on the left and the one coming in from the right are kept in
        // step with the caption state.
        setFragmentCaptions(position, captionsShown, false);
        // At the last page, position + 1 is out of range and is skipped.
        setFragmentCaptions(position + 1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.activeView = null;
        // Selection also settles the caption state of the page that ends up current.
        setFragmentCaptions(position, captionsShown, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        // With captions off by default the toggle is removed.
        if (!captionsEnabledByDefault) {
            menu.removeItem(R.id.captions);
        }
        if (!wallpaperEnabled) {
            menu.removeItem(R.id.set_as_wallpaper);
        }
        // The share item is added in code, not inflated, and always shown as an action.
        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions: {
                // The current page is toggled with animation, the other live pages without it.
                // Pages not alive yet pick up captionsShown when they are created.
                captionsShown = !captionsShown;
                int current = pager.getCurrentItem();
                setFragmentCaptions(current, captionsShown, true);
                // Reads fragmentRefs directly, so pages that are not alive are skipped rather than
                // created.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (ref != null ? ref.get() : null);
                    if (i != current && fragment != null) {
                        fragment.setCaptionVisible(captionsShown, false);
                    }
                }
                return true;
            }
            case R.id.set_as_wallpaper:
                requestStoragePermissionThenSet();
                return true;
            case R.id.share: {
                // Both share paths act on the page shown now.
                Intent share = createShareIntent(pager.getCurrentItem());
                if (share != null) {
                    startActivity(share);
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** The long-press menu of the photo, which PhotoViewerFragment registers. */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Items are told apart by group id: 1 for wallpaper, 3 for share. Every item id is 0.
        if (wallpaperEnabled) {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    requestStoragePermissionThenSet();
                }
                return true;
            case 3:
                if (shareEnabled) {
                    Intent share = createShareIntent(pager.getCurrentItem());
                    if (share != null) {
                        startActivity(share);
                    }
                }
                return true;
            default:
                // Other groups, including Menu.NONE, go to the superclass.
                return super.onContextItemSelected(item);
        }
    }

    /**
     * The wallpaper copy goes to shared Pictures, which needs WRITE_EXTERNAL_STORAGE. When it is
     * granted the current page is set at once; otherwise onRequestPermissionsResult finishes the
     * job. After an earlier denial a rationale dialog comes first, and only its positive button
     * makes the request.
     */
    private void requestStoragePermissionThenSet() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            setPhotoAs(pager.getCurrentItem());
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel uses the same listener and does nothing, so no request is made.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ActivityCompat.requestPermissions(Gallery134552_Content.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                STORAGE_PERMISSION_REQUEST);
                    }
                }
            };
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.file_save_permission_request))
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener)
                    .create()
                    .show();
        } else {
            // No rationale is shown on a first request or after the user chose not to be asked
            // again. In that second case the result comes back denied without a dialog.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_REQUEST);
        }
    }

    /** After a grant the page current now, not the one shown when the request began, is set. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_REQUEST) {
            // A cancelled request gives empty arrays.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setPhotoAs(pager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Below API 9, unless WallpaperHelper prefers the chooser, the asset goes straight to
     * WallpaperManager. Otherwise a copy is exported to Pictures, found or added in the media
     * store and offered to the "set as" chooser; when no app takes it, WallpaperHelper's fallback
     * runs if there is one, else the asset is set directly.
     */
    private void setPhotoAs(int position) {
        String assetPath = getPhotoPath(position);
        // An empty path covers out-of-range positions and empty array entries.
        if (!wallpaperEnabled || assetPath.isEmpty()) {
            return;
        }
        // GINGERBREAD is API 9.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
            setWallpaperFromAsset(assetPath);
            return;
        }
        // After a failed copy the file is deleted, so no media row is inserted for it.
        Uri uri = findOrInsertMediaUri(exportPhotoToGallery(assetPath));
        if (uri == null) {
            return;
        }
        Intent attach = new Intent(Intent.ACTION_ATTACH_DATA);
        attach.setDataAndType(uri, "image/*");
        // The type is also given as an extra for apps that read it from there.
        attach.putExtra("mimeType", "image/*");
        // The chosen app does not own the media row, so it gets read and write grants on it.
        attach.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(attach, getString(R.string.set_as_chooser_title));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AnalyticsHelper.trackEventWithCategory("Photo", "Set picture as", assetPath);
        AnalyticsHelper.trackEvent("Photo", "Set picture as");
        try {
            startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            if (WallpaperHelper.hasFallback()) {
                WallpaperHelper.runFallback(this);
            } else {
                setWallpaperFromAsset(assetPath);
            }
        }
    }

    private void setWallpaperFromAsset(String assetPath) {
        // Raised before setStream so the WALLPAPER_CHANGED broadcast it triggers finds it set;
        // cleared again when the asset cannot be read.
        wallpaperChangePending = true;
        try {
            // Read from the packaged assets, so this path needs no storage permission.
            InputStream stream = getResources().getAssets().open(assetPath);
            try {
                WallpaperManager.getInstance(this).setStream(stream);
            } finally {
                stream.close();
            }
            // Tracked only once setStream has returned.
            AnalyticsHelper.trackEventWithCategory("Photo", "Set as wallpaper", assetPath);
            AnalyticsHelper.trackEvent("Photo", "Set as wallpaper");
        } catch (IOException e) {
            // setStream failures are IOExceptions too and also end here.
            wallpaperChangePending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the asset into the public Pictures folder as wallpaper.jpg, or wallpaper1.jpg,
     * wallpaper2.jpg … when taken, keeping the asset's extension, and asks the media scanner to
     * index it. Returns the file: URI of the copy; a failed copy is deleted and the failure shown.
     */
    private Uri exportPhotoToGallery(String assetPath) {
        // For example, "Gallery134552/x/photo.jpg" gives "photo.jpg", and the extension below
        // becomes ".jpg" with its dot.
        String fileName = Uri.parse(assetPath).getLastPathSegment();
        // A file name without a dot makes lastIndexOf return -1, and substring then throws. Every
        // file entry needs an extension.
        String extension = fileName.substring(fileName.lastIndexOf("."));
        File dir;
        // API 8 added the public pictures directory lookup; older releases build the same folder
        // by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        }
        if (!dir.exists()) {
            // A failed mkdirs is not checked here. The copy then throws an IOException and ends in
            // the failure path.
            dir.mkdirs();
        }
        File output = new File(dir, "wallpaper" + extension);
        // This picks the first free name. With wallpaper.jpg and wallpaper1.jpg present, the copy
        // becomes wallpaper2.jpg, so no file is overwritten.
        for (int i = 1; output.exists(); i++) {
            output = new File(dir, "wallpaper" + i + extension);
        }
        // Built before the copy, so the same URI is returned whether or not the copy worked.
        Uri result = Uri.parse("file://" + output.getAbsolutePath());
        try {
            // openFd only works for assets stored uncompressed in the APK. A compressed one throws
            // here and takes the failure path.
            copyAsset(getResources().getAssets().openFd(assetPath), output);
            // The scan runs asynchronously, so the media store may not list the file yet when
            // findOrInsertMediaUri looks it up.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
        } catch (IOException e) {
            e.printStackTrace();
            // Removing the partial copy also frees the name for the next export.
            output.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
        return result;
    }

    /**
     * The "set as" chooser expects a media store content URI, so the exported file is looked up
     * by its path and added when the scanner has not indexed it yet. Returns null when the file
     * does not exist or the insert fails.
     */
    private Uri findOrInsertMediaUri(Uri fileUri) {
        String path = fileUri.getPath();
        Uri result = null;
        // DATA holds the file's absolute path, the same string the export built.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            cursor.close();
        }
        // Inserted only for a file that exists. A null result makes setPhotoAs stop without a
        // message.
        if (result == null && new File(path).exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            result = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return result;
    }

    /**
     * Streams the asset to the output file in 8 KB chunks; both streams are closed even when the
     * copy fails.
     */
    private static void copyAsset(AssetFileDescriptor afd, File output) throws IOException {
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // The finally blocks are nested so the input is closed even when closing the output
            // throws, for example on a failed final flush.
            try {
                if (out != null) {
                    out.close();
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }

    /**
     * Shares the photo as image/jpeg through the app's asset content provider, so no copy or
     * storage permission is needed. Returns null when sharing is off or the position has no file.
     */
    private Intent createShareIntent(int position) {
        String path = getPhotoPath(position);
        if (!shareEnabled || path.isEmpty()) {
            return null;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        // image/jpeg is declared for every photo, whatever its extension.
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM,
                Uri.parse("content://com.mivorio.dev337735.app765023.provider.FileAssetProvider/" + path));
        return Intent.createChooser(share, getString(R.string.share_using));
    }

    /**
     * Maps a pager position to its asset path. Returns "" for a position out of range or an empty
     * entry in the file array.
     */
    private String getPhotoPath(int position) {
        String[] files = getResources().getStringArray(R.array.Gallery134552_photo_files);
        if (position < 0 || position >= files.length || files[position].isEmpty()) {
            return "";
        }
        return PHOTO_FOLDER + files[position];
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    public final String[] getActivityClasses() {
        // The same screen list that DeviceCapabilities.handleActionUri checks links against.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery134552_activity_title);
    }

    @Override
    protected final boolean isAdEnabled() {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    /** A detail screen uses the pinned variant of the inherited style; others pass through. */
    @Override
    protected final int getThemeStyle() {
        int style = super.getThemeStyle();
        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            style = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (style == R.style.DetailOverrides_UnpinnedNoImage) {
            style = R.style.DetailOverrides_PinnedNoImage;
        }
        return style;
    }
}
