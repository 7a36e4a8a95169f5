/*
 * Shows bundled asset images in a grid whose columns fill the screen width, and lets the user open
 * one or, from a long-press menu, set it as wallpaper or share it. The adapter builds each cell
 * and adds menu items whose group id picks the action and whose item id carries the adapter
 * position, which onContextItemSelected decodes. Setting a wallpaper first needs storage write
 * permission; the position is parked in pendingPosition so onRequestPermissionsResult can resume
 * the action. setPictureAs exports the asset to public storage, finds or inserts its MediaStore
 * row and offers a "set as" chooser, falling back to a direct WallpaperManager write.
 * wallpaperPending links that direct write to the broadcast receiver registered in onCreate, which
 * shows the success toast.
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
import android.content.res.AssetManager;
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
import java.io.OutputStream;

public class Gallery134555 extends MivorioActivity 
{
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;

	PhotoAdapter adapter;
	/**
	 * Request code handed to the rationale dialog's permission request; it is set to 2 before any
	 * request so the result reaches case 2 of onRequestPermissionsResult.
	 */
	int pendingRequestCode;
	/**
	 * Adapter position of the picture waiting on the storage permission result.
	 */
	private int pendingPosition;

	int lastSelected = -1;
	private int previousSelected = -1;

	private boolean shareEnabled = true;
	/**
	 * Computed once per instance; when false no wallpaper menu item is added, and a cell gets a
	 * context menu only if sharing is enabled.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

	/**
	 * True between a direct WallpaperManager write and the next wallpaper-changed broadcast, so
	 * the success toast appears only for changes this activity made itself.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	private static AdHelper helper = new AdHelper();
	/**
	 * thumbSize and columnCount stay 0 until onCreate finds the recycler; PhotoViewHolder reads
	 * thumbSize to size each cell.
	 */
	private int thumbSize = 0;
	private int columnCount = 0;
	private int layoutType = 1; //1: grid, 0: list

	@Override
	protected final boolean isDetailActivity() {
		return false;
	}

	@Override
	public final String[] getActivityClasses()
	{return getResources().getStringArray(com.mivorio.dev337735.app765023.R.array.activity_000_classes);}

	@Override
	protected final String getActivityType()
	{return "Photo Index";}

	@Override // MivorioActivity
	protected final String getActivityTitle()
	{return getString(com.mivorio.dev337735.app765023.R.string.Gallery134555_activity_title);}

	@Override
	protected final boolean isAdEnabled() 
	{
		return helper.isEnabled(this, "none");
	}

	@Override
	protected final void setContentLayout() 
	{setContentView(com.mivorio.dev337735.app765023.R.layout.photo_index_main);}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}

	/**
	 * Item ids are adapter positions set in onCreateContextMenu, and group ids pick the action: 1
	 * is wallpaper, 3 is share, 2 does nothing. An id of -1 and unknown groups go to the
	 * superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		boolean handled = true;
		int position = item.getItemId();
		if (position == -1) {
			handled = super.onContextItemSelected(item);
		}
		else {
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					pendingRequestCode = 2;
					pendingPosition = position;
					// Without write permission the action is deferred: it is requested either
					// directly or after a rationale dialog, and the break skips setPictureAs,
					// which then runs from onRequestPermissionsResult.
					int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
							break;
						}
						else {
							String message = getString(R.string.file_save_permission_request);

							DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which){
										case DialogInterface.BUTTON_POSITIVE:
											// Cancel and dismissal fall through the switch, so the
											// pending action is simply dropped.
											ActivityCompat.requestPermissions(Gallery134555.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
													pendingRequestCode);
											break;
									}
								}
							};
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(message)
									.setPositiveButton(android.R.string.ok, dialogClickListener)
									.setNegativeButton(android.R.string.cancel, dialogClickListener)
									.create()
									.show();
							break;
						}
					}
					// Permission is already granted, so the picture is handled at once.
					setPictureAs(position);
				}
				break;
			case 2:
				break;
			case 3:
			{
				if (shareEnabled) {
					Intent sharePictureIntent = sharePicture(position);
					if (sharePictureIntent != null)
					{
						startActivity(sharePictureIntent);
					}
				}
				break;}
			default:
				handled = super.onContextItemSelected(item);
			}
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

		setActivityTitle(com.mivorio.dev337735.app765023.R.string.Gallery134555_activity_title);

		recyclerView = (RecyclerView)findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			thumbSize = Math.min(display.getWidth() / 3, display.getHeight()/3);
			// Integer division rounds down, and the check below rounds up when the width is not an
			// exact multiple. For example, 1080 by 1920 gives a thumb size of 360 and exactly 3
			// columns, so no column is added.
			columnCount = display.getWidth()/thumbSize;
			if (columnCount < (double)display.getWidth()/thumbSize) {
				++columnCount;
			}
			// Recomputes thumbSize from the final column count. For example, a width of 1000 with
			// a thumb size of 333 gives 4 columns, each 250 wide.
			thumbSize = display.getWidth()/columnCount;
			// The item count comes from a fixed resource array, so the recycler's size does not
			// change with its content.
			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this);
			if (layoutType == 1) {
				// Spacing is added only for the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);
		}

		// Runs even when the recycler is missing from the layout.
		AdBanner.load(this,
				(LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Resumes the wallpaper action deferred in onContextItemSelected with the
					// saved position; a denial leaves nothing to do.
					setPictureAs(pendingPosition);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	/**
	 * Hears every wallpaper change on the device but shows a toast only when wallpaperPending is
	 * set, then clears the flag so later changes stay silent.
	 */
	private class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public void onReceive (Context context, Intent intent) {

			if (wallpaperPending) {
				Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG);
				toast.show();
				wallpaperPending = false;
			}
		}

	}

	private static String uniqueFilePath(String path, String filename, String extension) {
		String resultName = filename + extension;
		File f = new File(path, resultName);
		int suffix = 0;
		while (f.exists()){
			suffix = suffix + 1;
			resultName = filename + String.valueOf(suffix) + extension;
			f = new File(path, resultName);
		}
		return "file://" + path + File.separator + resultName;
	}

	/**
	 * Copies the asset in 8 KB chunks and rethrows any IOException after logging it, so
	 * exportPhoto can delete a partly written file.
	 */
	private static void copyStream(AssetFileDescriptor aFD, File dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(aFD.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Item count is the length of the index array read at construction. getAssetPath reads a
	 * separate array with the same position, so that array needs at least as many entries in
	 * matching order.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter
	{
		private final LayoutInflater inflater;
		private Context context;
		int fileArrayId = com.mivorio.dev337735.app765023.R.array.Gallery134555_photo_index_files;
		private ImageCache imageCache = null;

		Resources resources = getResources();
		String[] fileNames = resources.getStringArray(fileArrayId);


		public PhotoAdapter(Context context) 
		{
			this.context = context;
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
		}

		@Override
		public final int getItemCount() {
			return this.fileNames.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
				if (viewHolder != null) {
					if (viewHolder.thumbnail != null) {
						// The view is tagged with its path before loading. If the cache returns a
						// drawable it is shown at once and the tag cleared; otherwise the tag
						// stays, and the ImageLoadTask built for this view and path is left to
						// fill it.
						String filePath = "Gallery134555/gallery_765023_337735_134555/" + this.fileNames[position];
						ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, filePath);
						viewHolder.thumbnail.setTag(filePath);
						BitmapDrawable drawableBitmap = imageCache.loadDrawable(filePath, task);
						if (drawableBitmap != null) {
							viewHolder.thumbnail.setImageDrawable(drawableBitmap);
							viewHolder.thumbnail.setTag(null);
						}
					}
				}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
			return new PhotoViewHolder(view);
		}

		   public final class PhotoViewHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			/**
			 * Clicks always open the content screen, while the long-press menu is attached only
			 * when at least one of its actions is enabled. Each thumbnail is a square of
			 * thumbSize.
			 */
			public PhotoViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public final void onClick(View v) {
				// The position travels as the index_position extra. The target class is looked up
				// by name, and if it cannot be found the click does nothing.
				int position = getAdapterPosition();
				// Initialize the Intent
				try {
					Class contentClass = Class.forName("com.mivorio.dev337735.app765023.Gallery134555_Content");
					Intent contentIntent = new Intent(Gallery134555.this, contentClass);
					contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					contentIntent.putExtra("index_position", position);
					ContentLauncher.launch(Gallery134555.this, contentIntent);
				} catch (ClassNotFoundException e) {
				 }
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
											ContextMenu.ContextMenuInfo menuInfo) {

				// The group id encodes the action and the item id the position, matching the
				// decoding in onContextItemSelected.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position,
						Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position,
						Menu.NONE, R.string.photo_context_menu_share);
				}

			}
		}
	}

	/**
	 * On GINGERBREAD and later, or when WallpaperHelper prefers a chooser, the asset is exported
	 * to public storage and offered to other apps through an attach-data chooser. If no app can
	 * take it, WallpaperHelper's fallback runs or the asset is streamed straight into
	 * WallpaperManager. Older platforms always take the direct stream path.
	 */
	private void setPictureAs(int position) {
		String fileName = null;

		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
				if (wallpaperEnabled) {
					fileName = getAssetPath(position);
					// getAssetPath returns an empty string when the position has no image, and
					// then nothing happens.
					if (fileName != "") {
						Uri exportedUri = exportPhoto(position, wallpaperEnabled);
						File file = new File(exportedUri.getPath());
						String absPath = file.getAbsolutePath();
						ContentResolver contentResolver = getContentResolver();
						// Looks up the exported file's MediaStore row by its absolute path.
						// exportPhoto returns its URI even when the copy failed, so a new row is
						// inserted only if the file exists.
						Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.Media._ID},
								MediaStore.Images.Media.DATA + "=? ",
								new String[]{absPath}, null);
						Uri mediaUri = null;
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, absPath);
							mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}
						// Without a MediaStore URI no chooser is shown and nothing is reported.
						if (mediaUri != null) {
							Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							attachIntent.setDataAndType(mediaUri, "image/*");
							attachIntent.putExtra("mimeType", "image/*");
							attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							// Read and write grants go on the inner intent, so the app picked in
							// the chooser can open the MediaStore URI.
							Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							String eventLabel = getString(R.string.Gallery134555_activity_title);
							AnalyticsHelper.trackEventWithCategory("Photo", "Set picture as", fileName);
							AnalyticsHelper.trackEvent("Photo", "Set picture as");
							try {

								startActivity(chooserIntent);
							} catch (ActivityNotFoundException e) {
								// do a fallback here
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.runFallback(this);
								} else {
									try {
										if (fileName != "") {
											InputStream ins = null;
											try {
												// The flag is set before the write so the receiver
												// sees it, and it is reset on failure so that no
												// success toast follows the error toast.
												wallpaperPending = true;
												AssetManager am = getResources().getAssets();
												ins = am.open(fileName);
												WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
												try {
													wallpaperManager.setStream(ins);
												} finally {
													ins.close();
												}
												String eventLabel2 = getString(R.string.Gallery134555_activity_title);
												AnalyticsHelper.trackEventWithCategory("Photo", "Set as wallpaper", fileName);
												AnalyticsHelper.trackEvent("Photo", "Set as wallpaper");
											} catch (IOException e2) {
												wallpaperPending = false;
												Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG);
												toast.show();
											}
										}
									} catch (NullPointerException e2) {

									}
								}
							}
						}
					}
				}
			} else if (wallpaperEnabled) {
				// Older platforms skip export and MediaStore and write the asset stream straight
				// into the wallpaper.
				fileName = getAssetPath(position);
				if (fileName != "") {
					InputStream ins = null;

					try {
						wallpaperPending = true;
						AssetManager am = getResources().getAssets();
						ins = am.open(fileName);
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						try {
							wallpaperManager.setStream(ins);
						} finally {
							ins.close();
						}

				        String eventLabel = getString(R.string.Gallery134555_activity_title);
						AnalyticsHelper.trackEventWithCategory("Photo", "Set as wallpaper", fileName);
				        AnalyticsHelper.trackEvent("Photo", "Set as wallpaper");
					} catch (IOException e) {
						wallpaperPending = false;
						Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, 
								Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}
		}
	}

	/**
	 * Returns a chooser wrapping an image/jpeg share whose stream URI points at the file asset
	 * provider, with the asset's relative path appended, or null when the position has no image.
	 */
	private Intent sharePicture(int position) {
		Intent shareIntent = null;
		if (shareEnabled) {
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");

			String fileName = getAssetPath(position);
			if (fileName != "") {
				Uri imageUri = Uri.parse("content://com.mivorio.dev337735.app765023.provider.FileAssetProvider/" + fileName);
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			} else {
				shareIntent = null;
			}

		}
		return shareIntent;
	}

	private Uri exportPhoto(int position, boolean asWallpaper) {
		Uri imageUri = null;
		String currentImage = getAssetPath(position);
		if (currentImage != "") {
			imageUri = Uri.parse(currentImage);
			if (imageUri != null) {

				File destination;

				String fileName = imageUri.getLastPathSegment();
				// Suffix is the file name from its last dot on; for example, photo_01.jpg gives
				// .jpg, and without asWallpaper the stem stays photo_01.jpg, giving
				// photo_01.jpg.jpg.
				String suffix = fileName.substring(fileName.lastIndexOf("."));
				String subDirName = "Naruto Fans Art";
				String fileRoot = fileName;
				// When asWallpaper is true the stem is always "wallpaper", so exports are named
				// wallpaper.jpg, wallpaper1.jpg and so on.
				if (asWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						suffix = fileName.substring(fileName.lastIndexOf("."));
						fileRoot = "wallpaper";
					} else {
						fileRoot = "wallpaper";
						suffix = ".jpg";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						fileRoot = "image";
						suffix = ".jpg";
					}
				}
				File saveDirectory = null;
				// FROYO added getExternalStoragePublicDirectory; earlier versions build the same
				// Pictures path by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					saveDirectory = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + subDirName);

				} else {
					saveDirectory = new File(Environment
							.getExternalStorageDirectory() + File.separator +
							"Pictures" + File.separator + subDirName);
				}
				if (!saveDirectory.exists()) {
					saveDirectory.mkdirs();
				}
				String filePath = saveDirectory.getAbsolutePath();
				if (filePath != null) {
					filePath = uniqueFilePath(filePath, fileRoot, suffix);
				}

				if (filePath != null) {
					imageUri = Uri.parse(filePath);
					if (imageUri != null) {
						destination = new File(imageUri.getPath());
					} else {
						destination = null;
					}
				} else {
					imageUri = null;
					destination = null;
				}


				if (destination != null) {
					try {
						AssetManager am = getResources().getAssets();
						// openFd needs the asset to be stored uncompressed in the package.
						// Otherwise an IOException is thrown; the URI is still returned, but any
						// partial file is deleted and the failure shown.
						copyStream(am.openFd(currentImage), destination);
						// The scan broadcast is sent only after a successful copy, so the media
						// store sees the finished file.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
						sendBroadcast(mediaScanIntent);

					} catch (IOException e) {
						e.printStackTrace();
						destination.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}

				}
			}
		}
		return imageUri;
	}

	/**
	 * Position must be within the photo_files array. The result is relative to the assets root,
	 * the form AssetManager.open and openFd and the provider URI all expect, or an empty string
	 * when the array entry is empty.
	 */
	private String getAssetPath(int position) {
		String relPath = "";

		Resources resources = getResources();

		String[] imageFiles = resources.getStringArray(R.array.Gallery134555_photo_files);

		String currentImage;
		currentImage = imageFiles[position];
		if (!"".equals(currentImage)) {
			relPath = "Gallery134555/gallery_765023_337735_134555/" + currentImage;
		}

		return relPath;

	}

}
