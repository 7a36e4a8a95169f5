/*
 * Shows the bundled photo assets as a grid (or list) of square thumbnails. A tap opens a detail
 * activity and a long press offers wallpaper and share actions. onCreate sizes the thumbnails from
 * the display, then builds the layout manager and the adapter, which loads each asset path through
 * ImageCache. Context menu items carry the adapter position as item id and the action as group id,
 * and onContextItemSelected reads them back. The wallpaper action may first ask for storage
 * permission; it stores pendingPosition, and onRequestPermissionsResult later resumes
 * setAsWallpaper. That method either streams the asset straight to WallpaperManager or copies it
 * to the public pictures folder and opens a "Set as" chooser on its MediaStore URI.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Extends MivorioActivity and fills in the hooks it overrides further down: content layout, title,
 * activity type, activity class list and ad switch.
 */
public class Gallery134556 extends MivorioActivity {

	/**
	 * Action ids are used as context menu group ids, not item ids, because the item id slot
	 * carries the adapter position.
	 */
	private static final int PHOTO_ACTION_WALLPAPER = 1;
	/**
	 * Only consumed in onContextItemSelected with no action; onCreateContextMenu never adds an
	 * item in this group.
	 */
	private static final int PHOTO_ACTION_FAVORITE_PLACEHOLDER = 2;
	private static final int PHOTO_ACTION_SHARE = 3;
	/**
	 * Also copied into permissionRequestCode and matched again in onRequestPermissionsResult; it
	 * shares the value 2 with an action id, but the two live in separate id spaces.
	 */
	private static final int PHOTO_WALLPAPER_REQUEST_PERMISSION_CODE = 2;
	/**
	 * Values for layoutMode; any other value falls back to a linear list in onCreate.
	 */
	private static final int LAYOUT_MODE_LIST = 0;
	private static final int LAYOUT_MODE_GRID = 1;

	/**
	 * Created in onCreate only when the layout contains the recycler view, so it stays null
	 * otherwise.
	 */
	PhotoAdapter photoAdapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Static, so one instance is shared by every instance of this activity; isAdEnabled is its
	 * only reader here.
	 */
	private static AdHelper adHelper = new AdHelper();

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Any wallpaper change fires this broadcast, including changes made by other apps. The
		// toast shows only while wallpaperPending was set by a direct set from this activity, and
		// clearing the flag keeps later changes silent.
		IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		wallpaperChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (wallpaperPending) {
					Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
					wallpaperPending = false;
				}
			}
		};
		// Registered here and unregistered in onDestroy; the two calls must stay paired across the
		// activity lifetime.
		registerReceiver(wallpaperChangeReceiver, wallpaperChangeFilter);


        setActivityTitle(R.string.Gallery134556_activity_title);

        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (recyclerView != null) {

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Takes a third of the shorter side as the first guess, does a ceiling division of the
            // width by it, then shrinks the size so the columns fill the width exactly. For
            // 1080x1920: min(360,640)=360, 1080/360=3 with no remainder, thumbSize=360. For
            // 1920x1080: 360, 1920/360=5 but 5<5.33 so 6 columns, thumbSize=1920/6=320.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbSize;
            if (columnCount < ((double)display.getWidth() / thumbSize)) {
                columnCount++;
            }
            thumbSize = display.getWidth() / columnCount;


			// Declares that adapter changes do not resize the RecyclerView itself, which lets it
			// skip a full relayout.
			recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case LAYOUT_MODE_LIST: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case LAYOUT_MODE_GRID : {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                }
            }

            recyclerView.setLayoutManager(layoutManager);

            // Must come after thumbSize is computed, because each PhotoViewHolder reads thumbSize
            // when it is created.
            photoAdapter = new PhotoAdapter(this);

			//	Spacing decoration is only used in grid mode
			if (layoutMode == LAYOUT_MODE_GRID) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}

    		recyclerView.setAdapter(photoAdapter);
        }
		// The banner is loaded even when no recycler view was found.
		AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}


	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperChangeReceiver);
	}


	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}


	/**
	 * The item id is the adapter position and the group id is the action, both set in
	 * onCreateContextMenu. An id of -1 (RecyclerView.NO_POSITION, a holder without a position)
	 * goes to the superclass.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		boolean retValue = false;
		int index = item.getItemId();
		if (index != -1) {
			int action = item.getGroupId();
			switch (action) {
				case PHOTO_ACTION_WALLPAPER :
					if (wallpaperEnabled) {
                        // The code is kept in a field because the dialog listener below runs
                        // later. The position is kept for onRequestPermissionsResult, which
                        // resumes the action after the user answers.
                        permissionRequestCode = PHOTO_WALLPAPER_REQUEST_PERMISSION_CODE;
                        pendingPosition = index;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When the platform asks for a rationale, a dialog explains the need
                            // first. OK starts the request and Cancel drops the action without
                            // further feedback.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery134556.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(Gallery134556.this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_WALLPAPER_REQUEST_PERMISSION_CODE);
                            }
                        } else {
                            // Permission is already held, so the wallpaper is set at once without
                            // the request round trip.
                            setAsWallpaper(pendingPosition);
                        }
					}
					// The event counts as handled even when wallpaper support is off, so it never
					// reaches the superclass.
					retValue = true;
					break;
				case PHOTO_ACTION_FAVORITE_PLACEHOLDER :
					retValue = true;
					break;
				case PHOTO_ACTION_SHARE :
					if (shareEnabled) {
						Intent sendIntent = null;
						if (shareEnabled) {
							sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("image/jpeg");
							// An empty path (an empty entry in the photo array) leaves sendIntent
							// null, so nothing is started. Otherwise the asset path is appended to
							// the app's content provider URI and wrapped in a chooser.
							String assetPath = getPhotoPath(index);
							if (assetPath != "") {
								sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app765023.provider.FileAssetProvider/" + assetPath));
								sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
							} else {
								sendIntent = null;
							}
						}
						if (sendIntent != null) {
							startActivity(sendIntent);
						}
					}
					retValue = true;
					break;
				default :
					// Groups this class does not define go to the superclass.
					retValue = super.onContextItemSelected(item);
			}
		} else {
			retValue = super.onContextItemSelected(item);
		}
		return retValue;
	}

    @Override
    protected final boolean isDetailActivity() {
        return false;
    }

	/**
	 * An inner class, so it reads the activity's thumbSize, wallpaperEnabled and shareEnabled
	 * directly. Its item count is the length of the photo_index_files array, loaded once when the
	 * adapter is built.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		
		private final LayoutInflater inflater;
		private Context context;
		private ImageCache imageCache = null;
		int filesArrayRes = R.array.Gallery134556_photo_index_files;
		Resources resources = getResources();
		/**
		 * The field initializers run before the constructor body; getResources here is the
		 * enclosing activity's.
		 */
		String[] fileNames = resources.getStringArray(filesArrayRes);


		public PhotoAdapter(Context context) {
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
		}


		@Override
		public final int getItemCount() {
			return fileNames.length;
		}


		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The tag records which asset path this thumbnail has asked for while a load may still
			// be pending. When the cache returns a drawable at once, the image is set and the tag
			// cleared. Otherwise the view keeps whatever it showed before until the task delivers.
			PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
            if ((photoHolder != null) && (photoHolder.thumbnail != null)) {
                String imageAssetPath = "Gallery134556/gallery_765023_337735_134556/" + fileNames[position];
                ImageLoadTask imageTask = new ImageLoadTask(photoHolder.thumbnail, imageAssetPath);
                photoHolder.thumbnail.setTag(imageAssetPath);
                BitmapDrawable drawable = imageCache.loadDrawable(imageAssetPath, imageTask);
                if (drawable != null) {
                    photoHolder.thumbnail.setImageDrawable(drawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			Context context = parent.getContext();
			// attachToRoot is false because RecyclerView attaches item views itself.
			View v =  LayoutInflater.from(context).inflate(R.layout.index_grid_entry, parent, false);

			return new PhotoViewHolder(v);
		}

		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			/**
			 * Every holder takes taps. The long-press menu is attached only when at least one menu
			 * action is enabled, and the thumbnail is forced to a thumbSize square.
			 */
			public PhotoViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);

				//	Add the appropriate context menu(s), if any
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
					thumbnail.setLayoutParams(thumbParams);
				}
			}

			/*
	         * Handle click and long-click events
             */

			public final void onClick(final View view) {
				// The position goes to the detail activity as the "index_position" extra. The
				// class is looked up by name, so if it is absent the tap does nothing.
				// FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task and clears the
				// activities above it.
				int index = getAdapterPosition();
				try {
					Class photoClass = Class.forName("com.mivorio.dev337735.app765023.Gallery134556_Content");
					Intent intent = new Intent(Gallery134556.this, photoClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", index);
					ContentLauncher.launch(Gallery134556.this, intent);

				} catch (ClassNotFoundException nfe) {
				}
			}

			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				// The position is stored as the item id and the action as the group, which
				// onContextItemSelected decodes.
				int i = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(PHOTO_ACTION_WALLPAPER, i, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(PHOTO_ACTION_SHARE, i, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}
	}
    int selectedIndex = -1;

    /**
     * Reads photo_files, while the adapter lists photo_index_files, so an index means the same
     * photo only if both arrays have matching order. An empty entry yields "". An index past the
     * end throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index) {
        Resources resources = getResources();
        String[] fileNames = resources.getStringArray(R.array.Gallery134556_photo_files);
        String photoPath = "";
        String filename = fileNames[index];
        if (!"".equals(filename)) {
            photoPath = "Gallery134556/gallery_765023_337735_134556/" + filename;
        }
        return photoPath;
    }

    private Uri copyPhotoToStorage(int index, boolean wallpaper) {
        Uri returnVal = null;
        String assetPath = getPhotoPath(index);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String photoBaseName = assetUri.getLastPathSegment();
                String photoExtension = null;
                // Assumes the last path segment contains a dot; with no dot, lastIndexOf gives -1
                // and substring throws.
                photoExtension = photoBaseName.substring(photoBaseName.lastIndexOf("."));
                //	Normalize the file base-name so there's no cases where the file could be screwed up.
                if (wallpaper) {
                    if ((photoBaseName != null) && (!"".equals(photoBaseName))) {
                        photoExtension = photoBaseName.substring(photoBaseName.lastIndexOf("."));
                        photoBaseName = "wallpaper";
                    } else {
                        photoBaseName = "wallpaper";
                        photoExtension = ".jpg";
                    }
                } else {
                    if ((photoBaseName == null) || ("".equals(photoBaseName))) {
                        photoBaseName = "image";
                        photoExtension = ".jpg";
                    }
                }

                File pictureFolder = null;
                // getExternalStoragePublicDirectory exists only from API 8, so older builds
                // assemble the same Pictures path by hand; both branches end in the same
                // subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Naruto Fans Art");
                } else {
                    pictureFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Naruto Fans Art");
                }

                if (!pictureFolder.exists()) {
                    // Creates the folder, and any missing parents, on first use.
                    pictureFolder.mkdirs();
                }

                String fullPath = pictureFolder.getAbsolutePath();
                if (fullPath != null) {
                    fullPath = uniqueFileUrl(fullPath, photoBaseName, photoExtension);
                }

                File file = null;
                if (fullPath != null) {
                    returnVal = Uri.parse(fullPath);
                    if (returnVal != null) {
                        file = new File(returnVal.getPath());
                    }
                }

                if (file != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed; anything
                        // else throws here and lands in the catch below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        copyAsset(afd, file);
                        //	Tell the Media Scanner to add this file
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, returnVal);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException ie) {
                        ie.printStackTrace();
                        // The partial copy is removed and a failure toast is shown, but returnVal
                        // still holds the file URI and is returned.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return returnVal;
    }


    private static String uniqueFileUrl(String dirPath, String BaseName, String extension) {
        String fileName = BaseName + extension;
        File file = new File(dirPath, fileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = BaseName + i + extension;
            file = new File(dirPath, fileName);
        }
        return "file://" + dirPath + File.separator + fileName;
    }


    /**
     * Copies in 8 KB chunks. On success both streams are closed and nulled so the finally block
     * does not close them twice. On failure the finally block closes whichever stream is still
     * open and rethrows any close error.
     */
    static private void copyAsset(AssetFileDescriptor src, File dst) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in =
                    new BufferedInputStream(src.createInputStream());
            out =
                    new BufferedOutputStream
                            (new FileOutputStream(dst));
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            in = null;
            out.close();
            out = null;
        } catch(IOException ie) {
            ie.printStackTrace();
            throw ie;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ie) {
                ie.printStackTrace();
                throw ie;
            }

        }
    }


    /**
     * Does nothing when wallpaper support is off. Pre-Gingerbread devices that do not prefer a
     * chooser get the wallpaper set directly; all others go through a copy to storage and an
     * ACTION_ATTACH_DATA chooser.
     */
    private void setAsWallpaper(int index) {
		Uri intentData = null;
		if (wallpaperEnabled) {
			//	Old devices set the wallpaper directly; others go through the "Set as" chooser.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.prefersChooser()) {
				if (wallpaperEnabled) {
					String assetPath = getPhotoPath(index);
					if (assetPath != "") {
						try {
							// Set before setStream so the wallpaper-changed broadcast finds it
							// true and shows the success toast; reset when the set fails.
							wallpaperPending = true;
							InputStream inputStream = getResources().getAssets().open(assetPath);
							WallpaperManager manager = WallpaperManager.getInstance(this);
							try {
								manager.setStream(inputStream);
							} finally {
								inputStream.close();
							}
							String className = getString(R.string.Gallery134556_activity_title);
							// Two analytics events are sent, one carrying the asset path and one
							// without it.
							AnalyticsHelper.trackEventWithCategory("Photo", "Set as wallpaper", assetPath);
							AnalyticsHelper.trackEvent("Photo", "Set as wallpaper");
						} catch (IOException ioe) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			} else {
				if (wallpaperEnabled) {
					String assetPath = getPhotoPath(index);
					if (assetPath != "") {
						// wallpaperEnabled is always true at this point, so the copy is named
						// "wallpaper" plus the asset's extension.
						Uri imageFileUri = copyPhotoToStorage(index, wallpaperEnabled);
						File imageFile = new File(imageFileUri.getPath());
						String imagePath = imageFile.getAbsolutePath();
						String[] proj = {MediaStore.Images.Media._ID};
						// Looks up an existing MediaStore row whose DATA column equals the copied
						// file's absolute path, then builds a content URI from its _ID.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								proj, MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							intentData = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else {
							// With no row yet (for example, the scan has not run), a row is
							// inserted for the file, but only if the copy really exists on disk.
							if (imageFile.exists()) {
								ContentValues imageValues = new ContentValues();
								imageValues.put(MediaStore.Images.Media.DATA, imagePath);
								intentData = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);
							}
						}
						if (cursor != null) {
							cursor.close();
						}
						if (intentData != null) {
							Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							String fileType = "image/*";
							wallpaperIntent.setDataAndType(intentData, fileType);
							wallpaperIntent.putExtra("mimeType", fileType);
							// The grant flags let whichever app handles ATTACH_DATA open the
							// MediaStore URI.
							wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent setAsIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
							setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							String className = getString(R.string.Gallery134556_activity_title);
							AnalyticsHelper.trackEventWithCategory("Photo", "Set picture as", assetPath);
							AnalyticsHelper.trackEvent("Photo", "Set picture as");
							try {
								startActivity(setAsIntent);
							} catch (ActivityNotFoundException anf) {
								if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.runFallback(this);
								} else {
                                    //  Devices without a "Set as" handler fall back to setting the regular wallpaper
									try {
										if (assetPath != "") {
											try {
												wallpaperPending = true;
												InputStream inputStream = getResources().getAssets().open(assetPath);
												WallpaperManager manager = WallpaperManager.getInstance(this);
												try {
													manager.setStream(inputStream);
												} finally {
													inputStream.close();
												}
                                                String className2 = getString(R.string.Gallery134556_activity_title);
												AnalyticsHelper.trackEventWithCategory("Photo", "Set as wallpaper", assetPath);
												AnalyticsHelper.trackEvent("Photo", "Set as wallpaper");
											} catch (IOException ioe) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe) {
										//	Do nothing here
									}
								}
							}
						}
					}
				}
			}
		}
	}



	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}


	@Override
	protected final String getActivityType() {
		return "Photo Index";
	}


	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery134556_activity_title);
	}


	@Override
	protected final boolean isAdEnabled() {
		// Asks the shared AdHelper whether ads apply to this activity, passing the key "none".
		return adHelper.isEnabled(this, "none");
	}


	@Override
	protected final void setContentLayout() {
		// This layout must contain the recycler and contentAdLayout ids that onCreate looks up.
		setContentView(R.layout.photo_index_main);
	}


	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	}


    private int initialIndex = -1;
    /**
     * The initializer block below overwrites this default: instance initializers run in source
     * order when the activity is constructed, before onCreate.
     */
    private boolean wallpaperEnabled = true;
    private boolean shareEnabled = true;
    /**
     * Reassigned on each wallpaper request before permission is requested.
     */
    int permissionRequestCode;
    /**
     * The adapter position of the photo waiting for the permission result.
     */
    private int pendingPosition;


    {
        wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    }


    @Override
public void
onRequestPermissionsResult(
    int requestCode, String[] permissions, int[] grantResults)
{
    // Proceeds only when the first result is a grant. A denial, or an empty result array from a
    // cancelled request, drops the pending wallpaper action.
    switch (requestCode) {
        case PHOTO_WALLPAPER_REQUEST_PERMISSION_CODE: {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(pendingPosition);
            }
            break;
        }
        default: {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }
}


    /**
     * Shared between setAsWallpaper, which sets it before a direct wallpaper set, and the
     * broadcast receiver, which clears it after showing the toast.
     */
    private boolean wallpaperPending = false;
    private BroadcastReceiver wallpaperChangeReceiver;

    /**
     * Both are zero until onCreate computes them from the display; thumbSize becomes the edge
     * length of each square thumbnail.
     */
    private int thumbSize = 0;
    private int columnCount = 0;

    /**
     * No code in this class assigns it, so the grid branch and the spacing decoration always
     * apply.
     */
    private int layoutMode = LAYOUT_MODE_GRID;
}
