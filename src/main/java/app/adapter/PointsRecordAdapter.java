/*
 * Lists point transactions, one per row. addRecords appends pages and clearRecords empties the
 * list. Each row splits the creation timestamp into a date and a time and colours the point change
 * by its sign.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.PointsRecordEntity;

import java.util.ArrayList;
import java.util.List;

public class PointsRecordAdapter extends BaseAdapter {
	
	private Context context;
	private List<PointsRecordEntity.Record> records;

	public PointsRecordAdapter(Context context) {
		this.context = context;
		records = new ArrayList<PointsRecordEntity.Record>();
	}

	/**
	 * Appends rather than replaces, so successive pages add up until clearRecords is called.
	 */
	public void addRecords(List<PointsRecordEntity.Record> records) {
		this.records.addAll(records);
		notifyDataSetChanged();
	}
	
	// 数据销毁
	public void clearRecords() {
		records.clear();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int pos) {
		return records.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PointsRecordHolder holder;

		if(convertView == null) {
			holder = new PointsRecordHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			// The layout is inflated only for a new view; recycled views reuse the TextViews
			// cached in the tag.
			convertView = inflater.inflate(R.layout.item_points_record, null);

			holder.date = (TextView)convertView.findViewById(R.id.tv_record_date);
			holder.time = (TextView)convertView.findViewById(R.id.tv_record_time);
			holder.info = (TextView)convertView.findViewById(R.id.tv_record_info);
			holder.pointsText = (TextView)convertView.findViewById(R.id.tv_record_points);
			
			convertView.setTag(holder);
		} else {
			holder = (PointsRecordHolder) convertView.getTag();
		}

		// created must hold a date and a time separated by a space: piece 0 goes to the date view
		// and piece 1 to the time view.
		String[] dateText = records.get(position).created.split(" ");
		holder.date.setText(dateText[0]);
		holder.time.setText(dateText[1]);
		holder.info.setText(records.get(position).desc);
		// points is a numeric string. "5" is shown as "+5" in red, while "0" or "-3" are shown
		// unchanged in the main app colour.
		if(Integer.valueOf(records.get(position).points) > 0) {
			holder.pointsText.setTextColor(context.getResources().getColor(R.color.red));
			holder.pointsText.setText("+" + records.get(position).points);
		} else {
			holder.pointsText.setTextColor(context.getResources().getColor(R.color.app_main_color));
			holder.pointsText.setText(records.get(position).points);
		}

		return convertView;
	}
	
	class PointsRecordHolder {
		TextView date;
		TextView time;
		TextView info;
		TextView pointsText;
	}

}
