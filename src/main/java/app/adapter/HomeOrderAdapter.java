/*
 * Shows pending orders as rows with brand, product name, bond amount, quantity and a status label.
 * The label's text and colours depend on a numeric status code. getView inflates a row once and
 * records the background and status text colours the layout starts with in the ViewHolder. It
 * restores those defaults on every bind before the status switch applies its own, so a reused row
 * never keeps the styling of the order it showed before.
 */
package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.PendingOrder;

import java.util.List;

public class HomeOrderAdapter extends BaseAdapter {
    private Context context;
    private List<PendingOrder> orders;
    /**
     * Set to the order being bound on each getView call.
     */
    PendingOrder order;

    public HomeOrderAdapter(Context context, List<PendingOrder> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return orders == null || orders.isEmpty() ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        order = orders.get(position);

        HomeOrderViewHolder homeOrder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_order, parent, false);
            homeOrder = new HomeOrderViewHolder();
            homeOrder.root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
            homeOrder.brand = (TextView) convertView.findViewById(R.id.tv_brand);
            homeOrder.name = (TextView) convertView.findViewById(R.id.tv_name);
            homeOrder.status = (TextView) convertView.findViewById(R.id.tv_status);
            homeOrder.status = (TextView) convertView.findViewById(R.id.tv_status);
            homeOrder.totalPrice = (TextView) convertView.findViewById(R.id.tv_total_price);
            homeOrder.num = (TextView) convertView.findViewById(R.id.tv_num);
            // Captured only at inflation, while the views still carry the layout's styling.
            homeOrder.defaultBackground = homeOrder.root.getBackground();
            homeOrder.defaultStatusColors = homeOrder.status.getTextColors();
            convertView.setTag(homeOrder);
        } else {
            homeOrder = (HomeOrderViewHolder) convertView.getTag();
        }
        homeOrder.brand.setText(order.getBrand());
		homeOrder.name.setText(order.getPname());
		homeOrder.totalPrice.setText(order.getDiscount_pay_bond());
		// Drops the last character of amount, so "12X" shows "12"; a null or empty amount shows
		// nothing.
		homeOrder.num.setText(TextUtils.isEmpty(order.getAmount()) ? "" : order.getAmount().substring(0, order.getAmount().length()-1));
		homeOrder.root.setBackgroundDrawable(homeOrder.defaultBackground);
		homeOrder.status.setTextColor(homeOrder.defaultStatusColors);
		homeOrder.status.setText("");
		// status must be an integer string; null or other text makes parseInt throw
		// NumberFormatException out of getView.
		switch (Integer.parseInt(order.getStatus())) {
			case 7:
				// Status 7 splits on is_change: "1" gets the red background and the logistics-fee
				// confirmation text, anything else gets the green background and the
				// waiting-for-payment text.
				if ("1".equals(order.getIs_change())) {
					homeOrder.root.setBackgroundResource(R.drawable.bg_home_order_red);
					homeOrder.status.setTextColor(Color.parseColor("#F7616A"));
				    homeOrder.status.setText("待确认物流费");
				} else {
					homeOrder.root.setBackgroundResource(R.drawable.bg_home_order_green);
					homeOrder.status.setTextColor(Color.parseColor("#67D1A3"));
					homeOrder.status.setText("等待买家付款");
				}
				break;
			case 40:
				homeOrder.root.setBackgroundResource(R.drawable.bg_home_order_orange);
				homeOrder.status.setTextColor(Color.parseColor("#FEB157"));
				// Status 40 is always orange; delivery_type "1" reads as awaiting pickup, anything
				// else as awaiting shipment.
				if ("1".equals(order.getDelivery_type())) {
                homeOrder.status.setText("待提货");
            } else {
                homeOrder.status.setText("待发货");
            }
                break;
			// Only statuses 7 and 40 set the background and text colour. Others use the layout's
			// defaults, and unlisted statuses show no status text.
			case 1:
			case 2:
			case 3:
			    homeOrder.status.setText("其他");
			    break;
			case 8:
                homeOrder.status.setText("已完成");
                break;
			default:
				break;
		}
        return convertView;
    }

    static class HomeOrderViewHolder {
        RelativeLayout root;
        TextView name;
        TextView brand;
        TextView status;
        TextView totalPrice;
        TextView num;
        Drawable defaultBackground;
        ColorStateList defaultStatusColors;
    }
}
