/*
 * Decodes image files at reduced resolution and re-encodes them as JPEG under size limits, either
 * as a new Bitmap or as new files in a directory. compressAllToFiles is the batch path. For each
 * path it runs decodeSampledBitmap and then compressBitmapToFile on its own pool thread. It waits
 * for every task to finish and returns the files in input order. compressPathToFile does the same
 * for one path but decodes at full resolution.
 */
package com.obberex.seller.mine.sign;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 自定义一个压缩图片工具，优化内存。
 */
public class ImageCompressor {

    public static int pendingCount = 0;
    public static List<Bitmap> bitmapList = new ArrayList<Bitmap>();
    public static List<String> pathList = new ArrayList<String>();
    public static Map<String, String> pathMap = new LinkedHashMap<String, String>();

    /**
     * Two passes over the file. The first, with inJustDecodeBounds, fills only outWidth and
     * outHeight. The stream is closed and reopened because that pass has consumed it.
     */
    public static Bitmap decodeSampledBitmap(String filePath) throws IOException {
        BufferedInputStream bs = new BufferedInputStream(new FileInputStream(new File(
                filePath)));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bs, null, opts);
        bs.close();
        int size = 0;
        // Finds the smallest shift at which both sides are at most 1000 px. Example: 4000x3000
        // stops at size 2 (1000x750), so inSampleSize is 4.
        while (opts.outWidth >> size > 1000 || opts.outHeight >> size > 1000) {
            size++;
        }
        bs = new BufferedInputStream(new FileInputStream(new File(filePath)));
        opts.inSampleSize = (int) Math.pow(2.0d, size);
        opts.inJustDecodeBounds = false;
        Bitmap sampledBitmap = BitmapFactory.decodeStream(bs, null, opts);
        bs.close();
        return sampledBitmap;
    }

    /**
     * Encodes at quality 100 first, then retries at 90, 80 and lower until the kilobyte count,
     * found by integer division, is at most 100. That means fewer than 103424 bytes. The JPEG
     * bytes are decoded back into a new Bitmap, and the input bitmap is left as it is.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        int i = 90;
        // Each retry resets the buffer so only the latest encoding is measured.
        while (bos.toByteArray().length / 1024 > 100) {
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, i, bos);
            i -= 10;
        }
        ByteArrayInputStream bs = new ByteArrayInputStream(bos.toByteArray());
        return BitmapFactory.decodeStream(bs, null, null);
    }

    /**
     * Unlike the batch path, this decodes the whole image without sampling before compressing.
     */
    public static File compressPathToFile(String filePath, File outputDir) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        return compressBitmapToFile(bitmap, outputDir);
    }

    /**
     * Writes the image as JPEG, lowering quality in steps of 10 until it is at most about 1000 KB,
     * into a timestamped file of its own in dir. The input bitmap is recycled, so callers must not
     * use it afterwards. The File is returned even if the write failed.
     */
    public static File compressBitmapToFile(Bitmap image, File dir) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        int i = options;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length / 1024 > 1000) {
            baos.reset();
            i -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, i, baos);
            Log.e("xxx", "while while while-------");
        }
        if(!dir.exists()){
            dir.mkdirs();
            Log.e("xxx",">>>>>>>>>>>>>>>>>dir");
        }
        // A timestamp plus a random UUID keeps names distinct even when pool threads write in the
        // same millisecond.
        File file = new File(dir, System.currentTimeMillis() + "_" + java.util.UUID.randomUUID() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!image.isRecycled()) {
            image.recycle();
        }
        return file;
    }

    /**
     * 线程池优化大量图片的压缩
     */
    public static List<File> compressAllToFiles(final List<String> imagePaths, final File dir) {
        // One thread per path. An empty list makes newFixedThreadPool throw
        // IllegalArgumentException, because the thread count would be 0.
        ExecutorService exec = Executors.newFixedThreadPool(imagePaths.size());
        List<Future<File>> futures = new ArrayList<Future<File>>();
        List<File> files = new ArrayList<File>();
        for (int i = 0; i < imagePaths.size(); i++) {
            final int index = i;
            futures.add(exec.submit(new Callable<File>() {
                @Override
                public File call() throws Exception {
                    final String filePath = imagePaths.get(index);
                    Bitmap bitmap = decodeSampledBitmap(filePath);
                    return compressBitmapToFile(bitmap, dir);
                }
            }));
        }
        // shutdown lets the submitted tasks run but accepts no more. The loop spins until all of
        // them have ended, so the get calls below do not block.
        exec.shutdown();
        while (!exec.isTerminated()) {  //等待线程运行结束

        }

        // Futures are read in submission order, which matches imagePaths. The first task that
        // threw makes the whole call return null, though files written by other tasks stay on
        // disk.
        for (Future<File> fileFuture : futures) {
            File file;
            try {
                file = fileFuture.get();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            files.add(file);
        }
        return files;
    }
}
