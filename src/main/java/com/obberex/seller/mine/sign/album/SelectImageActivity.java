/*
 * Multi-select photo grid: initView copies the already selected paths from the static SelectOption
 * into picked, gathers the images of all albums from AlbumHelper and shows each with a checkbox.
 * Tapping a thumbnail toggles its path in picked within the option's maxCount, and the done label
 * tracks the count. On done, picked replaces the contents of the option's list in place; when not
 * opened from PublishPictureActivity it then starts that page with the same option, and in both
 * cases it finishes.
 */
package com.obberex.seller.mine.sign.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.mine.sign.AlbumHelper;
import com.obberex.seller.mine.sign.ImageBucket;
import com.obberex.seller.mine.sign.ImageItem;
import com.obberex.seller.mine.sign.ImageLoader;
import com.obberex.seller.mine.sign.PublishPictureActivity;

import java.util.ArrayList;
import java.util.List;

import inject.ContentView;
import inject.ViewInject;

/**
 * 相册多选：列出手机里的全部图片，最多选 option 的 maxCount 张（含已选的）。
 * 点“完成”把选择写回 option 的已选列表；从签到圈进来的接着打开 PublishPictureActivity，
 * 从 PublishPictureActivity 进来的直接返回（它在 onResume 里读同一个列表）。
 */
@ContentView(R.layout.activity_image_grid)
public class SelectImageActivity extends BaseActivity {

    /** 与 PublishPictureActivity.start 一样用静态字段把配置带给新页面 */
    private static SelectOption sOption;
    /**
     * Set by start from the caller's type; onClick uses it to decide whether done opens the
     * publish page or just returns to it.
     */
    private static boolean sFromPublish;

    @ViewInject
    private ImageView iv_back;
    @ViewInject
    private TextView tv_done;
    private GridView gridview;
    private RelativeLayout rl_outer;

    private final List<ImageItem> images = new ArrayList<ImageItem>();
    /**
     * Working copy of the selection; the option's list changes only on done, so leaving with the
     * back button keeps the old selection.
     */
    private final List<String> picked = new ArrayList<String>();

    /**
     * Must run before this activity is created, because initView and onClick read sOption.
     */
    public static void start(Activity activity, SelectOption option) {
        sOption = option;
        sFromPublish = activity instanceof PublishPictureActivity;
        activity.startActivity(new Intent(activity, SelectImageActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_done:
                // Clears and refills the same list object instead of replacing it, so every holder
                // of getSelectedPaths, such as the publish page, sees the new selection.
                sOption.getSelectedPaths().clear();
                sOption.getSelectedPaths().addAll(picked);
                if (!sFromPublish) {
                    PublishPictureActivity.start(this, sOption);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        super.applyStatusBarPadding(this, rl_outer);
        // Earlier choices are preselected and count against maxCount; e.g. 3 already chosen with
        // maxCount 9 leaves room for 6 more.
        picked.addAll(sOption.getSelectedPaths());
        AlbumHelper helper = AlbumHelper.getInstance();
        helper.init(getApplicationContext());
        // Each bucket's images are appended in bucket order to one flat list that backs the grid.
        for (ImageBucket bucket : helper.getImageBuckets(true)) {
            images.addAll(bucket.imageList);
        }
        gridview.setAdapter(new PickAdapter());
        showCount();
    }

    private void showCount() {
        tv_done.setText("完成(" + picked.size() + "/" + sOption.getMaxCount() + ")");
    }

    private class PickAdapter extends BaseAdapter {
        private final ImageLoader imageLoader = new ImageLoader();
        /**
         * Sets the bitmap only if extras[0] still equals the view's tag; getView re-tags a
         * recycled cell, so a late result for a path the cell no longer shows is dropped.
         */
        private final ImageLoader.ImageLoadCallback callback = new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoaded(ImageView imageView, Bitmap bitmap, Object... extras) {
                if (bitmap != null && extras[0] != null && extras[0].equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        };

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectImageActivity.this).inflate(R.layout.item_image_grid, parent, false);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_grid_image);
            final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_grid_selected);
            final String path = images.get(position).imagePath;
            // The tag must be set before loadImage so the callback can match the result to this
            // cell.
            iv.setTag(path);
            imageLoader.loadImage(iv, null, path, callback);
            // The tick comes from picked, not from the reused view, so recycling cannot carry a
            // tick over to another image.
            cb.setChecked(picked.contains(path));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing is always allowed; adding only while below maxCount, so at 9 of 9 a
                    // tap on a new image shows the toast and changes nothing.
                    if (picked.contains(path)) {
                        picked.remove(path);
                    } else if (picked.size() < sOption.getMaxCount()) {
                        picked.add(path);
                    } else {
                        Toast.makeText(SelectImageActivity.this, "最多选择" + sOption.getMaxCount() + "张图片", Toast.LENGTH_SHORT).show();
                    }
                    // Re-reads picked rather than flipping the box, so the box matches the list
                    // even when the add was refused.
                    cb.setChecked(picked.contains(path));
                    showCount();
                }
            });
            return convertView;
        }
    }
}
