/*
 * Supplies a list with collected news items, each row showing a picture loaded through
 * ImageFetcher and a title. The adapter starts with its own empty list, which grows only through
 * addNews. addNews appends the items and refreshes the list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.CollectNewsEntity;

import image.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class NewsCollectAdapter extends BaseAdapter {

	private List<CollectNewsEntity.MyData.MyNewsCollect> newsList = null;
	private Context context = null;
	/**
	 * Reassigned on every getView call; it only carries the holder for the row being bound.
	 */
	private NewsCollectHolder holder = null;

	private LayoutInflater inflater;

	public NewsCollectAdapter(Context context) {
		newsList = new ArrayList<CollectNewsEntity.MyData.MyNewsCollect>();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * A null list is ignored and causes no refresh. Otherwise items go after the existing ones, so
	 * adding the same page twice shows its rows twice.
	 */
	public void addNews(List<CollectNewsEntity.MyData.MyNewsCollect> news) {
		if (news != null) {
			this.newsList.addAll(news);
			notifyDataSetChanged();
		}
	}

	public CollectNewsEntity.MyData.MyNewsCollect getNews(int postion) {
		return newsList.get(postion);
	}

	@Override
	public int getCount() {
		return newsList.size();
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
		holder = null;
		if (null == convertView) {
			holder = new NewsCollectHolder();
			convertView = inflater.inflate(R.layout.item_collect_news, null);
			holder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);

			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (NewsCollectHolder) convertView.getTag();
		}

		String url = newsList.get(position).pic.replace("https", "http");
		ImageFetcher.getInstance().display(url , holder.picView);
		holder.titleView.setText(newsList.get(position).title);

		return convertView;
	}

	class NewsCollectHolder {
		ImageView picView;
		TextView titleView;
	}
}
