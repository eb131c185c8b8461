/*
 * Lists search hot keys as tappable names and forwards each tap to a listener registered through
 * setOnKeyClickListener. getView binds the name and attaches a fresh click handler that looks up
 * the row's item at tap time. With no listener set, taps do nothing.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.SearchHotKeyObj;

import java.util.ArrayList;
import java.util.List;

public class SearchHotKeyAdapter extends BaseAdapter {

    private List<SearchHotKeyObj> keys = new ArrayList<>();
    private Context context;

    /**
     * The given list replaces the initial empty one, so a null argument makes getCount throw.
     */
    public SearchHotKeyAdapter(Context context, List<SearchHotKeyObj> keys) {
        this.context = context;
        this.keys = keys;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchHotKeyHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_searching,parent,false);
            holder = new SearchHotKeyHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (SearchHotKeyHolder) convertView.getTag();
        }
        holder.nameView.setText(((SearchHotKeyObj) getItem(position)).getName());
        // A new listener is set on every bind, replacing the one a recycled view had, so a tap
        // reports the key at this row's current position.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick((SearchHotKeyObj) getItem(position));
                }
            }
        });
        return convertView;
    }

    static class SearchHotKeyHolder {
        TextView nameView;
    }

    /**
     * Can be set or replaced at any time, since the click handler reads the field only when
     * tapped.
     */
    public void setOnKeyClickListener(OnKeyClickListener listener) {
        this.listener = listener;
    }

    private OnKeyClickListener listener;

    public interface OnKeyClickListener {
        void onItemClick(SearchHotKeyObj bean);
    }
}
