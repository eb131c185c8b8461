/*
 * Draws news list rows with a thumbnail, a title with HTML stripped, and the comment count
 * followed by "评论". Titles whose item id is in readIds are drawn grey, and all other titles get
 * the normal text colour. Both lists are held by reference from the constructors, and nothing else
 * sets them. So a null list shows as empty, and a null readIds treats every item as unread.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import util2.AppUtils;
import image.ImageFetcher;
import com.obberex.seller.R;
import com.obberex.seller.bean.NewsListItemObj;

import java.util.List;

import util2.ImageUtil;

public class NewsListAdapter extends BaseAdapter{
    private Context context;

    private List<NewsListItemObj> newsList;
    /**
     * Ids of items to show as read; a getId value that is contained here greys that row's title.
     */
    private List<String> readIds;

    /**
     * Holds only the item last bound in getView and changes with every row drawn.
     */
    NewsListItemObj selectedItem = null;

    /**
     * Leaves the list null, and no setter exists, so an adapter built this way always reports zero
     * rows.
     */
    public NewsListAdapter(Context context) {
        this.context = context;
    }

    public NewsListAdapter(Context context, List<NewsListItemObj> list) {
        this.context = context;
        this.newsList = list;
    }

    /**
     * readIds is stored by reference, so ids the caller adds later show up at the next redraw.
     */
    public NewsListAdapter(Context context, List<NewsListItemObj> list, List<String> readIds) {
        this.context = context;
        this.newsList = list;
        this.readIds = readIds;
    }

    @Override
    public int getCount() {
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        selectedItem = (NewsListItemObj) getItem(position);
        NewsListViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
            holder = new NewsListViewHolder(convertView);
        } else {
            holder = (NewsListViewHolder) convertView.getTag();
        }

        String url = selectedItem.getPic();
        url = url.replace("https://", "http://");
        ImageFetcher.getInstance().display(url, holder.thumbView, ImageUtil.createDefaultDisplayOptions());
        holder.titleView.setText(AppUtils.stripHtml(selectedItem.getTitle()));
        // Both branches set the colour, so a recycled row that was grey gets the normal colour
        // back for an unread item.
        if (readIds != null && readIds.contains(selectedItem.getId())) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_grey));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_text));
        }
        // The count is joined straight to "评论"; for example, 3 becomes "3评论".
        holder.commentCountView.setText(selectedItem.getCommentCount() + "评论");

        return convertView;
    }

    static class NewsListViewHolder {

        ImageView thumbView;
        TextView titleView;
        TextView commentCountView;

        public NewsListViewHolder(View convertView) {
            thumbView = (ImageView) convertView.findViewById(R.id.iv_pic);
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            commentCountView = (TextView) convertView.findViewById(R.id.tv_comment_count);
            convertView.setTag(this);
        }
    }
}
