/*
 * Feeds a list of sign-in records: each row shows the poster's name, time, message and location,
 * loads the avatar through the shared Universal Image Loader instance, and fills a nested grid
 * with the record's pictures. setData and clear swap the whole list and notify the view; getView
 * then reads the current list by position and builds a new grid adapter on every bind.
 */
package com.obberex.seller.mine.sign;

import android.app.Activity;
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
 * 签到圈列表：头像、姓名、时间、内容、位置和图片。
 */
public class SignListAdapter extends BaseAdapter {
    /**
     * 在Activity的字段初始化时创建，那时还不能取LayoutInflater，所以用到时再取。
     */
    private final Activity act;
    /**
     * Starts empty and is never null, because setData maps a null list to a new empty one, so
     * getCount can always call size.
     */
    private List<SignInListEntity.SignInfo> data = new ArrayList<SignInListEntity.SignInfo>();

    public SignListAdapter(Activity act) {
        this.act = act;
    }

    public void setData(List<SignInListEntity.SignInfo> list) {
        // The caller's list is kept by reference, not copied; later changes to it show up only
        // after another notifyDataSetChanged.
        this.data = list == null ? new ArrayList<SignInListEntity.SignInfo>() : list;
        notifyDataSetChanged();
    }

    public void clear() {
        this.data = new ArrayList<SignInListEntity.SignInfo>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with attachToRoot false because the ListView adds the returned row itself;
            // recycled rows skip this and are simply re-bound below.
            convertView = LayoutInflater.from(act).inflate(R.layout.item_sign_list, parent, false);
        }
        SignInListEntity.SignInfo sign = data.get(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_sign_avatar);
        ((TextView) convertView.findViewById(R.id.tv_sign_name)).setText(sign.realname);
        ((TextView) convertView.findViewById(R.id.tv_sign_time)).setText(sign.created);
        ((TextView) convertView.findViewById(R.id.tv_sign_message)).setText(sign.message);
        ((TextView) convertView.findViewById(R.id.tv_sign_location)).setText(sign.location);
        // Every "https" in the avatar URL is replaced with "http" before loading; a null avatar is
        // passed on as null instead of calling replace on it.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(sign.avatar == null ? null : sign.avatar.replace("https", "http"), avatar);
        NoScrollGridView grid = (NoScrollGridView) convertView.findViewById(R.id.gv_sign_pics);
        // A record without pictures gets an empty list, so the grid is set to GONE and takes no
        // space in the row.
        final List<String> pics = sign.pic == null ? new ArrayList<String>() : sign.pic;
        grid.setVisibility(pics.isEmpty() ? View.GONE : View.VISIBLE);
        // The new adapter captures this row's pics as a final local, so a recycled row's grid
        // shows only the current record's pictures.
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return pics.size();
            }

            @Override
            public Object getItem(int i) {
                return pics.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                if (view == null) {
                    view = LayoutInflater.from(act).inflate(R.layout.item_sign_pic, viewGroup, false);
                }
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(pics.get(i).replace("https", "http"), (ImageView) view);
                return view;
            }
        });
        return convertView;
    }
}
