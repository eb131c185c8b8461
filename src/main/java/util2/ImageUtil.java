/*
 * Image helpers built on BitmapFactory. Decoding goes through decodeSampledFile, which reads the
 * bounds first and picks a power-of-two sample size. The compression and save methods share
 * compress, which lowers JPEG quality in steps to fit a size limit, and write, which puts the
 * bytes into a file. The class also supplies default display options for Universal Image Loader.
 */
package util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的解码、旋转、压缩与保存，以及列表图片的默认显示参数。
 */
public class ImageUtil {

    /** 列表图片的默认显示参数：内存和磁盘缓存，按 EXIF 方向，RGB_565 */
    public static DisplayImageOptions createDefaultDisplayOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /** 按不超过 reqWidth × reqHeight 的采样率解码，省内存 */
    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while both halved sides still meet the request. Example: 4000×3000
        // requested at 1000×1000 — sample 2 gives 2000×1500, which passes; sample 4 gives
        // 1000×750, which fails on height, so the sample stays 2.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 解码后裁成 width × height 的缩略图 */
    public static Bitmap decodeSampledFileBySize(String path, int width, int height) {
        Bitmap bmp = decodeSampledFile(path, width, height);
        // extractThumbnail scales and center-crops the bitmap to exactly width × height.
        return bmp == null ? null : ThumbnailUtils.extractThumbnail(bmp, width, height);
    }

    public static Bitmap decodeRgb565File(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 照片 EXIF 里记录的旋转角度 */
    public static int getExifRotation(String path) {
        try {
            // Orientation values other than the three rotations, including flips, map to 0, and a
            // file that cannot be read also gives 0.
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degrees, Bitmap bmp) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter = true smooths the rotated pixels; the source bitmap is not recycled here.
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /** 以 JPEG 80 重新压缩，并按 RGB_565 解回 */
    public static Bitmap recompressRgb565(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        byte[] data = out.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // If decoding fails, the original bitmap is returned.
        return result == null ? bmp : result;
    }

    /** 压到 JPEG 不超过 1MB（分享图片的大小限制） */
    public static Bitmap compressBitmap(Bitmap bmp) {
        byte[] data = compress(bmp, 1024);
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
        return result == null ? bmp : result;
    }

    /** 以 JPEG 压到不超过 maxKb 再写入 file */
    public static void saveCompressedToFile(Bitmap bmp, int maxKb, File file) {
        write(compress(bmp, maxKb), file);
    }

    public static void saveJpegToFile(Bitmap bmp, File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        write(out.toByteArray(), file);
    }

    /** 把 srcPath 的图片缩到 maxWidth × maxHeight 以内，按 format/quality 存成 dir/name；成功返回 true */
    public static boolean createThumbnailFile(String srcPath, int maxWidth, int maxHeight,
                                              Bitmap.CompressFormat format, int quality, File dir, String name) {
        Bitmap bmp = decodeSampledFile(srcPath, maxWidth, maxHeight);
        if (bmp == null) {
            return false;
        }
        // Sampling only halves, so the bitmap can still exceed the bounds and scale shrinks it
        // further, e.g. 2000×1500 into 1000×1000 → scale 0.5 → 1000×750. The cap at 1 means
        // smaller images are never enlarged.
        float scale = Math.min(1f, Math.min((float) maxWidth / bmp.getWidth(), (float) maxHeight / bmp.getHeight()));
        if (scale < 1f) {
            bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * scale), (int) (bmp.getHeight() * scale), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(format, quality, out);
        // Creates any missing directories before writing; a directory that could not be created
        // shows up as a failed write, which returns false.
        dir.mkdirs();
        return write(out.toByteArray(), new File(dir, name));
    }

    private static byte[] compress(Bitmap bmp, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality starts at 100 and drops through 90, 80 and so on down to 10; if even quality 10
        // is over maxKb, that last output is returned anyway.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    private static boolean write(byte[] data, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing in finally releases the stream even when the write fails; errors from close
            // are ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
