/*
 * Shows completed tender records, one row each with product name, tonnage, demander, city,
 * creation date, success time and unit price. A row is inflated once and its text views are cached
 * in a holder stored as the view's tag; reused rows are rebound through that holder. The list
 * passed in is held as given and read by position.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.TradedTender;

import java.util.List;

public class TradedTenderAdapter extends BaseAdapter {

	static class TradedTenderHolder {
		TextView nameView;
		TextView amountView;
		TextView timeView;
		TextView companyView;
		TextView cityView;
		TextView dateView;
		TextView priceView;

	}

	private Context context;
	private List<TradedTender> tenders;

	/**
	 * Overwritten on each getView call with the tender being bound.
	 */
	TradedTender tender;

	public TradedTenderAdapter(Context context, List<TradedTender> tenders) {
		this.context = context;
		this.tenders = tenders;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		tender = (TradedTender) getItem(position);
		TradedTenderHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the root's XML layout params are dropped and the list
			// view applies its defaults.
			convertView = View.inflate(context, R.layout.item_home_fragment_complete_grab_order, null);
			holder = new TradedTenderHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.companyView = (TextView) convertView.findViewById(R.id.tv_company);
			holder.cityView = (TextView) convertView.findViewById(R.id.tv_city);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (TradedTenderHolder) convertView.getTag();
		}
		holder.nameView.setText(tender.getPname());
		// Appends the tonne unit to the raw amount, so amount 10 shows as "10吨".
		holder.amountView.setText(tender.getAmount() + "吨");
		holder.companyView.setText(tender.getDemander());
		holder.cityView.setText(tender.getCity());
		holder.dateView.setText(tender.getCreated());
		// Drops the first five characters of the trimmed success time and shows the rest. A value
		// shorter than five characters throws StringIndexOutOfBoundsException, and a null value
		// throws NullPointerException.
		holder.timeView.setText(tender.getSuccess_time().trim().substring(5, tender.getSuccess_time().trim().length()));
		holder.priceView.setText(tender.getPrice() + "元/吨");
		return convertView;
	}


}
