/*
 * Supplies the app's folder named seller at the root of external storage, creating it if absent on
 * each call, and builds time-stamped camera output Uris inside it.
 */
package util2;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用在存储卡上的目录，拍照和上传前压缩的图片都放在这里。
 */
public class MediaFileUtils {
    public static final int MEDIA_TYPE_IMAGE = 1;

    public static File getAppDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), "seller");
        dir.mkdirs();
        return dir;
    }

    /** 给相机用的新图片文件（mediaType 为 MEDIA_TYPE_IMAGE） */
    public static Uri getOutputUri(int mediaType) {
        // The file name is IMG_ plus the time to the second; mediaType does not affect it.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        return Uri.fromFile(new File(getAppDirectory(), "IMG_" + time + ".jpg"));
    }
}
