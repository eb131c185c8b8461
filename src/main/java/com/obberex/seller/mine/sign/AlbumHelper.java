/*
 * Scans the device image store and groups every image by its folder, caching the result in one
 * shared instance. init must supply a context before the first getImageBuckets call, because the
 * scan queries through that context's content resolver. Later calls reuse the cache unless a
 * refresh is asked for.
 */
package com.obberex.seller.mine.sign;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 通过MediaStore读取手机中的图片，按文件夹分组。
 */
public class AlbumHelper {
    private static AlbumHelper instance;
    private ContentResolver cr;
    /**
     * Keyed by bucket id, with insertion order following each folder's first appearance in the
     * newest-first scan, so folders with recent images come first.
     */
    private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
    private boolean hasBuilt = false;

    private AlbumHelper() {
    }

    public static AlbumHelper getInstance() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * Only the first context's resolver is kept, and later calls do nothing.
     */
    public void init(Context context) {
        if (cr == null) {
            cr = context.getContentResolver();
        }
    }

    /**
     * 扫描一次后结果被缓存；refresh为true时重新扫描。
     */
    public List<ImageBucket> getImageBuckets(boolean refresh) {
        if (refresh || !hasBuilt) {
            buildImageBuckets();
        }
        // Returns a new list on each call, but the bucket objects inside are shared with the cache
        // until the next rebuild creates new ones.
        return new ArrayList<ImageBucket>(bucketList.values());
    }

    private void buildImageBuckets() {
        bucketList.clear();
        String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Sorted by modification date, newest first, so each bucket's imageList is also newest
        // first.
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    // Column indexes follow the order of the columns array: 0 is the id, 1 the
                    // path, 2 the bucket id and 3 the bucket name.
                    String bucketId = cur.getString(2);
                    ImageBucket bucket = bucketList.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = cur.getString(3);
                        bucketList.put(bucketId, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.imageId = cur.getString(0);
                    item.imagePath = cur.getString(1);
                    bucket.imageList.add(item);
                    bucket.count++;
                }
            } finally {
                cur.close();
            }
        }
        // Set even when the query returned null, so an empty result is cached until a refresh is
        // requested.
        hasBuilt = true;
    }
}
