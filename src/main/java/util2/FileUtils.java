/*
 * Turns picture Uris into file paths and checks saved certification images. A file Uri gives its
 * path directly, any other Uri is queried for the media DATA column, and saved images are looked
 * up under numbered preference keys.
 */
package util2;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {
    /** file:// 取路径，content:// 从媒体库查出文件路径；查不到为 null */
    public static String getFilePathFromUri(Uri uri, Activity activity) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Only the DATA column is requested; a null cursor means the provider returned nothing.
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            // Closed in finally, so the cursor is released on every return path.
            cursor.close();
        }
    }

    /** 第 index 张资料图片（存在 "file1"…"file6" 下）已保存且文件还在 */
    public static boolean hasSavedFile(int index, Activity activity) {
        String path = PrefsUtils.getString2(activity, "file" + index, null);
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
