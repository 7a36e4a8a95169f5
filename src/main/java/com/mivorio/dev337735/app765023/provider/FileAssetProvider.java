package com.mivorio.dev337735.app765023.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Serves the app's assets read-only: the URI's path names the asset, so an app that receives a
 * shared photo can read it. Assets must be stored uncompressed (openFd).
 */
public class FileAssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing to set up: assets are opened on each call.
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // The leading "/" is cut, so a URI path "/a/b.jpg" opens asset "a/b.jpg". mode is not
            // consulted.
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            // Reported as FileNotFoundException, the only checked exception openAssetFile may
            // throw, keeping the URI and the cause's message.
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
    }

    /** The MIME type from the asset's extension. */
    @Override
    public String getType(Uri uri) {
        // Null when the extension is not recognised.
        return URLConnection.guessContentTypeFromName(uri.getPath());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // There is no table: query, insert, update and delete change nothing.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
