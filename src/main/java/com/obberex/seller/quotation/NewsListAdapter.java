/*
 * Shows a list of news items, each row with a picture, title and comment count. setItems replaces
 * the adapter's own list with the given items and refreshes, and getView builds each row from that
 * list.
 */
package com.obberex.seller.quotation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.NewsListItemObj;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoaderHolder;

public class NewsListAdapter extends BaseAdapter {

    private Context context;
    private List<NewsListItemObj> items;

    public NewsListAdapter(Context context){
        this.context = context;
        items = new ArrayList<NewsListItemObj>();
    }

    /**
     * The given items are copied into the internal list, so later additions or removals in the
     * caller's list are not shown until setItems is called again.
     */
    public void setItems(List<NewsListItemObj> newsItems){
        items.clear();
        items.addAll(newsItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Each call inflates a new row instead of reusing convertView.
        convertView = inflater.inflate(R.layout.item_recent_news,null);
        ImageView picIV = (ImageView) convertView.findViewById(R.id.iv_pic);
        ImageLoaderHolder.getInstance().displayUri(picIV,items.get(position).getPic());
        TextView titleTV = (TextView) convertView.findViewById(R.id.tv_title);
        titleTV.setText(items.get(position).getTitle());
        TextView commentTV = (TextView) convertView.findViewById(R.id.tv_comment_count);
        // The count is followed by the suffix 评论, so 12 becomes 12评论.
        commentTV.setText(items.get(position).getCommentCount()+"评论");
        return convertView;
    }

}
