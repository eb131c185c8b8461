/*
 * Shows one folder's images in a grid and toggles selection on tap, keeping each item's isSelected
 * flag in step with the shared ImageDecoder.pathMap. Paths already held in ImageDecoder.pathList
 * count toward the same cap as new picks. Each tap reports the current pathMap size to an optional
 * callback.
 */
package com.obberex.seller.mine.sign;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.obberex.seller.R;

import java.util.List;

/**
 * 一个文件夹中的图片网格，点图片选中/取消。选中的路径记在ImageDecoder.pathMap中；
 * 已选的（pathList）加上本次选中的最多9张，超过时给handler发what=0。
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Activity act;
    private final List<ImageItem> dataList;
    private final Handler mHandler;
    private final ImageLoader imageLoader = new ImageLoader();
    private SelectionCallback selectionCallback;

    private final ImageLoader.ImageLoadCallback callback = new ImageLoader.ImageLoadCallback() {
        @Override
        public void onLoaded(ImageView imageView, Bitmap bitmap, Object... extras) {
            if (imageView != null && bitmap != null && extras[0] != null
                    && extras[0].equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    public interface SelectionCallback {
        void onSelectionChanged(int count);
    }

    public ImageGridAdapter(Activity act, List<ImageItem> list, Handler handler) {
        this.act = act;
        this.dataList = list;
        this.mHandler = handler;
    }

    public void setSelectionCallback(SelectionCallback callback) {
        this.selectionCallback = callback;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(act).inflate(R.layout.item_image_grid, parent, false);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_grid_image);
        final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_grid_selected);
        // The listener captures this position's item and checkbox, and rebinding a recycled cell
        // installs a new listener, so a tap always acts on the item currently shown.
        final ImageItem item = dataList.get(position);
        iv.setTag(item.imagePath);
        imageLoader.loadImage(iv, null, item.imagePath, callback);
        // The checkbox state comes from the item flag on every bind, so a recycled cell never
        // carries another image's tick.
        cb.setChecked(item.isSelected);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting is always allowed and never consults the limit.
                if (item.isSelected) {
                    item.isSelected = false;
                    ImageDecoder.pathMap.remove(item.imagePath);
                } else if (ImageDecoder.pathList.size() + ImageDecoder.pathMap.size() < 9) {
                    item.isSelected = true;
                    // The path is both key and value, so the same path is stored only once.
                    ImageDecoder.pathMap.put(item.imagePath, item.imagePath);
                } else {
                    // A refused pick leaves the item unselected, but the callback below still
                    // fires with the unchanged count.
                    mHandler.sendEmptyMessage(0);
                }
                cb.setChecked(item.isSelected);
                if (selectionCallback != null) {
                    // Reports only pathMap's size, so entries in pathList are not included in this
                    // number.
                    selectionCallback.onSelectionChanged(ImageDecoder.pathMap.size());
                }
            }
        });
        return convertView;
    }
}
