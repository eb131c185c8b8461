/*
 * Shows product price rows with name, brand, city, price and date, and a marker icon when
 * company_level is above zero. The sign of pricetrend, parsed as a number, picks a rising, falling
 * or unchanged colour and text for the price and its change. Rows alternate background and button
 * styles by even or odd position. The buy button is active only for entries whose is_today is 1,
 * and it opens OrderDetailActivity with the product as Gson JSON when AppUtils.isLoggedIn reports
 * a logged-in user.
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

import java.util.List;

public class PurchaseListAdapter extends BaseAdapter{
	
	private List<ReleaseProducts> products;
	private Context context;
	
	public PurchaseListAdapter(List<ReleaseProducts> products,Context context){		
		this.products=products;		
		this.context=context;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return products==null?0:products.size();
	}

	@Override
	public Object getItem(int position) {		
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_purchase,null);
			holder.nameView=(TextView)convertView.findViewById(R.id.tv_name);
			holder.brandView=(TextView)convertView.findViewById(R.id.tv_brand);
			holder.cityView=(TextView)convertView.findViewById(R.id.city);
			holder.priceView=(TextView)convertView.findViewById(R.id.tv_price);
			holder.priceDiffView=(TextView)convertView.findViewById(R.id.tv_price_diff);
			holder.priceDiffScaleView=(TextView)convertView.findViewById(R.id.tv_price_diff_scale);
			holder.dateView=(TextView)convertView.findViewById(R.id.tv_date);
			holder.icon=(ImageView)convertView.findViewById(R.id.iv_sp);
			holder.rowLayout=(RelativeLayout)convertView.findViewById(R.id.r);
			holder.buyButton=(Button)convertView.findViewById(R.id.btn_buy);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}		
		// Every recycled row hides the icon first; the company_level check below then sets it for
		// this entry.
		holder.icon.setVisibility(View.INVISIBLE);//默认不可见
		//绑定数据
		holder.nameView.setText(products.get(position).productLevel+products.get(position).productname);
		holder.brandView.setText(products.get(position).brand);
		holder.cityView.setText(products.get(position).city);
		holder.priceView.setText("￥"+products.get(position).price);
		holder.dateView.setText(products.get(position).date);
		if(products.get(position).company_level>0){
			holder.icon.setVisibility(View.VISIBLE);
		}else{
			holder.icon.setVisibility(View.INVISIBLE);
		}
		//price
		double pt = 0;
		// A pricetrend that cannot be parsed leaves pt at 0, so the row shows the unchanged style
		// and texts.
		try {
			pt = Double.parseDouble(products.get(position).pricetrend);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(pt > 0){
			holder.priceView.setTextColor(context.getResources().getColorStateList(R.color.m_price_increase));
			holder.priceDiffView.setTextColor(context.getResources().getColorStateList(R.color.m_price_increase));
			holder.priceDiffScaleView.setTextColor(context.getResources().getColorStateList(R.color.m_price_increase));
			// Any minus sign is stripped and the sign added explicitly, so "12.5" shows as "+12.5"
			// and "-3" as "-3".
			holder.priceDiffView.setText("+" + products.get(position).pricetrend.replace("-", ""));
			holder.priceDiffScaleView.setText("+" + products.get(position).trend);
		}else if(pt < 0){
			holder.priceView.setTextColor(context.getResources().getColorStateList(R.color.m_price_fall));
			holder.priceDiffView.setTextColor(context.getResources().getColorStateList(R.color.m_price_fall));
			holder.priceDiffScaleView.setTextColor(context.getResources().getColorStateList(R.color.m_price_fall));
			holder.priceDiffView.setText("-" + products.get(position).pricetrend.replace("-", ""));
			holder.priceDiffScaleView.setText(products.get(position).trend);
		}else{
			holder.priceView.setTextColor(context.getResources().getColorStateList(R.color.hei2));
			holder.priceDiffView.setTextColor(context.getResources().getColorStateList(R.color.hei2));
			holder.priceDiffScaleView.setTextColor(context.getResources().getColorStateList(R.color.hei2));
			holder.priceDiffView.setText(R.string.str_par);
			holder.priceDiffScaleView.setText(R.string.str_par2);
		}
		//背景色
		holder.rowLayout.setBackgroundColor(position%2==0?Color.parseColor("#e9e9e9"):Color.parseColor("#f5f5f5"));
		holder.buyButton.setBackgroundResource(position%2==0?R.drawable.bg_btn_p:R.drawable.bg_btn_g);
		
		holder.buyButton.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				// is_today is read again when the button is tapped, so the check uses the entry
				// present at that position then.
				if(products.get(position).is_today != 1){
					AppUtils.showToast(context, "价格已过期!");
				}else{
					if (AppUtils.isLoggedIn(context)) {
						Intent intent=new Intent(context,OrderDetailActivity.class);				
						intent.putExtra("json", new Gson().toJson(products.get(position)));						
						context.startActivity(intent);
					}else{
						AppUtils.showToast(context, "请先登入!");
					}
				}	
			}
		});
		// This runs after the alternating button background is set, so expired rows always end up
		// with the grey background and a disabled button.
		if(products.get(position).is_today != 1){
			holder.buyButton.setBackgroundResource(R.drawable.ellipse_grey);
			holder.buyButton.setText("已过期");
			holder.buyButton.setEnabled(false);
		}else{
			holder.buyButton.setText("购买");
			holder.buyButton.setEnabled(true);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView nameView;
		TextView brandView;
		TextView cityView;
		TextView priceView;
		TextView priceDiffView;
		TextView priceDiffScaleView;
		TextView dateView;
		Button buyButton;
		ImageView icon;
		RelativeLayout rowLayout;
		
	}
}
