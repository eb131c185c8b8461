/*
 * Shows a fixed sheet of attributes from one ProductInfo, with a label and a value on each row.
 * The row position picks both the title resource and the product field to show, and a null product
 * leaves the values blank. setProduct swaps the product that later getView calls read.
 */
package app.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.log.Logger;
import com.obberex.seller.ImageDetailActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.ProductInfo;
import util2.AppUtils;

public class ProductInfoAdapter extends BaseAdapter {

	/**
	 * Only its length is used, as the row count; the row titles come from string resources chosen
	 * in getView.
	 */
	private String[] labels;
	private FragmentActivity activity;

	private ProductInfo product;

	public ProductInfoAdapter(FragmentActivity activity,String[] labels,ProductInfo product) {
		this.activity = activity;
		this.labels = labels;
		this.product = product;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	/**
	 * Rows map to positions rather than to objects, so no item is returned.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {

		final ProductInfoHolder holder;
		if(contentView==null){
			contentView=  LayoutInflater.from(activity).inflate(R.layout.v_productinfo, null);
			holder = new ProductInfoHolder();
			holder.title=(TextView) contentView.findViewById(R.id.item_name);
			holder.value=(TextView) contentView.findViewById(R.id.item_con);
			holder.reportButton = (TextView) contentView.findViewById(R.id.btn_report);
			contentView.setTag(holder);
		}else{
			holder = (ProductInfoHolder) contentView.getTag();
		}
		// Colour, button visibility and text are reset on every bind. A recycled view may come
		// from row 9, which recolours the value, or from row 8, which shows the report button.
		holder.value.setTextColor(activity.getResources().getColorStateList(R.color.item_font_color));

		holder.reportButton.setVisibility(View.GONE);
		holder.value.setText(null);
		// Positions 0 to 9 each have a case, and the order of the cases sets the order of the
		// attributes on screen.
		switch (position) {
			case 0:
				holder.title.setText(R.string.mcinfo_product);
				if(product!=null){
					holder.value.setText(product.pname);
				}
				break;
			case 1:
				holder.title.setText(R.string.mcinfo_standard);
				if(product!=null){
					holder.value.setText(product.lname);
				}
				break;
			case 2:
				holder.title.setText(R.string.mcinfo_brand);
				if(product!=null){
					holder.value.setText(product.brand);
				}
				break;
			case 3:
				holder.title.setText(R.string.mcinfo_product_origin);
				if(product!=null){
					holder.value.setText(product.city);
				}
				break;
			case 4:
				holder.title.setText(R.string.mcinfo_delivery_type);
				if(product!=null){
					holder.value.setText(product.delivery);
				}
				break;
			case 5:
				holder.title.setText(R.string.mcinfo_picking_house);
				if(product!=null){
					holder.value.setText(product.depot);
				}
				break;
			case 6:
				holder.title.setText(R.string.product_last_pick_time);
				if(product!=null){
					holder.value.setText(product.last_take_time);
				}
				break;
			case 7:
				holder.title.setText(R.string.mcinfo_order_storage);
				// Combines initial and amount into one line through the initial_amount format
				// string.
				if (product != null) {
					holder.value.setText(AppUtils.formatRes(activity, R.string.initial_amount,
							product.initial,product.amount));
				}
				break;
			// This row shows no value text; it shows the report button instead.
			case 8: {
				holder.title.setText(R.string.check_report);
				holder.reportButton.setVisibility(View.VISIBLE);
				holder.reportButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logger.info(this.getClass(),"check report");
						// Opens ImageDetailActivity only when there is a product with a non-empty
						// report, passing report under the "json" extra; otherwise the tap only
						// logs.
						if(product != null) {
							if(product.report != null && product.report.length > 0) {
								Intent intent = new Intent(activity, ImageDetailActivity.class);
								intent.putExtra("json", product.report);
								activity.startActivity(intent);
							}
						}
					}
				});

				break;
			}
			case 9:
				holder.title.setText(R.string.now_price);
				// Only the current-price row uses the price_increase colour; the reset above
				// restores the others.
				holder.value.setTextColor(activity.getResources().getColorStateList(R.color.price_increase));
				if(product!=null){
					holder.value.setText(product.price);
				}

				break;
		}
		return contentView;
	}

	class ProductInfoHolder{
		TextView title;
		TextView value;
		TextView reportButton;
	}

	/**
	 * Only replaces the reference; the rows show the new product the next time the list calls
	 * getView.
	 */
	public void setProduct(ProductInfo product) {
		this.product = product;
	}
}
