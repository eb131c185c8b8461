/*
 * Shows purchasable product offers as striped rows with a price, a price change and a buy button.
 * getView colours the price and the change by the sign of pricetrend and alternates row and button
 * backgrounds by position. It greys out and disables the buy button when the offer is not for
 * today. A buy tap by a logged-in user turns the product into JSON with Gson and opens
 * OrderDetailActivity with it.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.ReleaseProducts;
import com.obberex.seller.home.purchase.OrderDetailActivity;
import com.google.gson.Gson;
import util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAdapter extends BaseAdapter {

	private Context context;
	private List<ReleaseProducts> products =new ArrayList<ReleaseProducts>();

	public PurchaseAdapter(Context context, List<ReleaseProducts> products) {
		this.context = context;
		// Replaces the default empty list with the caller's own list, so changes the caller makes
		// to it appear after notifyDataSetChanged.
		this.products= products;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int pos) {
		return products.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		final PurchaseHolder holder;
		if (contentView == null) {
			holder = new PurchaseHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.item_purchase, null);
			holder.name=(TextView)contentView.findViewById(R.id.tv_name);
			holder.brand= (TextView)contentView.findViewById(R.id.tv_brand);
			holder.city=(TextView)contentView.findViewById(R.id.city);
			holder.price=(TextView)contentView.findViewById(R.id.tv_price);
			holder.priceDiff=(TextView)contentView.findViewById(R.id.tv_price_diff);
			holder.priceDiffScale=(TextView)contentView.findViewById(R.id.tv_price_diff_scale);
			holder.date=(TextView)contentView.findViewById(R.id.tv_date);
			holder.companyLevelIcon = (ImageView)contentView.findViewById(R.id.iv_sp);
			holder.rowLayout= (RelativeLayout)contentView.findViewById(R.id.r);
			holder.buyButton= (Button)contentView.findViewById(R.id.btn_buy);
			contentView.setTag(holder);
		}else{
			holder = (PurchaseHolder) contentView.getTag();
		}


		holder.companyLevelIcon.setVisibility(View.INVISIBLE);
		// The product level is put directly in front of the name, with no separator.
		holder.name.setText(products.get(position).productLevel+products.get(position).productname);
		holder.brand.setText(products.get(position).brand);
		holder.city.setText(products.get(position).city);
		holder.price.setText("￥"+products.get(position).price);
		holder.date.setText(products.get(position).date);

		// A positive company_level shows the badge; zero or below keeps it invisible, which still
		// holds its space in the layout.
		if(products.get(position).company_level>0){
			holder.companyLevelIcon.setVisibility(View.VISIBLE);
		}else{
			holder.companyLevelIcon.setVisibility(View.INVISIBLE);
		}

		// An unparseable pricetrend is logged and left at 0, which falls into the unchanged branch
		// below.
		double priceTrend = 0;
		try {
			priceTrend = Double.parseDouble(products.get(position).pricetrend);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any minus sign is stripped from pricetrend and the sign is added back from the parsed
		// value, so "-12.5" shows as "-12.5" and "30" as "+30". Only the rising case puts "+" in
		// front of trend; the falling case shows trend as it comes.
		if (priceTrend > 0.0) {
			holder.price.setTextColor(context.getResources().getColorStateList(R.color.m_price_increase));
			holder.priceDiff.setTextColor(context.getResources().getColorStateList(R.color.m_price_increase));
			holder.priceDiffScale.setTextColor(context.getResources().getColorStateList(R.color.m_price_increase));
			holder.priceDiff.setText("+" + products.get(position).pricetrend.replace("-", ""));
			holder.priceDiffScale.setText("+" + products.get(position).trend);
		} else if (priceTrend < 0.0) {
			holder.price.setTextColor(context.getResources().getColorStateList(R.color.m_price_fall));
			holder.priceDiff.setTextColor(context.getResources().getColorStateList(R.color.m_price_fall));
			holder.priceDiffScale.setTextColor(context.getResources().getColorStateList(R.color.m_price_fall));
			holder.priceDiff.setText("-" + products.get(position).pricetrend.replace("-", ""));
			holder.priceDiffScale.setText(products.get(position).trend);
		} else {
			holder.price.setTextColor(context.getResources().getColorStateList(R.color.hei2));
			holder.priceDiff.setTextColor(context.getResources().getColorStateList(R.color.hei2));
			holder.priceDiffScale.setTextColor(context.getResources().getColorStateList(R.color.hei2));
			holder.priceDiff.setText(R.string.str_par);
			holder.priceDiffScale.setText(R.string.str_par2);
		}


		// Even and odd positions get different background shades, which gives alternating rows.
		holder.rowLayout.setBackgroundColor(position%2==0?Color.parseColor("#e9e9e9"):Color.parseColor("#f5f5f5"));

		// The button background also alternates with row parity, but the expired branch below
		// replaces it, so that branch must stay after this line.
		holder.buyButton.setBackgroundResource(position%2==0?R.drawable.bg_btn_p:R.drawable.bg_btn_g);

		holder.buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The checks run in order: expired offer, then login, then opening the order
					// screen.
					if(products.get(position).is_today!=1){
						AppUtils.showToast(context, "价格已过期!");
					}else if(AppUtils.isLoggedIn(context)){

						Intent intent =  new Intent(context, OrderDetailActivity.class);

						Gson gson =  new Gson();
						// The whole product is passed to OrderDetailActivity as a JSON string
						// under "json".
						String json =  gson.toJson(products.get(position));
						intent.putExtra("json", json);

						context.startActivity(intent);
					}else{
						AppUtils.showToast(context, "请先登入!");
					}

            }
		});
		// Expired offers get a grey, disabled button labelled as expired. Other offers are given
		// the buy label and re-enabled, because a recycled view may still carry the disabled
		// state.
		if(products.get(position).is_today!=1){
			holder.buyButton.setBackgroundResource(R.drawable.ellipse_grey);
			holder.buyButton.setText("已过期");
			holder.buyButton.setEnabled(false);
		}else{
			holder.buyButton.setText("购买");
			holder.buyButton.setEnabled(true);
		}
		return contentView;
	}

	class PurchaseHolder {
		TextView name;
		TextView brand;
		TextView city;
		TextView price;
		TextView priceDiff;
		TextView priceDiffScale;
		TextView date;
		Button buyButton;
		ImageView companyLevelIcon;
		RelativeLayout rowLayout;
	}
}
