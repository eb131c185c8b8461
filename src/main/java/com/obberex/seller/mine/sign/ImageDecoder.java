/*
 * Decodes an image file at a power-of-two sample size so that neither side exceeds 1000 px.
 */
package com.obberex.seller.mine.sign;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageDecoder {
        public static int pendingCount = 0;
        public static List<Bitmap> bitmapList = new ArrayList<Bitmap>();
        public static List<String> pathList = new ArrayList<String>();
        public static Map<String, String> pathMap = new LinkedHashMap<String, String>();

        /**
         * The first decode reads only the bounds, then the file is reopened for the real decode,
         * since the first stream has been read.
         */
        public static Bitmap decodeSampledBitmap(String filePath) throws IOException {
            BufferedInputStream bs = new BufferedInputStream(new FileInputStream(new File(
                    filePath)));
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bs, null, opts);
            bs.close();
            int size = 0;
            // Example: a 2500x1800 image needs size 2 (625x450), so inSampleSize is 4.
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
}
