/*
 * Adapts a list of image folders to a grid, with one cell per folder showing its name, image count
 * and a cover from its first image. Covers load through an ImageLoader callback. The view tag
 * holds the cover path so that a late result cannot land on a recycled cell.
 */
package com.obberex.seller.mine.sign;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.R;

import java.util.List;

/**
 * 图片文件夹网格：封面（文件夹中的第一张图）、文件夹名和图片数。
 */
public class ImageBucketAdapter extends BaseAdapter {
    private final Activity act;
    private final List<ImageBucket> dataList;
    /**
     * One loader per adapter, shared by every cell.
     */
    private final ImageLoader imageLoader = new ImageLoader();

    private final ImageLoader.ImageLoadCallback callback = new ImageLoader.ImageLoadCallback() {
        @Override
        public void onLoaded(ImageView imageView, Bitmap bitmap, Object... extras) {
            // 复用的视图可能已换了文件夹，只有路径对得上才显示
            if (imageView != null && bitmap != null && extras[0] != null
                    && extras[0].equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
        this.act = act;
        this.dataList = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid, while getItem and getView still assume a non-null list
        // for any position they receive.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(act).inflate(R.layout.item_image_bucket, parent, false);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_bucket_cover);
        TextView name = (TextView) convertView.findViewById(R.id.tv_bucket_name);
        TextView count = (TextView) convertView.findViewById(R.id.tv_bucket_count);
        ImageBucket bucket = dataList.get(position);
        name.setText(bucket.bucketName);
        // Shows the stored count and not imageList.size(); the two agree for buckets built by the
        // album scan.
        count.setText(String.valueOf(bucket.count));
        if (bucket.imageList != null && bucket.imageList.size() > 0) {
            String path = bucket.imageList.get(0).imagePath;
            // The tag is set before loading, so the callback can compare it with extras[0].
            iv.setTag(path);
            imageLoader.loadImage(iv, null, path, callback);
        } else {
            // Clearing the tag makes any load still pending for this recycled cell fail the tag
            // check, so the fallback bitmap stays in place.
            iv.setTag(null);
            iv.setImageBitmap(ImageBucketActivity.bimap);
        }
        return convertView;
    }
}
