/*
 * Supplies a fixed array of drawable resource ids to a grid, one square image view per id. getView
 * builds each view once, setting its size, crop mode and padding; a recycled view only gets its
 * image swapped. Position and id both equal the array index.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import util2.ScreenUtil;

public class ImageGridAdapter extends BaseAdapter {

    private Integer[] images;
    private Context context;

    public ImageGridAdapter(Context context, Integer[] images) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled view already carries the 75dp size, centre crop and 8-pixel padding it got
        // when it was first built.
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ScreenUtil.dpToPx(context,75f), ScreenUtil.dpToPx(context,75f)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(images[position]);
        return imageView;
    }
}
