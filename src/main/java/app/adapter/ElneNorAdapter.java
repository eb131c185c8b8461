/*
 * Binds a list of Tender records to the rows of a grab-order list. Each row shows the product
 * name, the amount with a "吨" (ton) unit, the demander, city, creation date, an offer-state button
 * and a countdown. getView inflates a row or reuses one through a ViewHolder kept as the row's
 * tag. refreshCountdown reuses that tag to rewrite only the countdown text, so a caller can tick
 * timers without rebinding whole rows. Both paths build the countdown with formatCountdown, from
 * the tender's undercarriage date and the current time.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.Tender;

import util2.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ElneNorAdapter extends BaseAdapter {
	private Context context;
	private List<Tender> tenders;
	/**
	 * Holds the item most recently bound by getView; every call overwrites it.
	 */
	Tender tender;

	public ElneNorAdapter(Context context, List<Tender> tenders) {
		super();
		this.context = context;
		this.tenders = tenders;
	}

	@Override
	public int getCount() {
		return tenders == null ? 0 : tenders.size();
	}

	@Override
	public Object getItem(int position) {

		return tenders.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * 每次View显示都调用
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		tender = (Tender) getItem(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_home_fragment_grab_order, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.amount = (TextView) convertView.findViewById(R.id.tv_amount);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.company = (TextView) convertView.findViewById(R.id.tv_company);
			viewHolder.city = (TextView) convertView.findViewById(R.id.tv_city);
			viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.buttonIcon = (ImageView) convertView.findViewById(R.id.iv_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(tender.getPname());
		viewHolder.amount.setText(tender.getAmount() + "吨");
		viewHolder.company.setText(tender.getDemander());
		viewHolder.city.setText(tender.getCity());
		viewHolder.date.setText(tender.getCreated());
		// Status "0" selects the offer button and the green time background; any other status,
		// null included, gets the offered button and the orange background.
		viewHolder.buttonIcon.setImageResource("0".equals(tender.getStatus()) ? R.drawable.btn_home_grab_order_offer
				: R.drawable.btn_home_grab_order_offered);
		viewHolder.time.setBackgroundResource("0".equals(tender.getStatus()) ? R.drawable.bg_home_grab_order_time_green
				: R.drawable.bg_home_grab_order_time_orange);
		viewHolder.time.setText(formatCountdown(tenders.get(position)));

		return convertView;
	}

	/**
	 * 刷新指定条目的倒计时
	 */
	public void refreshCountdown(View convertView, int position) {

		// Does nothing for a null view or one without a ViewHolder tag; position must still be a
		// valid index into tenders.
		if (convertView != null) {
			ViewHolder tag = (ViewHolder) convertView.getTag();
			if (tag != null) {
				String timeString = formatCountdown(tenders.get(position));
				tag.time.setText(timeString);
			}
		}
	}

	/**
	 * Pads the undercarriage date with " 00:00:00" so it matches the pattern used for the current
	 * time, then asks DateUtils for a four-part duration read as day, hour, minute and second,
	 * each compared against "00".
	 */
	private String formatCountdown(Tender tender) {

		// 计算倒计时差值 (yyyy-MM-dd HH:mm:ss)
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String[] times = DateUtils.getDurationStrings(tender.getUndercarriage().trim() + " 00:00:00", sdf.format(new Date()));
		String day = times[0];
		String hour = times[1];
		String minute = times[2];
		String second = times[3];

		// The two largest non-zero units are kept. With day "00", hour "05" and minute "12" the
		// text is "05时12分". With day "02" it stays days plus hours. Once day, hour and minute are
		// all "00", only seconds remain.
		String timeString = day + "天" + hour + "时";
		timeString = "00".equals(day) ? hour + "时" + minute + "分" : timeString;
		timeString = "00".equals(day) && "00".equals(hour) ? minute + "分" + second + "秒" : timeString;
		timeString = "00".equals(day) && "00".equals(hour) && "00".equals(minute) ? second + "秒" : timeString;

		return timeString;
	}

	static class ViewHolder {
		TextView title;
		TextView amount;
		TextView time;
		TextView company;
		TextView city;
		TextView date;
		ImageView buttonIcon;
	}
}
