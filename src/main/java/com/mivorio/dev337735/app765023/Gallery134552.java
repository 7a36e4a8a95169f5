/*
 * Shows a grid of thumbnails for photos bundled as assets, and offers setting a photo as wallpaper
 * or sharing it from a long-press menu. The adapter loads each thumbnail through ImageCache, and
 * tapping a cell starts the content activity with the tapped position. The wallpaper action first
 * makes sure storage-write permission is held, storing the position in selectedPosition so the
 * permission callback can resume. setPhotoAs then either streams the asset straight into
 * WallpaperManager, or copies it into the public pictures folder, finds or creates its MediaStore
 * row and offers a "set as" chooser. The wallpaperSetting flag links a direct wallpaper write to
 * the receiver that shows the success toast.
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
import android.provider.BaseColumns;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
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
 * The Gallery class provides a view onto the associated photos for the
 * Gallery134552.activity.
 */
public class Gallery134552 extends MivorioActivity {
	
	/**
	 * One static checker shared by every instance of this activity; isAdEnabled consults it.
	 */
	private final static AdHelper checker = new AdHelper();

	/**
	 * Returns false, so the base class treats this screen as an index rather than a detail screen.
	 */
	@Override
	protected final boolean isDetailActivity() {
		return false;
	}

	/**
	 * The class names come from the activity_000_classes string array resource.
	 */
	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected RecyclerView recyclerView=null;
    protected RecyclerView.LayoutManager layoutManager=null;
	PhotoAdapter adapter;
	/**
	 * Set to 2 just before asking for storage permission; onRequestPermissionsResult matches on
	 * this same value to continue the wallpaper action.
	 */
	int permissionRequestCode;
	
	/**
	 * Keeps the menu's photo position across the asynchronous permission request, so setPhotoAs
	 * can run on it once permission is granted.
	 */
	private int selectedPosition;
	int pendingPosition = -1;
	private int unusedPosition = -1;
	/**
	 * When false, the wallpaper entry is left out of the context menu and setPhotoAs returns at
	 * once.
	 */
	private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean canShare = true;
	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or by the receiver,
	 * so the success toast appears only for changes this activity started.
	 */
	private boolean wallpaperSetting = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	// layout
	private int thumbSize = 0;
	/**
	 * columnCount and thumbSize are both computed in onCreate before the adapter is attached;
	 * every view holder sizes its image from thumbSize.
	 */
	private int columnCount = 0;
	
	/**
	 * 0 selects a vertical list; 1 selects a grid with spacing decoration; any other value falls
	 * back to a list.
	 */
	private int layoutMode = 1;

	public final class PhotoAdapter extends RecyclerView.Adapter {
		private ImageCache imageLoader = null;
		private final LayoutInflater inflater;
		private Context context;
		int photoArrayId = R.array.Gallery134552_photo_index_files;
		Resources resources = Gallery134552.this.getResources();
		/**
		 * Read once when the adapter is built, and field initializers run in order, so resources
		 * is ready here; this array's order defines item positions for counting and binding.
		 */
		String[] photoNames = resources.getStringArray(photoArrayId);

		@Override
		public final int getItemCount() {
			return photoNames.length;
		}

		public PhotoAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			imageLoader = ImageCache
					.getInstance(context);
		}

		/**
		 * Registers itself as the context-menu creator only when wallpaper or sharing is allowed,
		 * so a long press shows no menu when both are off.
		 */
		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public PhotoViewHolder(View view){
				super(view);
				view.setOnClickListener(this);
				if (canSetWallpaper || canShare){
					view.setOnCreateContextMenuListener(this);
				}
				thumbnail=(ImageView)view.findViewById(R.id.thumbnail);

				if (thumbnail!=null){
					// Makes each thumbnail a square of the width computed in onCreate.
					LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(thumbSize, thumbSize);
					thumbnail.setLayoutParams(layoutParams);
				}
			}
			
			@Override
			public final void onClick(View view) {
				// The current adapter position is passed to the content activity as the
				// index_position extra.
				int position=getAdapterPosition();
				Class<?> contentClass;
				try {
					contentClass = Class.forName("com.mivorio.dev337735.app765023.Gallery134552_Content");
					Intent i = new Intent(Gallery134552.this, contentClass);
					// CLEAR_TOP reuses a content activity already in the task and drops anything
					// above it, instead of stacking a new copy.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("index_position", position);
					ContentLauncher.launch(Gallery134552.this, i);
				} catch (ClassNotFoundException ex) {
					// No content activity; the click is ignored.
				}
			}

			// Long press.
           @Override
           public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    // The item id carries the adapter position and the group id carries the action
                    // (1 wallpaper, 3 share); onContextItemSelected decodes both, and a position
                    // of -1 goes to the superclass.
                    int position = getAdapterPosition();
                    menu.setHeaderTitle(R.string.photo_context_menu_title);
                    if (canSetWallpaper) {
                        menu.add(1, position, Menu.NONE,
                                R.string.photo_context_menu_wallpaper);
                    }
                    if (canShare) {
                        menu.add(3, position, Menu.NONE,
                                R.string.photo_context_menu_share);
                    }
            }
			
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
			PhotoViewHolder photoViewHolder=(PhotoViewHolder)viewHolder;
			if (photoViewHolder!=null && photoViewHolder.thumbnail!=null){
			// Thumbnails come from this asset folder using the index array; getAssetPath uses the
			// same folder with a different array at the same position.
			String imageFile = "Gallery134552/gallery_765023_337735_134552/" + photoNames[position];
				ImageLoadTask ilt = new ImageLoadTask(photoViewHolder.thumbnail, imageFile);

				// The tag holds the requested path while loading; if loadDrawable returns a
				// drawable right away, it is shown and the tag is cleared, otherwise the image is
				// left to the ImageLoadTask passed in.
				photoViewHolder.thumbnail.setTag(imageFile);
				BitmapDrawable d = imageLoader.loadDrawable(imageFile, ilt);
				if (d != null) {
					photoViewHolder.thumbnail.setImageDrawable(d);
					photoViewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
			// Inflated against the parent for layout params but not attached; RecyclerView
			// attaches it itself.
			View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view);
		}

	}

	/**
	 * Listens for ACTION_WALLPAPER_CHANGED; registered in onCreate and unregistered in onDestroy.
	 */
	private class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only a change started here shows the toast, and the flag is reset so a later change
			// from elsewhere stays silent.
			if (wallpaperSetting) {
				Toast.makeText(context,
						R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
						.show();
				wallpaperSetting = false;
			}
		}
	}

	private Uri copyAssetToPictures(int position, boolean setWallPaper) {
        Uri result = null;
        Uri fileUri = null;
        String asset = getAssetPath(position);
        if (asset == "") {
            return null;
        } else {
            fileUri = Uri.parse(asset);
        }

        if (fileUri != null) {
            // copy asset to Pictures location and specify filename
            String filename = fileUri.getLastPathSegment();
            // The extension keeps its dot and starts at the last one, e.g. "a.b.jpg" gives ".jpg".
            String ext = filename.substring(filename.lastIndexOf("."));
            String filetitle = filename;
            if (setWallPaper) {
				if (filename!=null && !"".equals(filename)){
					ext = filename.substring(filename.lastIndexOf("."));
				}else{
					ext=".jpg";
				}
                filetitle = "wallpaper";
            } else { // not setting wallpaper
            // keep original file name
				if (filename== null || "".equals(filename)) {
					ext = ".jpg";
					filetitle ="image";
				}
            }
            File dir;
            // FROYO and later use the public Pictures directory API; older builds build the
            // Pictures path under the external storage root, using the same subfolder name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                dir = new File(
                        Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Naruto Fans Art");
            } else {
                dir = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "Pictures" + File.separator
                        + "Naruto Fans Art");
            }

            if (!dir.exists()) {
                // Creates any missing parent directories as well.
                dir.mkdirs();
            }

			String dirPath = dir.getAbsolutePath();
			if (dirPath != null) {
				dirPath = uniqueFilePath(dirPath, filetitle, ext);
			}
			Uri targetUri = null;
			if (dirPath != null) {
                targetUri = Uri.parse(dirPath);
				if (targetUri != null) {
					File file = new File(targetUri.getPath());
					// the target uri is returned even when copying fails; the partial copy is then
					// deleted and the failure shown
					result = targetUri;
					try {
						copyAssetToFile(
								getResources().getAssets().openFd(asset),
								file);

						// Asks the media scanner to index the new file; setPhotoAs then looks it
						// up in MediaStore by this path.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
					} catch (IOException e) {
						e.printStackTrace();
						file.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
        }
        return result;
    }

	/**
	 * Decodes the menu item set up in onCreateContextMenu: the group id picks the action and the
	 * item id is the photo position.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
           int position = item.getItemId();

           // Process the menu item selection.
           if (position == -1) {
               // -1 passes the item on to the superclass.
               return super.onContextItemSelected(item);
           }
           switch (item.getGroupId()) {
        	       case 1:
                    if (canSetWallpaper) {
                        // Request code 2 links the permission result back to this wallpaper
                        // action.
                        permissionRequestCode = 2;
                        selectedPosition = position;
                        if (ContextCompat.checkSelfPermission(Gallery134552.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // In the rationale dialog only OK sends the permission request; Cancel
                            // closes it and nothing further happens.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery134552.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery134552.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(Gallery134552.this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, dlgListener)
                                        .setNegativeButton(android.R.string.cancel, dlgListener)
                                        .create()
                                        .show();
                            } else {
                                ActivityCompat.requestPermissions(Gallery134552.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else {
                            // Permission is already held, so the wallpaper step runs at once on
                            // the stored position.
                            setPhotoAs(selectedPosition);
                        }
                    }
                break;

                // No menu item is ever added with group 2; it is consumed with no action.
                case 2:
                    break;

                case 3:
                    if (canShare) {
                        Intent intent = null;

                        if (canShare) {
                            // Shares through a content URI of the app's asset provider authority
                            // followed by the asset path, wrapped in a chooser; the type is always
                            // image/jpeg, and nothing starts when the position has no asset.
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
							String asset = getAssetPath(position);
							if (asset == "") {
								intent = null;
							} else {
								intent.putExtra(
										Intent.EXTRA_STREAM,
										Uri.parse("content://com.mivorio.dev337735.app765023.provider.FileAssetProvider/"
										+ asset));
								intent = Intent.createChooser(intent,
										getString(R.string.share_using));
							}
						}
						if (intent != null) {
							startActivity(intent);
						}
					}
                    break;

                default:
                    return super.onContextItemSelected(item);
        }


        return true;
    }

	/**
	 * Maps a position to an asset path using the photo_files array; an empty entry yields "",
	 * which callers treat as no file, and the position must be within the array.
	 */
	private String getAssetPath(int position) {
		String[] filenames = getResources().getStringArray(
				R.array.Gallery134552_photo_files);
		return !"".equals(filenames[position]) ? "Gallery134552/gallery_765023_337735_134552/"
						+ filenames[position]
				: "";
	}

	private static String uniqueFilePath(String directory, String filetitle,
			String extension) {
		String result = filetitle + extension;
		File file = new File(directory, result);
		int seq = 0;
		while (file.exists()) {
			seq++;
			result = filetitle + seq + extension;
			file = new File(directory, result);
		}
		return "file://" + directory + File.separator + result;
	}

	/**
	 * Copies through an 8 KB buffer until read returns -1; errors are logged and rethrown so
	 * copyAssetToPictures can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File dst)
			throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {

			byte[] buf = new byte[8192];
			int len;
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Before GINGERBREAD, unless WallpaperHelper.prefersChooser() is true, streams the asset
	 * straight into WallpaperManager; otherwise copies it out, obtains a MediaStore content URI
	 * and launches an ATTACH_DATA chooser, falling back to WallpaperHelper or a direct stream when
	 * no app can handle it.
	 */
	private void setPhotoAs(int position) {
		Uri result = null;
		if (!canSetWallpaper) {
			return;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
			// Code to set wallpaper
			String asset = getAssetPath(position);
			if (asset != "") {
				try {
					// Set before setStream so the WALLPAPER_CHANGED broadcast caused by the write
					// shows the success toast.
					wallpaperSetting = true;
					InputStream stream = getResources().getAssets().open(
							asset);
					try {
						WallpaperManager.getInstance(this).setStream(stream);
					} finally {
						// Closed in finally, whether setStream succeeds or throws.
						stream.close();
					}
					String title = getString(R.string.Gallery134552_activity_title);
					AnalyticsHelper.trackEventWithCategory("Photo", "Set as wallpaper",
							asset);
					AnalyticsHelper.trackEvent("Photo", "Set as wallpaper");
				} catch (IOException e) {
					wallpaperSetting = false;
					Toast.makeText(Gallery134552.this, 
							R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG).show();
					return;
				}
			}
		} else {
			if (canSetWallpaper) {
				String assetPath = getAssetPath(position);
				if (assetPath != "") {
					// canSetWallpaper is true on this branch, so the copy is named "wallpaper"
					// with the asset's extension.
					Uri fileUri = copyAssetToPictures(position,
							canSetWallpaper);
					boolean found = false;
					File file = new File(fileUri.getPath());
					String imagePath = file.getAbsolutePath();
					// Finds the MediaStore row whose DATA column equals the copy's absolute path;
					// its id appended to EXTERNAL_CONTENT_URI gives the content URI, e.g. id 42
					// gives .../images/media/42.
					Cursor cursor = getContentResolver().query(
							Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { Media._ID },
							Media.DATA + "=? ", new String[] { imagePath },
							null);
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor
								.getColumnIndex(BaseColumns._ID));
						result = Uri.withAppendedPath(
								Images.Media.EXTERNAL_CONTENT_URI,
								String.valueOf(id));
						found = true;
					}
					if (cursor != null) {
						cursor.close();
					}

					// If no row was found and the file exists, a row holding only the path is
					// inserted to obtain a content URI.
					if (!found && file.exists()) {
						ContentValues values = new ContentValues();
						values.put(Media.DATA, imagePath);
						result = getContentResolver().insert(
								Images.Media.EXTERNAL_CONTENT_URI, values);
					}

					if (result != null) {
						Intent intent = new Intent(
								"android.intent.action.ATTACH_DATA");
						intent.setDataAndType(result, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						intent = Intent.createChooser(intent,
								getString(R.string.set_as_chooser_title));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						String title = getString(R.string.Gallery134552_activity_title);
						AnalyticsHelper.trackEventWithCategory("Photo", "Set picture as",
								assetPath);
						AnalyticsHelper.trackEvent("Photo", "Set picture as");
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// When no activity handles the chooser, WallpaperHelper's fallback
							// runs if it has one; otherwise the asset is streamed into
							// WallpaperManager as on older builds.
							if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.runFallback(this);
							} else {
							try {
								String asset = assetPath;
								if (asset != "") {
									try {
										wallpaperSetting = true;
										InputStream stream = getResources()
												.getAssets().open(asset);
										try {
											WallpaperManager.getInstance(this)
													.setStream(stream);
										} finally {
											stream.close();
										}
										String title1 = getString(R.string.Gallery134552_activity_title);
										AnalyticsHelper.trackEventWithCategory("Photo",
												"Set as wallpaper", asset);
										AnalyticsHelper.trackEvent("Photo",
												"Set as wallpaper");
									} catch (IOException ex) {
										wallpaperSetting = false;
										Toast.makeText(Gallery134552.this, 
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG)
												.show();
									}
								}
							} catch (NullPointerException ex) {
							}
							
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Registered on every create and paired with the unregister in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		setActivityTitle(R.string.Gallery134552_activity_title);

		recyclerView=(RecyclerView)findViewById(R.id.recycler);
        if (recyclerView!=null){
			Display display = ((WindowManager) getSystemService("window"))
					.getDefaultDisplay();
			// e.g. 1000x1800: min(333, 600)=333; 1000/333=3 but 1000/333.0≈3.003, so 4 columns;
			// thumbSize becomes 1000/4=250, so the columns fill the width exactly, with no
			// thumbnail larger than the first estimate.
			thumbSize = Math.min(display.getWidth() / 3,
					display.getHeight() / 3);
			columnCount = display.getWidth() / thumbSize;
			if (columnCount < (double) display.getWidth() / thumbSize) {
				columnCount = columnCount + 1;
			}
			thumbSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
            switch (layoutMode){
                case 0:
                    layoutManager=new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager=new GridLayoutManager(this, columnCount);
                    break;
                default:
                    //shouldn't be here
                    layoutManager=new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // Created after thumbSize is final, because view holders read it when constructed.
            adapter=new PhotoAdapter(this);
    		if (layoutMode==1){
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(adapter);
        }
        // Loads the ad banner into the contentAdLayout container.
        AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));


	}

	@Override
	protected final boolean isAdEnabled() {
		// Defers the ad decision to the shared checker, passing "none".
		return checker.isEnabled(this, "none");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setPhotoAs(selectedPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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
	protected final String getActivityTitle() {
		// Same title resource that onCreate passes to setActivityTitle.
		return getString(R.string.Gallery134552_activity_title);
	}
	
	@Override
	protected final String getActivityType() {
		// Fixed type label reported to the base class.
		return "Photo Index";
	}
	
	@Override
	protected final void setContentLayout() {
		// The layout supplies the recycler and contentAdLayout views that onCreate looks up;
		// without recycler, the grid setup is skipped.
		setContentView(R.layout.photo_index_main);
	}

}
