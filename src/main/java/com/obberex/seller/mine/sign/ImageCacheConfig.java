/*
 * Builds the external-storage path of the cache folder once, when the class loads; the folder
 * itself is not created here.
 */
package com.obberex.seller.mine.sign;

import android.os.Environment;

import java.io.File;

/**
 * 发表图片前压缩后的图片缓存目录。
 */
public class ImageCacheConfig {
    public static final String cachePath = Environment.getExternalStorageDirectory()
            + File.separator + "obberex_seller" + File.separator + "cache";
}
