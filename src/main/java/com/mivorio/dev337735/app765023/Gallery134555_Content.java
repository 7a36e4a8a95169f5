/*
 * Shows the bundled photos as a swipeable pager and lets the user toggle captions, share a photo,
 * or set it as wallpaper. Asset file names, titles and captions come from three parallel string
 * arrays, all indexed by page position. The adapter builds one viewer fragment per page and keeps
 * weak references to them by position, so the caption toggle can reach pages that already exist.
 * Caption visibility is one flag shared by all pages, and it is saved and restored under
 * "CaptionState". A wallpaper request passes a storage permission check, then either writes the
 * asset straight to WallpaperManager or copies it to public storage and offers it to other apps
 * through an ATTACH_DATA chooser.
 */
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
 * Detail screen for one gallery. It is also its own page-change listener, so pages that scroll
 * into view get the current shared caption state.
 */
public class Gallery134555_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Page count is the length of the photo_files array. fragmentRefs maps each position to a weak
     * reference to the fragment last instantiated there, so the map itself never keeps a fragment
     * reachable.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Entries are cleared on destroy but never removed, so a key can map to a reference whose
         * get() returns null. Readers must check both the reference and its target.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The reference is cleared after the base adapter removes the fragment, so the caption
            // loop in onOptionsItemSelected skips pages that no longer exist.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = this.fragmentRefs.get(Integer.valueOf(position));
            if (ref != null)
                ref.clear();
        }

        @Override
        public final int getCount() {
            // getItem indexes the titles and captions arrays with the same position, so those
            // arrays need at least as many entries as this one.
            return Gallery134555_Content.this.getResources().getStringArray(R.array.Gallery134555_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            // Called by the base adapter only when it holds no fragment for the position. The
            // asset path is the gallery folder plus the file name, e.g. entry "a.jpg" gives
            // "Gallery134555/gallery_765023_337735_134555/a.jpg". A new page starts with the
            // current caption flag and the shared image cache. The result is null if resources or
            // any array is missing.
            Resources resources = Gallery134555_Content.this.getResources();
            Fragment fragment;
            if (resources != null) {
                String[] photos = resources.getStringArray(R.array.Gallery134555_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery134555_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery134555_photo_captions);
                if ((photos != null) && (titles != null) && (captions != null))
                    fragment = PhotoViewerFragment.newInstance("Gallery134555/gallery_765023_337735_134555/" + photos[position], titles[position], captions[position], Gallery134555_Content.this.captionsShown, Gallery134555_Content.this.imageCache);
                else
                    fragment = null;
            } else
                fragment = null;
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base call returns the existing fragment for the position or creates one through
            // getItem. The cast assumes every page is a PhotoViewerFragment. Any older reference
            // for the position is cleared before the new one is stored.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment viewerFragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> ref = this.fragmentRefs.get(position);
                if (ref != null)
                    ref.clear();
                this.fragmentRefs.put(Integer.valueOf(position), new WeakReference<Fragment>(viewerFragment));
            }
            return object;
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. It toasts only while wallpaperPending
     * is true, which only the direct WallpaperManager writes set. The chooser route and wallpaper
     * changes made elsewhere produce no toast.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery134555_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Reset so that a later wallpaper change does not repeat the toast.
                Gallery134555_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Static, so every instance of this activity shares one helper.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();
    /**
     * Initial caption state when there is no saved state. When false, it also removes the captions
     * item from the options menu.
     */
    private boolean captionsDefault;
    private boolean captionsShown;
    /**
     * Request code that the rationale dialog's positive button passes to requestPermissions.
     */
    private int storagePermissionRequestCode;
    private final BroadcastReceiver wallpaperChangedReceiver;
    /**
     * Set true just before a direct WallpaperManager write, and set false on failure or when the
     * change broadcast arrives.
     */
    private boolean wallpaperPending;
    int pendingIndex;
    /**
     * When true, onCreate jumps to the page given by the "index_position" intent extra.
     */
    boolean restorePosition;
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    /**
     * Null until onCreate fetches it, which happens before the adapter is attached, so every
     * fragment made by getItem receives the cache.
     */
    private ImageCache imageCache;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;

    private Uri exportPhotoToGallery(int position, boolean forWallpaper) {
        Uri resultUri = null;
        File exportFile = null;
        String assetPath = getPhotoAssetPath(position);
        if (assetPath != "") {
            Uri sourceUri = Uri.parse(assetPath);
            if (sourceUri != null) {
                // The extension runs from the last dot onward, e.g. "cat.png" gives ".png". For a
                // wallpaper the base name becomes "wallpaper", giving "wallpaper.png". For other
                // uses the original name is kept, with the extension appended again by
                // uniqueFileUri.
                String lastSegment = sourceUri.getLastPathSegment();
                String ext = lastSegment.substring(lastSegment.lastIndexOf("."));
                String baseName = lastSegment;
                if (forWallpaper) {
                    if (lastSegment != null && !"".equals(lastSegment)) {
                        ext = lastSegment.substring(lastSegment.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        ext = ".jpg";
                    }
                } else if (lastSegment == null || "".equals(lastSegment)) {
                    baseName = "image";
                    ext = ".jpg";
                }
                File outDir;
                // From FROYO on, the platform's public Pictures directory is used. Older builds
                // form the same location by hand under the external storage root. Both end in the
                // same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Naruto Fans Art");
                } else {
                    outDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Naruto Fans Art");
                }
                // The folder and any missing parents are created before a name is chosen, because
                // uniqueFileUri probes for existing files inside it.
                if (!outDir.exists()) {
                    outDir.mkdirs();
                }
                String uriString = outDir.getAbsolutePath();
                if (uriString != null) {
                    uriString = uniqueFileUri(uriString, baseName, ext);
                }
                if (uriString != null) {
                    resultUri = Uri.parse(uriString);
                }
                if (resultUri != null) {
                    exportFile = new File(resultUri.getPath());
                }
                if (exportFile != null) {
                    try {
                        copyAssetToFile(this.getResources().getAssets().openFd(assetPath), exportFile);
                        // Broadcasting the file Uri asks the media scanner to index the new image
                        // so that gallery apps and MediaStore can see it.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", resultUri));
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        exportFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return resultUri;
    }

    private static String uniqueFileUri(String parentDirectory, final String baseName, String extension) {
        String nextAvailableFileName = baseName + extension;
        int i = 0;
        for (File localFile = new File(parentDirectory, nextAvailableFileName); localFile.exists(); localFile = new File(parentDirectory, nextAvailableFileName)) {
            i++;
            nextAvailableFileName = baseName + i + extension;
        }
        return "file://" + parentDirectory + File.separator + nextAvailableFileName;
    }

    /**
     * Sets defaults before onCreate runs. Sharing is always on, captions start visible, and no
     * page index is pending.
     */
    public Gallery134555_Content() {
        // Wallpaper actions are turned off on devices that DeviceCapabilities reports as restricted.
        this.wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
        this.shareEnabled = true;
        this.captionsDefault = true;
        this.wallpaperChangedReceiver = new WallpaperChangedReceiver();
        this.wallpaperPending = false;
        this.captionsShown = this.captionsDefault;
        this.imageCache = null;
        this.pendingIndex = -1;
        this.restorePosition = true;
    }

    /**
     * Positions outside 0..count-1 are ignored. That covers position+1 on the last page during a
     * scroll. instantiateItem returns the fragment already held for the position, or builds one
     * through getItem.
     */
    private void setFragmentCaptions(int position, boolean shown, boolean animate) {
        if ((position >= 0) && (position < this.pagerAdapter.getCount())) {
            PhotoViewerFragment viewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.photoPager, position);
            if (viewerFragment != null) {
                viewerFragment.setCaptionVisible(shown, animate);
            }
        }
    }

    /**
     * Streams the asset into outputFile in 8192-byte chunks until read returns -1. Errors are
     * logged and rethrown, so exportPhotoToGallery can delete the file and toast. Both streams are
     * closed in the finally block.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetDescriptor, File outputFile) throws IOException {
        InputStream input = null;
        BufferedOutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(assetDescriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outputFile));
            int read;
            while ((read = input.read(buffer)) != -1)
                output.write(buffer, 0, read);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                throw e1;
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        // During a drag, position is the page on the left and position+1 the page coming in. Both
        // get the shared flag without animation, so a page that was off screen when captions were
        // toggled matches once it shows.
        setFragmentCaptions(position, this.captionsShown, false);
        setFragmentCaptions(position + 1, this.captionsShown, false);
    }

    @Override
    protected final boolean isDetailActivity() {
        // Marks this as a detail screen for the base activity.
        return true;
    }

    @Override
    public final void onPageSelected(int position) {
        this.photoPager.activeView = null;
        // The pager's activeView is cleared before the newly selected page is set to the shared
        // caption state.
        setFragmentCaptions(position, this.captionsShown, false);
    }

    @Override
    public final String[] getActivityClasses() {
        return this.getResources().getStringArray((R.array.activity_000_classes));
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery134555_activity_title);
    }

    @Override
    protected final boolean isAdEnabled() {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        this.setContentView(R.layout.photo_main);
    }

    @Override
    protected final int getThemeStyle() {
        // Each unpinned detail style is swapped for its pinned counterpart. Any other style passes
        // through unchanged.
        int result = super.getThemeStyle();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Dispatches on the group ids set in onCreateContextMenu: 1 sets the wallpaper and 3
        // shares the current page. Group 2 is consumed with no action, and other groups go to the
        // base class.
        int currentItem = this.photoPager.getCurrentItem();
        boolean result = false;
        if (currentItem != -1) {
            result = true;
            switch (item.getGroupId()) {
                default:
                    result = super.onContextItemSelected(item);
                    break;
                case 2:
                    break;
                case 1:
                    if (this.wallpaperEnabled) {
                        requestStorageAndSetWallpaper();
                    }
                    break;
                case 3:
                    if (this.shareEnabled) {
                        Intent shareIntent = this.createShareIntent(currentItem);
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.Gallery134555_activity_title);

        // On recreation the saved flag wins, with true if the key is missing. On a first launch
        // captionsDefault is used.
        this.captionsShown = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsDefault;

        // The cache must exist before setAdapter, because getItem passes it to every new fragment.
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // This must stay paired with the unregister in onDestroy, since unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        this.registerReceiver(this.wallpaperChangedReceiver, filter);
        this.pagerAdapter = new Gallery134555_Content.PhotoPagerAdapter(this.getSupportFragmentManager());
        this.photoPager = ((PhotoViewPager) this.findViewById(R.id.pager));
        // 16 dp is converted to pixels for the screen density, e.g. density 2.0 gives a 32-pixel
        // gap between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
        this.photoPager.setPageMargin(pageMargin);
        this.photoPager.setAdapter(this.pagerAdapter);
        this.photoPager.setOnPageChangeListener(this);
        // With no extras, or no "index_position" key, index stays -1 and the pager opens on its
        // first page.
        if (this.restorePosition) {
            int index = -1;
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                this.photoPager.showPage(index, false);
            }
        }
        // Loads a content-sized banner into the layout's ad container.
        AdBanner.load(this, (LinearLayout) this.findViewById(R.id.contentAdLayout), AdConfig.AdSize.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // Group ids 1 and 3 must match the switch in onContextItemSelected.
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu is pruned by the feature flags. Share is then added in code as an
        // always-visible action with an icon.
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        MenuItem menuItem;
        if (menu != null) {
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.shareEnabled) {
            menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (menuItem != null) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        this.unregisterReceiver(this.wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.captions: {
                // The visible page animates. Other live pages are updated through fragmentRefs
                // without animation. Pages not yet built pick up the flag from getItem or
                // onPageScrolled.
                this.captionsShown = !this.captionsShown;
                int currentItem = this.photoPager.getCurrentItem();
                // Update the visible page first, then the other cached pages.
                setFragmentCaptions(currentItem, this.captionsShown, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> ref = this.pagerAdapter.fragmentRefs.get(Integer.valueOf(i));
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (ref != null ? ref.get() : null);
                    if ((i != currentItem) && (fragment != null)) {
                        fragment.setCaptionVisible(this.captionsShown, false);
                    }
                }
                break;
            }
            case R.id.set_as_wallpaper: {
                requestStorageAndSetWallpaper();
                break;
            }
            case R.id.share: {
                // createShareIntent wraps a SEND intent for the current page in a chooser.
                int currentItem = this.photoPager.getCurrentItem();
                Intent share = createShareIntent(currentItem);
                this.startActivity(share);
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Both request-code constants equal 2, so results from either request path land here.
            // On a grant, the wallpaper is set from whichever page is current when the result
            // arrives.
            case WRITE_EXTERNAL_STORAGE_MAXIMUM_QUALITY: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int currentItem = this.photoPager.getCurrentItem();
                    setAsWallpaper(currentItem);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and the same default of true as onCreate.
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under the key that onCreate and onRestoreInstanceState read.
            outState.putBoolean("CaptionState", this.captionsShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Both codes are 2. onRequestPermissionsResult matches on that value.
     */
    final static int WRITE_EXTERNAL_STORAGE_ORIGINAL = 2;
    final static int WRITE_EXTERNAL_STORAGE_MAXIMUM_QUALITY = 2;

    /**
     * Takes one of two routes. Before GINGERBREAD, unless WallpaperHelper prefers a chooser, the
     * asset stream goes straight to WallpaperManager. Otherwise the photo is exported, given a
     * MediaStore content Uri and offered through an ATTACH_DATA chooser. If no app can take that
     * intent, WallpaperHelper's fallback or the direct write is used.
     */
    private void setAsWallpaper(int position) {
        Uri resultUri = null;
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    // Set before the write so that the WALLPAPER_CHANGED receiver can show the
                    // success toast. The catch block resets it.
                    this.wallpaperPending = true;
                    try {
                        InputStream is = this.getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(is);
                        } finally {
                            is.close();
                        }
                        this.getString(R.string.Gallery134555_activity_title);
                        AnalyticsHelper.trackEventWithCategory("Photo", "Set as wallpaper", assetPath);
                        AnalyticsHelper.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.wallpaperEnabled) {
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    // copy to the public pictures folder so another app can use it
                    Uri exportUri = this.exportPhotoToGallery(position, this.wallpaperEnabled);
                    File workingFile = new File(exportUri.getPath());
                    String filePath = workingFile.getAbsolutePath();
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
                    if ((cursor != null) && (cursor.moveToFirst())) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        resultUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (workingFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", filePath);
                        resultUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (resultUri != null) {
                        Intent attachIntent = new Intent("android.intent.action.ATTACH_DATA");
                        attachIntent.setDataAndType(resultUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        // Grants the receiving app read and write permission on resultUri.
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        attachIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                        // Starts the chooser in a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getString(R.string.Gallery134555_activity_title);
                        AnalyticsHelper.trackEventWithCategory("Photo", "Set picture as", assetPath);
                        AnalyticsHelper.trackEvent("Photo", "Set picture as");
                        try {
                            this.startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // Reached when no app handles the chooser. The helper's fallback is
                            // preferred, and the direct WallpaperManager write runs only when
                            // there is none.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.runFallback(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        this.wallpaperPending = true;
                                        try {
                                            InputStream stream = this.getResources().getAssets().open(assetPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(stream);
                                            } finally {
                                                stream.close();
                                            }
                                            this.getString(R.string.Gallery134555_activity_title);
                                            AnalyticsHelper.trackEventWithCategory("Photo", "Set as wallpaper", assetPath);
                                            AnalyticsHelper.trackEvent("Photo", "Set as wallpaper");
                                        } catch (IOException ioException) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the request code first, because the dialog listener reads it later. With the
     * permission already held, the current page is set at once. Otherwise a rationale dialog or a
     * direct request is shown, and the result arrives in onRequestPermissionsResult.
     */
    private void requestStorageAndSetWallpaper() {
        storagePermissionRequestCode = WRITE_EXTERNAL_STORAGE_MAXIMUM_QUALITY;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                // The positive button requests the permission with the stored code. The negative
                // button dismisses the dialog with no request.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialog,
                                              int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery134555_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storagePermissionRequestCode);

                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }

                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_STORAGE_ORIGINAL);
            }
        } else {
            int currentPageIndex = this.photoPager.getCurrentItem();
            setAsWallpaper(currentPageIndex);
        }
    }

    /**
     * Builds a SEND intent with type image/jpeg and a content Uri for the page's asset, then wraps
     * it in a chooser. It returns null when sharing is off or the position has no asset.
     */
    private Intent createShareIntent(int position) {
        Intent result = null;
        if (this.shareEnabled) {
            Intent sendIntent = null;
            if (this.shareEnabled) {
                sendIntent = new Intent("android.intent.action.SEND");
                sendIntent.setType("image/jpeg");
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    // The Uri is the app's FileAssetProvider authority with the asset path
                    // appended, so the receiving app opens the image through that authority rather
                    // than a file path.
                    Uri streamUri = Uri.parse("content://com.mivorio.dev337735.app765023.provider.FileAssetProvider/" + assetPath);
                    sendIntent.putExtra("android.intent.extra.STREAM", streamUri);
                } else {
                    sendIntent = null;
                }
            }
            if (sendIntent != null) {
                result = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
            }
        }

        return result;
    }

    /**
     * Returns the empty string for a position outside the array or a blank entry. Callers check
     * for that before using the path.
     */
    private String getPhotoAssetPath(int position) {
        String path = "";
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery134555_photo_files);
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position]))
            path = "Gallery134555/gallery_765023_337735_134555/" + photoFiles[position];
        return path;
    }

}
