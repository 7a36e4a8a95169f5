/*
 * Shows a swipeable photo gallery whose files, titles and captions come from three parallel
 * string-array resources, with the images read from the app's assets. A ViewPager uses a
 * FragmentStatePagerAdapter to build one PhotoViewerFragment per photo, and the adapter keeps weak
 * references to live pages so the caption toggle can reach them. The caption flag is shared by all
 * pages and kept across recreation under "CaptionState". Options and context menus offer sharing,
 * which sends a content URI for the asset through a chooser, and set-as-wallpaper, which first
 * checks the storage-write permission, then copies the asset to public Pictures storage, gets a
 * MediaStore URI for it and offers an attach-data chooser, or otherwise writes the asset through
 * WallpaperManager. A wallpaper-changed receiver, paired with the wallpaperPending flag, shows a
 * success toast after a direct write.
 */
package com.mivorio.dev337735.app765023;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.view.MenuInflater;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own page-change listener, so it can push the caption state to pages while
 * the user swipes.
 */
public class Gallery134556_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;
    int selectedIndex = -1;

    /**
     * When true, onCreate opens the pager at the "index_position" intent extra; nothing in this
     * class sets it to false.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * Computed once at construction from the device check. When false, the wallpaper option is
     * removed, the context entry is not added, and setAsWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    /**
     * Whether captions start shown. When false, onCreateOptionsMenu also removes the captions
     * toggle.
     */
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by
     * WallpaperSetReceiver, so the success toast appears only while a write made here is pending.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption state shared by every page. onCreate and onRestoreInstanceState overwrite it from
     * the saved bundle.
     */
    private boolean captionsVisible = captionsDefault;

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        setActivityTitle(R.string.Gallery134556_activity_title);

        // A saved state restores the user's last toggle and defaults to shown when the key is
        // missing; a fresh start uses captionsDefault.
        if (savedState != null) {
            captionsVisible = savedState.getBoolean("CaptionState", true);
        }
        else {
            captionsVisible = captionsDefault;
        }

        imageCache = ImageCache.getInstance(this);

        // Registered here and unregistered in onDestroy, so the receiver stays active through
        // pause and stop and can still show the toast when the broadcast arrives late.
        final IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, wallpaperChangeFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        photoPager = (PhotoViewPager) findViewById(R.id.pager);
        // Adds a 16 dp gap between pages, converted to pixels for the screen density; at density
        // 2.0 that is 32 px.
        photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        photoPager.setAdapter(pagerAdapter);
        photoPager.setOnPageChangeListener(this);

        if (restoreIndexFromIntent) {
            int index = -1;

            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }

            // -1 also means the extra was not supplied, so only an explicit index moves the pager.
            if (index != -1) {
                photoPager.showPage(index, false);
            }
        }

        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdSize.BANNER);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate. Without it the receiver would outlive
        // the activity.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key that onSaveInstanceState writes, with shown as the default.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * FragmentStatePagerAdapter.instantiateItem returns the fragment already held for the
     * position, or builds one through getItem. Through the override below, it also refreshes
     * fragmentRefs. Positions outside 0..count-1 give null.
     */
    private PhotoViewerFragment getFragment(int position) {
        PhotoViewerFragment fragment = null;

        if (position >= 0 && position < pagerAdapter.getCount()) {
            fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(photoPager, position);
        }

        return fragment;
    }

    /**
     * Out-of-range positions are ignored, such as position + 1 on the last page.
     */
    private void updateFragment(int position, boolean showCaption, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = getFragment(position);

            if (fragment != null) {
                fragment.setCaptionVisible(showCaption, animate);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While a swipe is in progress, the page at position and the one after it are both partly
        // on screen, so both get the current caption state without animation. On the last page,
        // position + 1 equals the count and is skipped.
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        photoPager.activeView = null;
        updateFragment(position, captionsVisible, false);
    }

    /**
     * Builds pages from three string arrays indexed by the same position. Only the file array sets
     * the count, so the title and caption arrays must be at least as long.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references to the pages that are currently created, keyed by position. They let the
         * caption toggle reach those pages without keeping destroyed fragments alive.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // The count is the number of photo file names, read again from resources on each call.
            final Resources res = getResources();

            final String[] photoFiles = res.getStringArray(R.array.Gallery134556_photo_files);
            return photoFiles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            final Resources res = getResources();

            if (res != null) {
                final String[] photoFiles = res.getStringArray(R.array.Gallery134556_photo_files);
                final String[] photoTitles = res.getStringArray(R.array.Gallery134556_photo_titles);
                final String[] photoCaptions = res.getStringArray(R.array.Gallery134556_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // For a file entry "a.jpg", the asset path is
                    // "Gallery134556/gallery_765023_337735_134556/a.jpg", the same prefix
                    // getPhotoPath builds.
                    String photoFilePath = "Gallery134556" + "/" + "gallery_765023_337735_134556" + "/" + photoFiles[position];
                    String photoTitle = photoTitles[position];
                    String photoCaption = photoCaptions[position];

                    // The page gets the caption flag as it is at creation, so pages built after a
                    // toggle start in the right state.
                    fragment = PhotoViewerFragment.newInstance(photoFilePath, photoTitle, photoCaption, captionsVisible, imageCache);
                }
            }

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The map entry stays, but its cleared reference makes the caption toggle skip this
            // position until the page is instantiated again.
            WeakReference<Fragment> weakRef = fragmentRefs.get(position);
            if (weakRef != null) {
                weakRef.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a restored or existing fragment rather than a new one, so the map
            // entry is replaced each time with whichever instance is live now.
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);

            if (fragment != null) {
                WeakReference<Fragment> weakRef = fragmentRefs.get(position);
                if (weakRef != null) {
                    weakRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<>(fragment));
            }

            return fragment;
        }
    }

    private ImageCache imageCache = null;

    @Override
    protected final boolean isAdEnabled() {
        return adHelper.isEnabled(this, "none");
    }

    /**
     * Static, so every instance of this activity shares one helper.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery134556_activity_title);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final int getThemeStyle() {
        // Maps the two unpinned detail styles to their pinned counterparts and passes any other
        // style through unchanged.
        int style = super.getThemeStyle();

        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            style = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (style == R.style.DetailOverrides_UnpinnedNoImage) {
            style = R.style.DetailOverrides_PinnedNoImage;
        }

        return style;
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Removes inflated items for features turned off in this activity.
            if (!captionsDefault)
            {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Share is added in code with the R.id.share id that onOptionsItemSelected routes on, and
        // it is shown as an always-visible action with an icon.
        if (shareEnabled) {
            final MenuItem addShare = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

            if (addShare != null) {
                addShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (addShare != null) {
                    addShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    addShare.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.captions:
                // The shared flag is flipped first so pages that getItem builds later also pick up
                // the new state.
                captionsVisible = !captionsVisible;
                int currentItem = photoPager.getCurrentItem();
                updateFragment(currentItem, captionsVisible, true);
                // The current page was updated above with animate true. Every other tracked
                // fragment gets false, so only the visible page fades its caption.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> weakRef = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (weakRef != null ? weakRef.get() : null);

                    if (i != currentItem) {
                        if (fragment != null) {
                            fragment.setCaptionVisible(captionsVisible, false);
                        }
                    }
                }

                handled = true;
                break;
            case R.id.share:
                // Shares the page that is currently shown.
                final Intent shareIntent = createShareIntent(photoPager.getCurrentItem());

                startActivity(shareIntent);
                handled = true;
                break;
            case R.id.set_as_wallpaper:
                // Setting the wallpaper always goes through the permission check first;
                // setAsWallpaper runs only once the permission is held.
                requestWritePermission();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Entries are told apart by group id: 1 for wallpaper and 3 for share, which
            // onContextItemSelected matches. Every item id is Menu.NONE.
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem;
        boolean handled = false;

        if ((currentItem = photoPager.getCurrentItem()) != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        requestWritePermission();
                    }
                    handled = true;
                    break;
                // Group 2 is consumed without any action.
                case 2:
                    handled = true;
                    break;
                case 3:
                    // The flags are checked again here, so a turned-off feature does nothing even
                    // if its item is selected.
                    if (shareEnabled) {
                        final Intent shareIntent = createShareIntent(currentItem);

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    handled = true;
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        }
        else
        {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Returns the asset path for an index, or an empty string when the index is out of range or
     * the file entry is empty. Callers test for that empty result.
     */
    private String getPhotoPath(int index) {
        String photoPath = "";

        final Resources resources = getResources();
        final String[] photoFiles = resources.getStringArray(R.array.Gallery134556_photo_files);
        if (index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) {
            photoPath = "Gallery134556/gallery_765023_337735_134556/" + photoFiles[index];
        }

        return photoPath;
    }

    /**
     * Wraps an ACTION_SEND for the photo in a chooser. The stream URI uses the FileAssetProvider
     * authority followed by the asset path, so the receiving app reads the image through that
     * provider. Returns null when sharing is off or the index has no file.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = null;

        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app765023.provider.FileAssetProvider/" + photoPath));
            }
            else {
                shareIntent = null;
            }

        }

        if (shareIntent != null) {
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }

        return shareIntent;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. Errors are printed and rethrown so
     * that exportPhoto can delete the partial file. Closing the buffered output writes its
     * remaining bytes to the file.
     */
    private static void copyAsset(AssetFileDescriptor afd, File outputFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            final byte[] buffer = new byte[8192];

            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

            int n;

            while ((n=inputStream.read(buffer))!=-1) {
                outputStream.write(buffer, 0, n);
            }
        }
        catch (final IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();

                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
                catch (final IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    private Uri exportPhoto(int index, boolean wallpaper) {
        Uri exportedUri = null;
        final String sourcePath = getPhotoPath(index);

        if (sourcePath != "") {
            Uri source = Uri.parse(sourcePath);
            if (source != null) {
                final String resourceFilename = source.getLastPathSegment();
                String baseFilename = wallpaper ? "wallpaper" : "image";
                String fileExtension = resourceFilename.substring(resourceFilename.lastIndexOf("."));

                if (resourceFilename != null && !"".equals(resourceFilename)) {
                    fileExtension = resourceFilename.substring(resourceFilename.lastIndexOf("."));

                    if (!wallpaper) {
                        baseFilename = resourceFilename;
                    }
                }
                else {
                    fileExtension = ".jpg";
                }

                File exportDir = null;
                // From FROYO on, the public Pictures directory is requested directly. Before that,
                // it is built by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Naruto Fans Art");
                } else {
                    exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Naruto Fans Art");
                }

                // mkdirs also creates missing parent folders. If it cannot create them, the copy
                // fails with an IOException when it opens the output file.
                if (!exportDir.exists()) {
                    exportDir.mkdirs();
                }

                File exportFile = null;

                String dirname = exportDir.getAbsolutePath();
                if (dirname != null) {
                    final String exportUri = uniqueFileUrl(dirname, baseFilename, fileExtension);
                    if (exportUri != null) {
                        exportedUri = Uri.parse(exportUri);
                        if (exportedUri != null) {
                            exportFile = new File(exportedUri.getPath());
                        }
                    }

                }

                if (exportFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package. A
                        // compressed asset throws an IOException here, which is caught below: any
                        // partial file is deleted and the failure shown.
                        final AssetFileDescriptor afd = getResources().getAssets().openFd(sourcePath);
                        copyAsset(afd, exportFile);

                        // Tell the media scanner about the new file so that it is
                        // immediately available to the user.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        exportFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return exportedUri;
    }

    private static String uniqueFileUrl(String path, String baseFileName, String fileExt) {
        String fileName = baseFileName + fileExt;
        File file = new File(path, fileName);

        for(int i = 1; file.exists(); i++) {
            fileName = baseFileName + i + fileExt;
            file = new File(path, fileName);
        }

        return "file://" + path + File.separator + fileName;
    }

    /**
     * Takes one of two routes. From GINGERBREAD on, or when WallpaperHelper prefers a chooser, the
     * photo is exported, mapped to a MediaStore content URI and offered through an
     * ACTION_ATTACH_DATA chooser. Otherwise the asset stream is written straight into
     * WallpaperManager.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            Uri exportedUri = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(index);
                    if (photoPath != "") {
                        exportedUri = exportPhoto(index, wallpaperEnabled);

                        final File mediaFile = new File(exportedUri.getPath());
                        final String mediaFilePath = mediaFile.getAbsolutePath();

                        ContentResolver contentResolver = getContentResolver();
                        // Looks up the exported file's MediaStore row by its absolute path. A
                        // match turns the row id into a content URI; id 42 gives
                        // EXTERNAL_CONTENT_URI with "/42" appended.
                        Cursor filePathQuery = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[] {mediaFilePath}, null);
                        if (filePathQuery != null && filePathQuery.moveToFirst()) {
                            int id = filePathQuery.getInt(filePathQuery
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            exportedUri = Uri.withAppendedPath(baseUri, "" + id );
                        }
                        else if (mediaFile.exists()) {
                            // If the scanner has not indexed the file yet, a row holding only its
                            // path is inserted so that a content URI exists at once.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA, mediaFilePath );
                            exportedUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        }
                        else {
                            // With neither a MediaStore row nor a file on disk, no chooser is
                            // shown.
                            exportedUri = null;
                        }
                        if (filePathQuery != null) {
                            filePathQuery.close();
                        }

                        if (exportedUri != null) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.setDataAndType(exportedUri, "image/*");
                                intent.putExtra("mimeType", "image/*");
                                // The read and write grants let the chosen app open the content
                                // URI; NEW_TASK starts the chooser in its own task.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                final String activityTitle = getString(R.string.Gallery134556_activity_title);
                                AnalyticsHelper.trackEventWithCategory("Photo", "Set picture as", photoPath);
                                AnalyticsHelper.trackEvent("Photo", "Set picture as");

                                startActivity(chooserIntent);
                            }
                            catch (ActivityNotFoundException e) {
                                // When no app handles ACTION_ATTACH_DATA, WallpaperHelper's
                                // fallback runs if it has one. Otherwise the wallpaper is written
                                // directly, as in the older-version branch.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.runFallback(this);
                                }
                                else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Set before the write so that the wallpaper-changed
                                                // broadcast that follows shows the success toast.
                                                wallpaperPending = true;

                                                InputStream inputStream = getResources().getAssets().open(photoPath);
                                                final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                try {
                                                    wallpaperManager.setStream(inputStream);
                                                } finally {
                                                    // The asset stream is closed even when setStream
                                                    // throws.
                                                    inputStream.close();
                                                }

                                                final String activityTitle = getString(R.string.Gallery134556_activity_title);
                                                AnalyticsHelper.trackEventWithCategory("Photo", "Set as wallpaper", photoPath);
                                                AnalyticsHelper.trackEvent("Photo", "Set as wallpaper");
                                            }
                                            catch (IOException e1) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch(NullPointerException npe)
                                    {
                                        // Setting the wallpaper directly may fail with a NullPointerException; it is ignored.
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        // Same direct write as the fallback above: the flag is set first for the
                        // receiver and cleared again with a toast on an IOException.
                        wallpaperPending = true;

                        InputStream inputStream = getResources().getAssets().open(photoPath);
                        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }

                        final String activityTitle = getString(R.string.Gallery134556_activity_title);
                        AnalyticsHelper.trackEventWithCategory("Photo", "Set as wallpaper", photoPath);
                        AnalyticsHelper.trackEvent("Photo", "Set as wallpaper");

                    }
                    catch (IOException e1) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Set to 2 on each request and matched by case 2 in onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    /**
     * If the permission is already granted, the wallpaper is set for the current page at once.
     * Otherwise a rationale dialog whose OK button requests the permission is shown, or the
     * permission is requested directly, and a grant continues in onRequestPermissionsResult.
     */
    private void requestWritePermission() {
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String rationaleMessage = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener permissionDialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery134556_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(rationaleMessage)
                        .setPositiveButton(android.R.string.ok, permissionDialogClickListener)
                        .setNegativeButton(android.R.string.cancel, permissionDialogClickListener).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        }
        else {
            setAsWallpaper(photoPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page shown when the result arrives, which may differ from the page
                    // shown when the permission was requested.
                    setAsWallpaper(photoPager.getCurrentItem());
                }
                // Returns without calling super, so only other request codes reach the base class.
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * As an inner class, the receiver reads and clears the activity's wallpaperPending flag. Any
     * wallpaper change while the flag is set triggers the toast, and clearing the flag limits it
     * to one toast per write.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
