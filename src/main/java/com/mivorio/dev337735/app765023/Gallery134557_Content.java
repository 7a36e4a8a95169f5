/*
 * Shows a swipeable pager of photos bundled in the app's assets, listed by a string-array
 * resource, with a caption toggle, a share action and a "set as" action. Each page is a
 * PhotoViewerFragment that the inner adapter builds from three parallel resource arrays: files,
 * titles and captions. The adapter keeps weak references to live fragments so that the caption
 * toggle can reach every page still in memory. Setting a picture first passes a storage-permission
 * check. It then copies the asset into the public Pictures directory, registers the copy with the
 * media store and offers it to an ATTACH_DATA chooser, or else writes the wallpaper directly. A
 * receiver registered in onCreate and unregistered in onDestroy shows a success toast only while a
 * direct wallpaper write is pending.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery134557_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one helper serves every instance of this activity; here it is only consulted by
     * isAdEnabled.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    PhotoPagerAdapter photoAdapter;
    PhotoViewPager pager;
    int lastPosition = -1;

    /**
     * When true, onCreate opens the page given by the launching intent's "index_position" extra.
     */
    private boolean restorePosition = true;
    /**
     * Evaluated once, when the activity object is constructed; it gates the context menu item, the
     * options menu item and every branch of setPhotoAs.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Gates the share context item, the share action-bar item and createShareIntent itself.
     */
    private boolean shareEnabled = true;
    private boolean captionsEnabledByDefault = true;

    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before a direct WallpaperManager write and reset on failure or when the
     * change broadcast arrives. This keeps wallpaper changes made by other apps from producing the
     * success toast.
     */
    private boolean wallpaperChangePending = false;

    /**
     * Field initializers run in declaration order, so this reads captionsEnabledByDefault after it
     * is already true. onCreate and onRestoreInstanceState may then overwrite it from the saved
     * bundle.
     */
    private boolean captionsShown = captionsEnabledByDefault;

    /**
     * Filled in onCreate before the adapter exists, so every fragment built by getItem receives
     * the shared cache rather than null.
     */
    private ImageCache imageCache = null;

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    private Uri exportPhotoToGallery(int position, boolean wallpaper) {
        Uri result = null;
        String assetFileName = getPhotoPath(position);
        if (assetFileName != "") {
            Uri uri = Uri.parse(assetFileName);
            if (uri != null ) {
                String fileName = uri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));
                String prefix;
                if (!wallpaper) {
                    if ((fileName == null) || "".equals(fileName)) {
                        extension = ".jpg";
                        prefix = "image";
                    } else {
                        prefix = fileName;
                    }
                } else {
                    // Use a standard name if we don't have a file name
                    if ((fileName == null) || "".equals(fileName)) {
                        extension = ".jpg";
                        prefix = "wallpaper";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        prefix = "wallpaper";
                    }
                }

                File dir;
                // getExternalStoragePublicDirectory exists only from API 8, so older builds
                // assemble the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Naruto Fans Art");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +
                            "Naruto Fans Art");
                }
                // The folder is created on first use so that the FileOutputStream in copyAsset has
                // a parent directory to write into.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String outputPath = dir.getAbsolutePath();
                if (outputPath != null ) {
                    outputPath = uniqueFileName(outputPath, prefix, extension);
                }
                result = (outputPath != null) ? Uri.parse(outputPath) : null;
                File outputFile = null;
                if ((result != null) ) {
                    outputFile = new File(result.getPath());
                }
                if (outputFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; otherwise it throws an IOException, which lands in the catch
                        // below.
                        copyAsset(getResources().getAssets().openFd(assetFileName), outputFile);
                        // Asks the media scanner to index the new file so gallery apps and the
                        // media store query in setPhotoAs can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e) {
                        e.printStackTrace();
                        outputFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
     	}
        return result;
    }
    
    private static String uniqueFileName(String path, String baseName, String extension) {
    	int num = 0;
    	String result = baseName + extension;
    	
    	File f = new File(path, result);
    	while (f.exists()) {
    		num++;
    		result = baseName + num + extension;
    		f = new File(path, result);
    	}
    	
    	return "file://" + path + File.separator + result;
    }
    
    /**
     * Out-of-range positions are ignored, so callers may pass position+1 on the last page. The
     * adapter's instantiateItem returns the fragment already held for that position, or builds one
     * through getItem, and also refreshes the weak reference in fragmentRefs.
     */
    private void setFragmentCaptions(int position, boolean visible, boolean animate) {
    	if (position >= 0 && position < photoAdapter.getCount()) {
			PhotoViewerFragment frag = (PhotoViewerFragment)photoAdapter.instantiateItem(pager, position);
			if (frag != null) {
				frag.setCaptionVisible(visible, animate);
			}       		
    	}   	    	
    } 
    
    /**
     * Streams the asset to the output file in 8 KB chunks until read returns -1. Errors are
     * printed and rethrown so that exportPhotoToGallery can delete the partial file. Both streams
     * are closed in finally whether or not the copy succeeds.
     */
    private static void copyAsset(AssetFileDescriptor afd, File output) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte buff[] = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));

            int len;
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }
    
    /**
     * Returns a chooser that wraps an ACTION_SEND intent whose stream is a content URI under the
     * app's FileAssetProvider authority, followed by the asset path. It returns null when sharing
     * is off or the position has no file, and both callers check for null before calling
     * startActivity.
     */
    private Intent createShareIntent(int position) {
		Intent result = null;
        if (shareEnabled) {
            if (shareEnabled) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("image/jpeg");
                
                Uri asset = null;
                String path = getPhotoPath(position);
                if (path != "") {
                	asset = Uri.parse("content://com.mivorio.dev337735.app765023.provider.FileAssetProvider/" + path);
                	
                    share.putExtra(Intent.EXTRA_STREAM, asset);
                } else {
                	share = null;
                }
                if (share != null) 
                	result = Intent.createChooser(share, getString(R.string.share_using));
            }
        }
        return result;
    }
    
    /**
     * Maps a pager position to an asset-relative path by prefixing the fixed asset folder. For
     * example, an entry "x.jpg" becomes that folder prefix plus "x.jpg". An empty string is
     * returned for out-of-range positions or empty entries, and callers treat it as "no photo".
     */
    private String getPhotoPath(int position) {
		String[] file_arr = getResources().getStringArray(R.array.Gallery134557_photo_files);
		
		String result = "";
		if (position >= 0 && position < file_arr.length) {
			String fileName = file_arr[position];
			if (!"".equals(fileName)) {
				result = "Gallery134557/gallery_765023_337735_134557/" + fileName;
			}
		}
		
		return result;
    }

    /**
     * Delivered on the main thread, the same thread that sets wallpaperChangePending, so the flag
     * is read and cleared without further synchronization.
     */
    private class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperChangePending = false;
            }
        }
    };

    private void setPhotoAs(int position) {
        // Sets the photo as wallpaper directly, or offers it to a set-picture chooser
        if (wallpaperEnabled) {
            // This branch exports the photo and hands it to a chooser; the else-if below writes
            // straight to WallpaperManager for older platforms when no chooser is preferred.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.prefersChooser())) {
                if (wallpaperEnabled) {
                    Uri uri = null;

                    String assetFileName = getPhotoPath(position);
                    if (assetFileName != "") {
                        // wallpaperEnabled is true inside this branch, so the export always uses
                        // the "wallpaper" file name prefix.
                        uri = exportPhotoToGallery(position, wallpaperEnabled);
                    }

                    if (uri != null) {
                        // Look up the exported file in the media store, adding it if missing
                        String filename = uri.getPath();
                        // ACTION_ATTACH_DATA receivers expect a media store content URI, so the
                        // exported file path is resolved to its row id.
                        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{filename}, null);
                        // A matching row turns the file path into a media store content URI; for
                        // example, row id 42 gives EXTERNAL_CONTENT_URI followed by "/42".
                        if (c != null && c.moveToFirst()) {
                            int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // File needs to be added to the media store
                            File f = new File(filename);
                            if (f.exists()) {
                                ContentValues cv = new ContentValues();
                                cv.put(MediaStore.Images.ImageColumns.DATA, filename);
                                // Only the DATA column is supplied; insert returns the new row's
                                // URI, or null on failure, which skips the chooser below.
                                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI , cv);
                            } else {
                                // File doesn't exist.
                                uri = null;
                            }
                        }
                        // The cursor is closed after both branches because the insert path still
                        // had it open.
                        if (c != null) {
                            c.close();
                        }

                        if (uri != null) {
                            Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
                            i.setDataAndType(uri, "image/*");
                            i.putExtra("mimeType", "image/*");
                            // The grant flags let whichever app the user picks open the media
                            // store URI.
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            i = Intent.createChooser(i, getString(R.string.set_as_chooser_title));
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getString(R.string.Gallery134557_activity_title);
                            AnalyticsHelper.trackEventWithCategory("Photo", "Set picture as", assetFileName);
                            AnalyticsHelper.trackEvent("Photo", "Set picture as");
                            try {
                                // Without any activity able to handle the chooser, the code uses
                                // WallpaperHelper's fallback if there is one, or else sets the
                                // wallpaper directly from the asset.
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.runFallback(this);
                                } else {
                                    try {
                                        // Set the wallpaper directly from the asset
                                        String assetFileName2 = getPhotoPath(position);
                                        if (assetFileName2 != "") {
                                            InputStream assetStream = null;
                                            try {
                                                // The flag is raised before setStream so that the
                                                // ACTION_WALLPAPER_CHANGED broadcast caused by this
                                                // write finds it set. It is lowered on IOException
                                                // so that a later, unrelated change does not show
                                                // the toast.
                                                wallpaperChangePending = true;
                                                assetStream = getResources().getAssets().open(assetFileName2);
                                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                                try {
                                                    manager.setStream(assetStream);
                                                } finally {
                                                    assetStream.close();
                                                }
                                                getString(R.string.Gallery134557_activity_title);
                                                AnalyticsHelper.trackEventWithCategory("Photo", "Set as wallpaper", assetFileName2);
                                                AnalyticsHelper.trackEvent("Photo", "Set as wallpaper");
                                            } catch (IOException e2) {
                                                wallpaperChangePending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }

                                        }
                                    } catch (java.lang.NullPointerException e2) {
                                    }
                                }
                            }
                        }
                        return;
                    }
                }
            } else if (wallpaperEnabled) {
                String assetFileName = getPhotoPath(position);
                if (assetFileName != "") {
                    InputStream assetStream = null;
                    try {
                        wallpaperChangePending = true;
                        assetStream = getResources().getAssets().open(assetFileName);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(assetStream);
                        } finally {
                            assetStream.close();
                        }
                        getString(R.string.Gallery134557_activity_title);
                        AnalyticsHelper.trackEventWithCategory("Photo", "Set as wallpaper", assetFileName);
                        AnalyticsHelper.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperChangePending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
    }

    // Storage permission is checked before the photo is set
    private int permissionRequestCode;

    /**
     * If storage permission is already granted, it sets the current page immediately. Otherwise it
     * requests the permission, showing an explanatory dialog first when the platform asks for a
     * rationale, and the photo is set later in onRequestPermissionsResult. Choosing Cancel in the
     * dialog does nothing further.
     */
    private void requestStoragePermissionThenSet() {
        permissionRequestCode = 2;
        // Make sure we have storage permission so that we can save the picture
        if ( ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Explain
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery134557_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // Cancel
                                break;
                        }
                    }
                };
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }

        } else {
            // Set photo
            setPhotoAs(pager.getCurrentItem());
        }
    }

    /**
     * Uses the page that is current when the result arrives, not necessarily the one shown when
     * the request was made. A cancelled request gives empty arrays and leaves the photo unset.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, can continue
                    setPhotoAs(pager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

	/**
	 * FragmentStatePagerAdapter destroys off-screen fragments and keeps their saved state.
	 * fragmentRefs lets the activity reach the live ones without keeping them in memory.
	 */
	public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by position; destroyItem clears an entry but does not remove it, so the map holds
         * at most one entry per position ever shown.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs= new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Re-read on each call; getItem indexes the titles and captions arrays with the same
			// position, so those arrays must be at least this long.
			return getResources().getStringArray(R.array.Gallery134557_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment result = null;
			Resources res = getResources();
			if (res != null) {
				String[] file_names = res.getStringArray(R.array.Gallery134557_photo_files);
				String[] titles = res.getStringArray(R.array.Gallery134557_photo_titles);
				String[] captions = res.getStringArray(R.array.Gallery134557_photo_captions);
				if (file_names != null && titles != null && captions != null) {
					String file_name = "Gallery134557/gallery_765023_337735_134557/" + file_names[position];

					// New pages start in the current toggle state, which is how pages that were
					// not live during a caption toggle catch up.
					result = PhotoViewerFragment.newInstance(file_name, titles[position], captions[position], captionsShown, imageCache);
				 }				
			}
			return result;
		}

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference means onOptionsItemSelected skips this page after the pager
            // has destroyed it.
            WeakReference<Fragment> weakReference = fragmentRefs.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        /**
         * The reference is replaced on every call because super may hand back a different fragment
         * object, for example one recreated after state restore.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment f = (Fragment)super.instantiateItem(container, position);
            if (f != null) {
                WeakReference<Fragment> weakReference = fragmentRefs.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(f));
            }
            return f;
        }
	}

	@Override
	protected void setContentLayout() {
		// onCreate looks up R.id.pager as a PhotoViewPager and R.id.contentAdLayout as a
		// LinearLayout, so this layout must provide both with those types.
		setContentView(R.layout.photo_main);
	}

    @Override
    protected boolean isAdEnabled() {
        return adHelper.isEnabled(this, "none");
    }

    // Unpinned detail styles are replaced with their pinned counterparts
    @Override
    protected int getThemeStyle() {
        int result = super.getThemeStyle();

        // Any style other than these two unpinned ones is returned unchanged.
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }

        return result;
    }

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery134557_activity_title);
	}

	@Override
	protected String getActivityType() {
		return "Photo";
	}

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, the page leaving and the page coming in both get the current caption
        // state without animation; position+1 on the last page is dropped by the range check.
        setFragmentCaptions(position, captionsShown, false);
        setFragmentCaptions(position+1, captionsShown, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// Clears the pager's activeView, then applies the caption state to the selected page.
		pager.activeView = null;

		setFragmentCaptions(position, captionsShown, false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setActivityTitle(R.string.Gallery134557_activity_title);

        // Falls back to true if the bundle lacks the key, and to the default on a fresh start.
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsEnabledByDefault;
        }

        imageCache = ImageCache.getInstance(this);

        // Set up wallpaper change processing
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired or Android
        // reports a leaked receiver.
        registerReceiver(wallpaperChangeReceiver, filter);

        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());				
		pager = (PhotoViewPager) findViewById(R.id.pager);

        // Converts 16 dp to pixels for the gap between pages; for example, at density 2.0 this
        // gives 32 px.
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(margin);

		pager.setAdapter(photoAdapter);
        pager.setOnPageChangeListener(this);

        // -1 means no position was supplied, and the pager stays on its first page.
        int index = -1;
        if (restorePosition) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                pager.showPage(index, false);
            }
        }

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout, AdConfig.AdSize.CONTENT);        
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Items are told apart by group id (1 for wallpaper, 3 for share) because their item ids
        // are all Menu.NONE.
        if (wallpaperEnabled) {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        int current_position = pager.getCurrentItem();
        if (current_position != -1) {
            // Group 2 is consumed without any action; groups not listed here fall through to
            // super.
            switch (item.getGroupId()) {
                case 1: // Set as Wallpaper
                    if (wallpaperEnabled) {
                        requestStoragePermissionThenSet();
                    }
                    result = true;
                    break;
                case 2:
                    result = true;
                    break;
                case 3: // Share
                    if (shareEnabled) {
                        Intent i = createShareIntent(current_position);
                        if (i != null) {
                            startActivity(i);
                        }
                    }
                    result = true;
                    break;
            }
        }

        if (!result) {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Both flags are fixed fields, so these removals depend only on their initial values.
            if (!captionsEnabledByDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem menuItem;
            // The share item is added in code rather than in the menu resource; its id R.id.share
            // is handled in onOptionsItemSelected.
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
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.set_as_wallpaper:
					requestStoragePermissionThenSet();
					break;
            case R.id.captions:
                // The flip animates the current page. The loop then updates every other page still
                // referenced, without animation; pages that are not live get the new state from
                // getItem when they are built.
                captionsShown = !captionsShown;
                int currentIndex = pager.getCurrentItem();
                // Update the selected fragment
                setFragmentCaptions(currentIndex, captionsShown, true);
                // Now any open fragments adjacent to this one
                for (int i=0; i < photoAdapter.getCount(); ++i) {
                    WeakReference<Fragment> weakReference = photoAdapter.fragmentRefs.get(i);
                    // get() returns null once destroyItem has cleared the reference or the
                    // fragment has been collected.
                    PhotoViewerFragment fragment = (PhotoViewerFragment)(weakReference != null ? weakReference.get() : null);
                    if ((i != currentIndex) && (fragment != null)) {
                        fragment.setCaptionVisible(captionsShown, false);
                    }
                }
                break;
            case R.id.share:
                // Shares whichever page is showing; a null intent means no photo path or sharing
                // is off.
                Intent i = createShareIntent(pager.getCurrentItem());
                if (i != null) {
                    startActivity(i);
                }
                break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key and default as onCreate.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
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
            // The key must match the reads in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsShown);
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

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

}
