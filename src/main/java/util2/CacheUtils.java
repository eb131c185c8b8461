/*
 * Measures and empties the app's internal and external cache directories for the settings screen.
 * getCacheSize adds up file lengths recursively and formats the total. clearCache deletes
 * everything inside each directory but keeps the directories themselves.
 */
package util2;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 设置页"清除缓存"：应用的缓存目录（含外部缓存）。
 */
public class CacheUtils {
    public static String getCacheSize(Activity activity) {
        long size = 0;
        for (File dir : cacheDirs(activity)) {
            size += sizeOf(dir);
        }
        DecimalFormat f = new DecimalFormat("0.00");
        // Below 1 MB the size is shown in KB, e.g. 512000 bytes → "500.00KB"; from 1048576 bytes
        // up it is shown in MB.
        return size < 1024 * 1024 ? f.format(size / 1024.0) + "KB" : f.format(size / 1024.0 / 1024.0) + "MB";
    }

    public static void clearCache(Activity activity) {
        for (File dir : cacheDirs(activity)) {
            File[] files = dir == null ? null : dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    delete(f);
                }
            }
        }
    }

    private static File[] cacheDirs(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable, so both sizeOf
        // and clearCache check for null.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    private static long sizeOf(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        long size = 0;
        File[] files = f.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File f) {
        // Children are deleted first because a directory has to be empty before it can be removed;
        // for a plain file listFiles returns null, so the loop is skipped.
        File[] files = f.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        f.delete();
    }
}
