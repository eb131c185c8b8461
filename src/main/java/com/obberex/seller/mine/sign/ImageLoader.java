/*
 * Loads bitmaps for ImageViews on background threads and keeps them in a soft-reference cache
 * keyed by path. loadImage checks the cache first. On a miss it clears the view and decodes the
 * file path, or else the meta path at thumbnail size. It stores the result and hands it to the
 * callback on the Handler's thread.
 */
package com.obberex.seller.mine.sign;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

@Deprecated
public class ImageLoader {

    /**
     * The map is shared with the loader threads, so every read and write is synchronized on it.
     * The GC may clear the values under memory pressure.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmapCache;

    public interface ImageLoadCallback {
        void onLoaded(ImageView imageView, Bitmap bitmap, Object... extras);
    }

    /**
     * Created with the constructing thread's Looper, so callbacks posted through it run on that
     * thread.
     */
    public Handler handler = new Handler();
    public final String tag = getClass().getSimpleName();

    public ImageLoader() {
        bitmapCache = new HashMap<>();
    }

    /**
     * Empty paths and null bitmaps are ignored, so the cache holds only non-null entries.
     */
    public void cacheBitmap(String path, Bitmap bitmap) {
        if (!TextUtils.isEmpty(path) && bitmap != null) {
            synchronized (bitmapCache) {
                bitmapCache.put(path, new SoftReference<Bitmap>(bitmap));
            }
        }
    }

    public void loadImage(final ImageView view, final String filePath,
                          final String metaPath, final ImageLoadCallback callback) {

        if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(metaPath)) {
            Log.e(tag, "no paths pass in");
            return;
        }

        final boolean useFile;
        final String cacheKey;

        // filePath wins when both are given and becomes the cache key. metaPath is used only when
        // filePath is empty.
        if (!TextUtils.isEmpty(filePath)) {
            useFile = true;
            cacheKey = filePath;
        } else if (!TextUtils.isEmpty(metaPath)) {
            useFile = false;
            cacheKey = metaPath;
        } else {
            return;
        }

        SoftReference<Bitmap> ref;
        synchronized (bitmapCache) {
            ref = bitmapCache.get(cacheKey);
        }
        // A hit whose referent was collected falls through to a fresh load.
        if (ref != null) {
            Bitmap bitmap = ref.get();
            if (bitmap != null) {
                if (callback != null) {
                    // On a hit the view is set here directly. On a miss the thread below sets
                    // nothing on the view, and only the callback receives the bitmap.
                    callback.onLoaded(view, bitmap, metaPath);
                }
                view.setImageBitmap(bitmap);
                Log.d(tag, "hit cache");
                return;
            }
        }

        // Clears any earlier image, for example in a recycled list row, while decoding runs.
        view.setImageBitmap(null);

        new Thread() {
            Bitmap bitmap;

            @Override
            public void run() {
                try {
                    if (useFile) {
                        bitmap = BitmapFactory.decodeFile(filePath);
                        // If the file path cannot be decoded, the meta path is tried at thumbnail
                        // size.
                        if (bitmap == null) {
                            bitmap = decodeSampledBitmap(metaPath);
                        }
                    } else {
                        bitmap = decodeSampledBitmap(metaPath);
                    }
                } catch (Exception ignored) {
                }
                if (bitmap == null) {
                    // When every decode failed, the shared ImageBucketActivity.bimap is used and
                    // cached under this key.
                    bitmap= ImageBucketActivity.bimap;
                }
                cacheBitmap(cacheKey, bitmap);
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(view, bitmap, metaPath);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Same two-pass sampling as the compressor, but the limit here is 256 px. The finally block
     * closes the stream even if decoding throws.
     */
    public Bitmap decodeSampledBitmap(String filePath) throws IOException {
        BufferedInputStream bs = new BufferedInputStream(new FileInputStream(new File(
                filePath)));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bs, null, opts);
        bs.close();
        int size = 0;
        // Example: 1024x768 stops at size 2 (256x192), so inSampleSize is 4.
        while (opts.outWidth >> size > 256 || opts.outHeight >> size > 256) {
            size++;
        }
        bs = new BufferedInputStream(new FileInputStream(new File(filePath)));
        opts.inSampleSize = (int) Math.pow(2.0d, size);
        opts.inJustDecodeBounds = false;
        Bitmap sampledBitmap;
        try {
            sampledBitmap = BitmapFactory.decodeStream(bs, null, opts);
        } finally {
            bs.close();
        }
        return sampledBitmap;
    }

}
