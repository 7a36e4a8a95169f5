package com.mivorio.dev337735.app765023;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's one cache of decoded photos, keyed by asset path. A photo that is not cached yet is
 * handed, as an ImageLoadTask, to a background thread; the task decodes it, stores it here and
 * shows it on the main thread.
 */
public final class ImageCache {

    /**
     * Created by the first getInstance and never cleared. It is only read or written under
     * getInstance's lock.
     */
    private static ImageCache instance;

    private final ExecutorService executor;
    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache() {
        // A daemon thread, so an idle worker never keeps the process alive.
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "ImageCache");
                thread.setDaemon(true);
                return thread;
            }
        });
        // An eighth of the heap, counted in kilobytes.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        // The LruCache capacity is in sizeOf's unit, kilobytes here. For example, a 256 MB heap
        // gives 32768 KB.
        drawables = new LruCache<String, BitmapDrawable>(maxKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Integer division: a bitmap under 1 KB counts as 0 and so adds nothing toward
                // eviction.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * The cache singleton. The context is not kept: each task reads the asset through the context
     * of its own ImageView.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable for assetPath, or null after handing task the work of decoding
     * it; the task then fills its ImageView later.
     */
    public BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable cached = drawables.get(assetPath);
        // Each miss queues its own task. Two binds before the first load lands decode the asset
        // twice, and the later put replaces the earlier drawable.
        if (cached == null) {
            // The single worker runs loads one at a time, in the order they were asked for.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    task.load(ImageCache.this);
                }
            });
        }
        return cached;
    }

    /**
     * Only ImageLoadTask fills the cache, from the worker thread. LruCache synchronizes its own
     * get and put.
     */
    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
