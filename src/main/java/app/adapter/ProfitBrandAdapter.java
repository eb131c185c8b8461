/*
 * Lists per-brand profit figures inside an expanded category row built by ProfitStatisticAdapter.
 * Each row shows one brand's name, amount, profit and average profit.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.ProfitStatisticListEntity;

import java.util.List;

public class ProfitBrandAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Holds the caller's list itself. It may be null, and then getCount reports no rows.
	 */
	private List<ProfitStatisticListEntity.ProfitData.ProfitList.ProfitBands> brands = null;

	public ProfitBrandAdapter(Context context, List<ProfitStatisticListEntity.ProfitData.ProfitList.ProfitBands> brands) {
		this.context = context;
		this.brands = brands;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so a category without brands produces an empty nested list
		// instead of failing.
		return brands == null ? 0 : brands.size();
	}

	@Override
	public Object getItem(int pos) {
		return brands.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Inflates the inner row layout only for a new view and caches its four TextViews in the
	 * holder for recycled ones.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProfitBrandHolder holder;

		if(convertView == null) {
			holder = new ProfitBrandHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_list_profit_statistics_inner, null);
			holder.name = (TextView)convertView.findViewById(R.id.tv_profit_product_name);
			holder.amount = (TextView)convertView.findViewById(R.id.tv_profit_amount);
			holder.profit = (TextView)convertView.findViewById(R.id.tv_profit);
			holder.avgProfit = (TextView)convertView.findViewById(R.id.tv_profit_avg);
			convertView.setTag(holder);
		} else {
			holder = (ProfitBrandHolder) convertView.getTag();
		}

		// The values are taken from the brand at this position and written into the cached views,
		// overwriting whatever a recycled row showed before.
		holder.name.setText(brands.get(position).brand_name);
		holder.amount.setText(brands.get(position).brand_amount);
		holder.profit.setText(brands.get(position).brand_profit);
		holder.avgProfit.setText(brands.get(position).brand_avg_profit);

		return convertView;
	}
	
	class ProfitBrandHolder {
		TextView name;
		TextView amount;
		TextView profit;
		TextView avgProfit;
	}

}
