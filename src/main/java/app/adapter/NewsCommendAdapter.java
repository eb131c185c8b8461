/*
 * Shows the titles of a news item's commend entries, one plain TextView per row. Each row is built
 * in code with black 15sp text, 15dp padding on top and 8dp below. A null list shows as an empty
 * list.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.NewsDetailObj;

import java.util.List;

import util2.ScreenUtil;

public class NewsCommendAdapter extends BaseAdapter{
    private Context context;

    private List<NewsDetailObj.Commend> commends;

    public NewsCommendAdapter(Context context, List<NewsDetailObj.Commend> list) {
        this.context = context;
        this.commends = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are never asked for a position.
        return commends == null ? 0 : commends.size();
    }

    @Override
    public Object getItem(int position) {
        return commends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Styling runs only when a row is first created; a recycled row keeps that styling and
            // only gets new text.
            TextView textView = new TextView(context);
            convertView = textView;
            textView.setPadding(0, ScreenUtil.dip2px(context, 15.0F), 0, ScreenUtil.dip2px(context, 8.0F));
            textView.setTextColor(context.getResources().getColor(R.color.color_black));
            textView.setTextSize(15);
        }
        ((TextView) convertView).setText(commends.get(position).getTitle());
        return convertView;
    }

}
