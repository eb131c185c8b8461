/*
 * A grid for the publish screen that shows the chosen image paths followed by one add cell. Image
 * cells load through an ImageLoader whose callback checks the view tag, so a recycled cell shows
 * only its own path. The cell after the last path is always the add button.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 发表图片页的网格：已选图片，最后一格是“添加”按钮。
 */
public class PublishImageAdapter extends BaseAdapter {
    private final Activity act;
    /**
     * Starts empty, so before any setPaths call the grid shows only the add cell.
     */
    private List<String> paths = new ArrayList<String>();
    private final ImageLoader imageLoader = new ImageLoader();

    private final ImageLoader.ImageLoadCallback callback = new ImageLoader.ImageLoadCallback() {
        @Override
        public void onLoaded(ImageView imageView, Bitmap bitmap, Object... extras) {
            if (imageView != null && bitmap != null && extras[0] != null
                    && extras[0].equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    public PublishImageAdapter(Activity act) {
        this.act = act;
    }

    public void setPaths(List<String> paths) {
        // The given list is kept and not copied, so the caller's later changes appear after the
        // next notifyDataSetChanged.
        this.paths = paths == null ? new ArrayList<String>() : paths;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, 3 paths give 4 cells, with positions 0 to 2 as images and position 3 as the
        // add cell; an empty list gives 1 cell.
        return paths.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so this returns null for it.
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(act).inflate(R.layout.item_publish_image, parent, false);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_publish_image);
        TextView add = (TextView) convertView.findViewById(R.id.tv_publish_add);
        if (position < paths.size()) {
            String path = paths.get(position);
            add.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            // The tag is set before loading, so the callback can match the result against this
            // path.
            iv.setTag(path);
            imageLoader.loadImage(iv, null, path, callback);
        } else {
            // Clearing the tag makes any load still pending for this recycled cell fail the
            // callback check.
            iv.setTag(null);
            iv.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
