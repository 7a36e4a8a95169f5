/*
 * Shows a grid of photo thumbnails bundled as app assets and lets the user open a photo, share it
 * or set it as wallpaper from a long-press context menu. onCreate registers a wallpaper-changed
 * receiver, sizes the thumbnails from the display and attaches a PhotoAdapter whose view holders
 * build the menu, and onContextItemSelected acts on the chosen group id. Setting a wallpaper needs
 * write-storage permission first; once it is granted, here or in onRequestPermissionsResult,
 * setPhotoAs either streams the asset straight into WallpaperManager or copies it to the public
 * pictures folder, registers it with MediaStore and offers an attach-data chooser. The
 * wallpaperSetPending flag, shared by setPhotoAs and the receiver, makes the success toast appear
 * only for wallpaper changes this activity streamed itself.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery134557 extends MivorioActivity{

    /**
     * Static, so every instance of this activity shares one helper; only isAdEnabled reads it.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();
    /**
     * Set to 2 before a permission request, so the rationale dialog's callback asks with the code
     * that onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    /**
     * Holds the chosen photo across the asynchronous permission request, because the result
     * callback gets no item of its own.
     */
    private int pendingPhotoIndex;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    int selectedIndex = -1;

    private int previousIndex = -1;
    /**
     * Computed once per instance; it gates the wallpaper menu entry, the wallpaper case of
     * onContextItemSelected and all of setPhotoAs.
     */
    private boolean wallpaperSupported = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareSupported = true;
    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared by the receiver or
     * by a failed stream.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both stay 0 until onCreate sizes them from the display; the view holder constructor reads
     * thumbnailSize for each thumbnail.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 gives a grid with spacing decoration; 0 or any other value gives a vertical list.
     */
    private int layoutType = 1;

    /**
     * Receives ACTION_WALLPAPER_CHANGED; it toasts only when this activity started the change and
     * then clears the flag, so later changes from elsewhere stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver{
        @Override
        public final void onReceive( Context context, Intent intent ){
            if( wallpaperSetPending ){
                Toast.makeText( context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG ).show();
                wallpaperSetPending = false;
            }
        }
    }

    private Uri saveImageToGallery( int imageIndex, boolean forWallpaper ){
        String fileToCopy = getPhotoPath( imageIndex );
        Uri uri = null;
        String fileName;
        String fileExtension;
        File savePath = null;
        String destPath;

        if( fileToCopy != "" ){
            // The asset path is parsed as a Uri only to take its last segment as the file name.
            uri = Uri.parse( fileToCopy );
            if( uri != null ){
                fileName = uri.getLastPathSegment();
                fileExtension = fileName.substring( fileName.lastIndexOf( "." ) );
                if( forWallpaper ){
                    if( fileName == null || "".equals( fileName ) ){
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                    else{
                        // When saving for a wallpaper, the base name becomes "wallpaper" and
                        // only the asset's extension is kept.
                        fileExtension = fileName.substring( fileName.lastIndexOf( "." ) );
                        fileName = "wallpaper";
                    }
                }
                else if( fileName == null || "".equals( fileName ) ){
                    fileName = "image";
                    fileExtension = ".jpg";
                }

                // getExternalStoragePublicDirectory needs API 8; older releases build the same
                // Pictures subfolder path by hand under the external storage root.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ){
                    savePath = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), File.separator + "Naruto Fans Art" );
                }
                else{
                    savePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Naruto Fans Art" );
                }

                if( !savePath.exists() )
                    savePath.mkdirs();

                destPath = savePath.getAbsolutePath();
                if( destPath != null )
                    destPath = uniqueFilePath( destPath, fileName, fileExtension );
                uri = (destPath != null ? Uri.parse( destPath ) : null );
                savePath = (uri != null ? new File( uri.getPath() ) : null );

                if( savePath != null ){
                    try {
                        // openFd works only for assets stored uncompressed in the APK; otherwise
                        // it throws an IOException, which goes to the catch below.
                        copyAssetToFile(getResources().getAssets().openFd(fileToCopy), savePath);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        savePath.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return uri;
    }

    /**
     * Maps a grid position to an asset path by reading the photo files array and prefixing the
     * gallery asset folder. An empty entry gives "" and an out-of-range index throws. Example:
     * entry "p1.jpg" becomes "Gallery134557/gallery_765023_337735_134557/p1.jpg". Positions come
     * from the adapter's thumbnail array, so the two arrays need the same order and length.
     */
    private String getPhotoPath( int index ){
        String[] photoFiles;
        String photoPath = "";
        int photoFilesResId = R.array.Gallery134557_photo_files;

        photoFiles = getResources().getStringArray( photoFilesResId );
        if( !"".equals( photoFiles[index] ) )
            photoPath = "Gallery134557/gallery_765023_337735_134557/" + photoFiles[index];

        return photoPath;
    }

    /**
     * Wraps an ACTION_SEND intent in a chooser. Its stream is a content uri made of the app's
     * asset provider authority followed by the asset path. The type is always image/jpeg, whatever
     * the file's extension. Returns null when sharing is off or the photo has no path.
     */
    private Intent getShareIntent( int index ){
        Intent intent = null;

        if( shareSupported ){
            Intent shareIntent = new Intent( Intent.ACTION_SEND );
            shareIntent.setType( "image/jpeg" );
            String photoPath = getPhotoPath( index );
            if( photoPath != "" ){
                shareIntent.putExtra( Intent.EXTRA_STREAM, Uri.parse( "content://com.mivorio.dev337735.app765023.provider.FileAssetProvider/" + photoPath ));
                intent = Intent.createChooser( shareIntent, getString( R.string.share_using ));
            }
        }

        return( intent );
    }

    /**
     * Marks this as the index screen rather than a detail screen, for the base activity.
     */
    @Override
    protected final boolean isDetailActivity(){
        return( false );
    }

    @Override
    public final String[] getActivityClasses(){
        return( getResources().getStringArray( R.array.activity_000_classes ) );
    }

    @Override
    protected final String getActivityType(){
        return( "Photo Index" );
    }

    @Override
    protected final String getActivityTitle(){
        return( getString( R.string.Gallery134557_activity_title ) );
    }

    /**
     * Asks the shared helper whether ads are on, using the key "none".
     */
    @Override
    protected final boolean isAdEnabled(){
        return( adHelper.isEnabled( this, "none" ) );
    }

    @Override
    protected final void setContentLayout(){
        setContentView( R.layout.photo_index_main );
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    /**
     * The menu item id carries the adapter position and the group id carries the action: 1 sets
     * wallpaper, 3 shares, and 2 is consumed with no action. Other groups, and an item id of -1,
     * fall through to super.
     */
    @Override
    public boolean onContextItemSelected( MenuItem item ){
        Intent intent;
        boolean isHandled = false;
        int itemIndex = item.getItemId();

        if( itemIndex != -1 ){
            switch( item.getGroupId() ){
                case 1:     //Wallpaper
                    if( wallpaperSupported ){
                        // Both fields are set before any request, because the grant may arrive
                        // later through onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingPhotoIndex = itemIndex;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            // True after an earlier denial; OK in the dialog then requests the
                            // permission, and Cancel leaves the wallpaper unset.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                String rationalMessage = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener doSavePermRequest = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        switch (which)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery134557.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(rationalMessage)
                                        .setPositiveButton(android.R.string.ok, doSavePermRequest)
                                        .setNegativeButton(android.R.string.cancel, doSavePermRequest)
                                        .create()
                                        .show();
                            }
                            else
                            {
                                // Literal 2 matches permissionRequestCode set above and the case
                                // in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        }
                        else
                        {
                            // Permission is already held, so the wallpaper step runs at once.
                            setPhotoAs(pendingPhotoIndex);
                        }
                    }
                    // Marked handled even when wallpaper is unsupported, so super never sees group
                    // 1.
                    isHandled = true;
                    break;
                case 2:
                    isHandled = true;
                    break;
                case 3:         //Share
                    if( shareSupported ){
                        intent = getShareIntent( itemIndex );
                        if( intent != null ){
                            startActivity( intent );
                        }
                    }
                    isHandled = true;
                    break;
            }
        }

        if( !isHandled )
        {
            isHandled = super.onContextItemSelected(item);
        }

        return( isHandled );
    }
    @Override
    public void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );

        IntentFilter intentFilter;

        intentFilter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
        // Registered here and unregistered in onDestroy; the two must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver( wallpaperReceiver, intentFilter );
        setActivityTitle( R.string.Gallery134557_activity_title );

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if( recyclerView != null ){
            WindowManager windowManager;
            android.view.Display display;

            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
            // Example at 1000x1920: min(333, 640) = 333, and 1000 / 333 = 3 columns. Because 1000
            // / 333.0 is about 3.003, which is above 3, one column is added for 4. Then 1000 / 4 =
            // 250 px. At 1080x1920 the division is exact, so 3 columns of 360 px.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            columnCount += ((double) display.getWidth() / (double) thumbnailSize) > columnCount ? 1 : 0;
            // Recomputes the size so whole columns span the full display width.
            thumbnailSize = display.getWidth() / columnCount;

            // Item changes never change the RecyclerView's own size, so it can skip relayout of
            // itself.
            recyclerView.setHasFixedSize(true);
            switch( layoutType ){
                case 1:     // Grid
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:     // List
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter( this );
            // Spacing decoration is added only in grid mode.
            if( layoutType == 1 )
                recyclerView.addItemDecoration( new GridSpacingDecoration( this ) );
            recyclerView.setAdapter( adapter );
        }

        AdBanner.load( this, (LinearLayout)findViewById( R.id.contentAdLayout ));
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ){
        return( super.onCreateOptionsMenu( menu ));
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Balances the registerReceiver call in onCreate.
        unregisterReceiver( wallpaperReceiver );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ){
        return( super.onOptionsItemSelected( item ));
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    /**
     * Code 2 continues with pendingPhotoIndex only when the first result is a grant. An empty
     * result array, as from a cancelled request, does nothing. Other codes go to super.
     */
    @Override
    public void onRequestPermissionsResult( int requestCode, String permissions[], int[] grantResults )
    {
        switch( requestCode )
        {
            case 2:
                if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
                {
                    setPhotoAs( pendingPhotoIndex );
                }
                break;
            default:
                super.onRequestPermissionsResult( requestCode, permissions, grantResults );
                break;
        }
    }
    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    /**
     * Takes one of two routes. Before API 9, unless the helper prefers a chooser, the asset is
     * streamed straight into WallpaperManager. Otherwise the asset is copied to public storage and
     * its MediaStore uri is found or inserted. An ACTION_ATTACH_DATA chooser then lets the user
     * pick an app. If no app answers, the helper's fallback runs, or the direct stream is used.
     */
    private void setPhotoAs( int photoIndex ){
        Uri photoUri = null;
        Uri mediaUri = null;
        File file;
        String photoPath = "";
        String filePath = "";
        Cursor cursor;
        int id;
        ContentValues values;
        Intent newIntent;

        if( wallpaperSupported ){
            if( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser() ) {
                photoPath = getPhotoPath( photoIndex );
                if (photoPath != "") {
                    try {
                        // Set before setStream so the wallpaper-changed broadcast finds it true.
                        // The catch resets it so a failure leaves no pending toast for an
                        // unrelated later change.
                        wallpaperSetPending = true;
                        InputStream is = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            // The finally block closes the asset stream even when setStream
                            // throws.
                            is.close();
                        }

                        getString(R.string.Gallery134557_activity_title);
                        AnalyticsHelper.trackEventWithCategory("Photo", "Set as wallpaper", photoPath);
                        AnalyticsHelper.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e1) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if( wallpaperSupported ){
                photoPath = getPhotoPath( photoIndex );
                if( photoPath != "" ){
                    // wallpaperSupported is true on this route, so the copy is named "wallpaper"
                    // plus the asset's extension.
                    photoUri = saveImageToGallery( photoIndex, wallpaperSupported );
                    file = new File( photoUri.getPath());
                    filePath = file.getAbsolutePath();

                    // Looks up the MediaStore row whose DATA column equals the copy's absolute
                    // path. The scan started by saveImageToGallery runs asynchronously, so the row
                    // may not exist yet.
                    cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{ MediaStore.Images.ImageColumns._ID },
                            MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[]{ filePath }, null
                    );
                    if ((cursor != null) && (cursor.moveToFirst())) {
                        // Example: id 42 gives the images media content uri with "/42" appended.
                        id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if(file.exists())
                    {
                        // When no row is found yet but the file exists, a row holding only the
                        // DATA path is inserted, and its uri is used.
                        values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if( cursor != null )
                        cursor.close();

                    if( mediaUri != null ){
                        newIntent = new Intent( Intent.ACTION_ATTACH_DATA );
                        newIntent.setDataAndType( mediaUri, "image/*" );
                        newIntent.putExtra( "mimeType", "image/*" );
                        // The grant flags let the chosen app open the media uri.
                        newIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
                        newIntent = Intent.createChooser( newIntent, getString( R.string.set_as_chooser_title ));
                        // Added to the chooser intent itself, after wrapping.
                        newIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

                        getString(R.string.Gallery134557_activity_title);
                        AnalyticsHelper.trackEventWithCategory( "Photo", "Set picture as", photoPath);
                        AnalyticsHelper.trackEvent("Photo", "Set picture as");
                        try{
                            // Throws ActivityNotFoundException when no app accepts the chooser
                            // intent, which leads to the fallbacks below.
                            startActivity( newIntent );
                        }
                        catch( ActivityNotFoundException e ){
                            if( WallpaperHelper.hasFallback() )
                                WallpaperHelper.runFallback( this );
                            else{
                                try {
                                    if (photoPath != "") {
                                        try {
                                            // Same direct-stream path as the older-platform route,
                                            // with the same flag handling.
                                            wallpaperSetPending = true;
                                            InputStream is = getResources().getAssets().open(photoPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(is);
                                            } finally {
                                                is.close();
                                            }

                                            getString(R.string.Gallery134557_activity_title);
                                            AnalyticsHelper.trackEventWithCategory("Photo", "Set as wallpaper", photoPath);
                                            AnalyticsHelper.trackEvent("Photo", "Set as wallpaper");
                                        } catch (IOException e1) {
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }

                                    }
                                }
                                catch( NullPointerException npe ){
                                    // ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private static String uniqueFilePath( String path, String fileName, String fileExt ){
        File destPath;
        String uniqueName;
        int index = 0;

        uniqueName = fileName + fileExt;
        destPath = new File( path, uniqueName );

        while( destPath.exists() ){
            ++index;
            uniqueName = fileName + index + fileExt;
            destPath = new File( path, uniqueName );
        }

        return( "file://" + path + File.separator + uniqueName );
    }

    /**
     * Copies the asset's byte range from the APK to fileOut in 8 KB chunks. Any IOException is
     * printed and then rethrown to the caller, and the finally block closes both streams.
     */
    private static void copyAssetToFile( AssetFileDescriptor fileDescIn, File fileOut ) throws IOException {

        java.io.BufferedInputStream in = null;
        BufferedOutputStream out = null;
        byte data[] = new byte[8192];
        int bytesRead;

        try{
            in = new java.io.BufferedInputStream( fileDescIn.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(fileOut));

            // read returns -1 at the end of the asset; each chunk writes only bytesRead bytes, so
            // a short last read copies no stale buffer data.
            while( (bytesRead = in.read( data )) != -1 ){
                out.write( data, 0, bytesRead );
            }
        }
        catch( IOException e ){
            e.printStackTrace();
            throw e;
        }
        finally {
            try{
                if( in != null )
                    in.close();
                if( out != null )
                    out.close();
            }
            catch( IOException e ){
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Serves one item for each entry of the thumbnail array and binds each one through the shared
     * ImageCache.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter{
        private Context context = null;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;

        /**
         * These fields run during construction and read the outer activity's resources, so the
         * adapter must be built after the activity has a context.
         */
        int thumbnailFilesResId = R.array.Gallery134557_photo_index_files;
        Resources resources = getResources();
        String[] thumbnailFiles = resources.getStringArray(thumbnailFilesResId);

        /**
         * A tap opens the photo's detail screen; a long press builds the wallpaper and share menu.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener{
            ImageView thumbnail = null;

            public PhotoViewHolder(View v ){
                super(v);
                v.setOnClickListener(this);
                // The context menu listener is attached only when at least one of the two actions
                // can be offered.
                if( wallpaperSupported || shareSupported )
                    v.setOnCreateContextMenuListener( this );
                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                if( thumbnail != null )
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }

            @Override
            public final void onClick( View v ) {
                // The position goes to the detail screen as the "index_position" extra.
                int position = getAdapterPosition();

                try{
                    // The detail activity is found by name at run time; if the class is absent,
                    // the tap does nothing.
                    Class cls = Class.forName( "com.mivorio.dev337735.app765023.Gallery134557_Content" );
                    Intent newIntent = new Intent( Gallery134557.this, cls);
                    // CLEAR_TOP closes any activities above an existing instance of the target in
                    // the task.
                    newIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    newIntent.putExtra( "index_position", position );
                    ContentLauncher.launch( Gallery134557.this, newIntent );
                } catch (ClassNotFoundException e) {
                    // content activity not available
                }
            }

            @Override
            public final void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo ){
                // The position becomes the menu item id; group ids 1 and 3 match the cases in
                // onContextItemSelected.
                int index = getAdapterPosition();

                menu.setHeaderTitle( R.string.photo_context_menu_title );

                if( wallpaperSupported )
                    menu.add( 1, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
                if( shareSupported )
                    menu.add( 3, index, Menu.NONE, R.string.photo_context_menu_share);
            }
        }

        public PhotoAdapter( Context context ){
            this.context = context;
            this.inflater = LayoutInflater.from( context );

            imageCache = ImageCache.getInstance( context );
        }

        @Override
        public final int getItemCount(){
            return( thumbnailFiles.length );
        }

        @Override
        public final void onBindViewHolder( RecyclerView.ViewHolder viewHolder, int position ){

            PhotoViewHolder photoHolder = (PhotoViewHolder)viewHolder;

            if( photoHolder == null || photoHolder.thumbnail == null )
                return;

            // Thumbnails live in the same asset folder as the full photos but are listed by their
            // own array.
            String imagePath = "Gallery134557/gallery_765023_337735_134557/" + thumbnailFiles[position];
            ImageLoadTask imageTask = new ImageLoadTask(photoHolder.thumbnail, imagePath);

            // The tag records the path the view is waiting for. When loadDrawable returns a cached
            // drawable, the image is set at once and the tag cleared.
            photoHolder.thumbnail.setTag(imagePath);
            BitmapDrawable bmDrawable = imageCache.loadDrawable(imagePath,imageTask);
            if( bmDrawable != null ){
                photoHolder.thumbnail.setImageDrawable(bmDrawable);
                photoHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ){

            View view;

            // attachToRoot is false because RecyclerView attaches the item view itself.
            view = LayoutInflater.from(parent.getContext()).inflate( R.layout.index_grid_entry, parent, false);

            return( new PhotoViewHolder(view) );
        }
    }

}
