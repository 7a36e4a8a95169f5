package com.mivorio.dev337735.app765023;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads one asset image for one ImageView. ImageCache runs load on its background thread; the
 * result goes into the cache and then into the view, but only if the view's tag still names this
 * asset, because a recycled view may have been bound to another photo meanwhile.
 */
public class ImageLoadTask {

    private final ImageView target;
    private final String assetPath;

    public ImageLoadTask(ImageView target, String assetPath) {
        this.target = target;
        this.assetPath = assetPath;
    }

    /** Background thread: decodes the asset, caches it and posts it to the main thread. */
    void load(ImageCache cache) {
        // Runs on the worker thread. When the asset cannot be read, nothing is cached or posted,
        // and the view keeps its drawable and tag.
        Bitmap bitmap = decode(target.getContext().getAssets());
        if (bitmap == null) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(target.getResources(), bitmap);
        // Cached before posting, so a bind that runs before the post, such as a rebound view's
        // next bind, already finds the drawable.
        cache.put(assetPath, drawable);
        // The view may only be touched on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                apply(drawable);
            }
        });
    }

    /** Main thread: shows the drawable and clears the tag, unless the view was rebound. */
    void apply(BitmapDrawable drawable) {
        // A null tag also fails this check, so a view that was already filled or cleared is left
        // alone. Clearing the tag marks the view as done.
        if (assetPath.equals(target.getTag())) {
            target.setImageDrawable(drawable);
            target.setTag(null);
        }
    }

    /**
     * Decodes at the smallest power-of-two reduction that fits within TextureLimits, e.g. a
     * 3000x2000 photo with 2048x2048 limits is decoded at half size. Returns null when the asset
     * cannot be read.
     */
    private Bitmap decode(AssetManager assets) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = assets.open(assetPath);
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            // The bounds pass read the first stream, so the asset is opened again below for the
            // real decode.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Integer division: a side exactly at its limit fits, and 2049 / 2 = 1024. Both sides
            // are checked on every doubling.
            while (bounds.outWidth / options.inSampleSize > TextureLimits.maxBitmapWidth
                    || bounds.outHeight / options.inSampleSize > TextureLimits.maxBitmapHeight) {
                options.inSampleSize *= 2;
            }
            in = assets.open(assetPath);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
