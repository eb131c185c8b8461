/*
 * Lists profit statistics by category, and each row can expand into a nested list of that
 * category's brands. addProfits appends categories. toggleExpanded flips a category's flag and
 * redraws, and getView reads that flag to show or hide the nested brand list and to choose the
 * arrow icon.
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
import com.obberex.seller.bean.ProfitStatisticListEntity;
import com.obberex.seller.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class ProfitStatisticAdapter extends BaseAdapter {
	
	private Context context;
	private List<ProfitStatisticListEntity.ProfitData.ProfitList> profits = null;

	public ProfitStatisticAdapter(Context context) {
		this.context = context;
		profits = new ArrayList<ProfitStatisticListEntity.ProfitData.ProfitList>();
	}
	
	/**
	 * Appends, so repeated calls add up pages rather than replacing them.
	 */
	public void addProfits(List<ProfitStatisticListEntity.ProfitData.ProfitList> profits) {
		this.profits.addAll(profits);
		notifyDataSetChanged();
	}

	/**
	 * groupPos must be a valid index into profits. The expanded state is stored on the data
	 * object, not the view, so it survives view recycling and scrolling.
	 */
	public void toggleExpanded(int groupPos) {
		profits.get(groupPos).setFlag(!profits.get(groupPos).isFlag());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return profits == null ? 0 : profits.size();
	}

	@Override
	public Object getItem(int pos) {
		return profits.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProfitStatisticHolder holder;

		if(convertView == null) {
			holder = new ProfitStatisticHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_list_profit_statistics, null);
			holder.productName = (TextView)convertView.findViewById(R.id.tv_profit_product_name);
			holder.amount = (TextView)convertView.findViewById(R.id.tv_profit_amount);
			holder.profit = (TextView)convertView.findViewById(R.id.tv_profit);
			holder.avgProfit = (TextView)convertView.findViewById(R.id.tv_profit_avg);
			holder.brandList = (NoScrollListView)convertView.findViewById(R.id.noscrolllistview);
			holder.arrow = (ImageView)convertView.findViewById(R.id.iv_profit_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ProfitStatisticHolder) convertView.getTag();
		}
		
		holder.productName.setText(profits.get(position).cate_name);
		holder.amount.setText(profits.get(position).cate_amount);
		holder.profit.setText(profits.get(position).cate_profit);
		holder.avgProfit.setText(profits.get(position).cate_avg_profit);
		
		// A new ProfitBrandAdapter is built on every bind because a recycled row may have shown
		// another category's brands.
		ProfitBrandAdapter profitBrandAdapter = new ProfitBrandAdapter(context,
				profits.get(position).brands);
		holder.brandList.setAdapter(profitBrandAdapter);
		
		// A true flag means expanded, with the brand list visible and the down arrow; false hides
		// the list and shows the right arrow.
		if(profits.get(position).isFlag()) {
			holder.brandList.setVisibility(View.VISIBLE);
			holder.arrow.setImageResource(R.drawable.ic_arrow_profit_down);
		} else {
			holder.brandList.setVisibility(View.GONE);
			holder.arrow.setImageResource(R.drawable.ic_arrow_profit_right);
		}

		return convertView;
	}
	
	class ProfitStatisticHolder {
		TextView productName;
		TextView amount;
		TextView profit;
		TextView avgProfit;
		NoScrollListView brandList;
		ImageView arrow;
	}
	

}
