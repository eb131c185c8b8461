/*
 * Renders one realtime quote as a fixed table of label and value rows. The row count comes from
 * the titles array, while each position's label comes from a string resource chosen in a switch.
 * All rows share a single RealtimeQuoteInfo, which setQuote can swap; rows bind against whatever
 * quote is held when they are drawn. The price difference sets the text colour of the price and
 * trend rows to rising or falling, and leaves the default colour when it is zero.
 */
package app.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.RealtimeQuoteInfo;

import util2.AppUtils;

public class QuoteInfoAdapter extends BaseAdapter {

    private FragmentActivity activity;
    private String[] titles;
    private RealtimeQuoteInfo quote;

    public QuoteInfoAdapter(FragmentActivity activity, String[] titles, RealtimeQuoteInfo quote) {
        this.activity = activity;
        this.titles = titles;
        this.quote = quote;
    }

    @Override
    public int getCount() {
        // titles must not be null; only its length is read, never its entries.
        return this.titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows are addressed by position only, so no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuoteInfoViewHolder viewHolder;

        if (convertView == null) {

            // Inflated without a parent, so the layout parameters on the XML root are not applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.v_info, null);
            viewHolder = new QuoteInfoViewHolder();

            viewHolder.name = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.content = (TextView) convertView.findViewById(R.id.item_con);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (QuoteInfoViewHolder) convertView.getTag();
        }

        // Colour and text are reset on every bind, so a reused price row does not carry its colour
        // or value into another position; positions past 10 get only this reset.
        viewHolder.content.setTextColor(activity.getResources().getColorStateList(R.color.item_font_color));
        viewHolder.content.setText(null);

        double differenceNum = 0;
        try {
            // A null quote gives 0, and an unparsable price_differences is logged and also leaves
            // 0. Those cases use the default colour and, on the trend row, the str_par text.
            differenceNum = quote != null ? Double.parseDouble(quote.price_differences) : 0d;
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (position) {
            case 0:// 产品
                viewHolder.name.setText(R.string.mcinfo_product);
                if (quote != null) {
                    viewHolder.content.setText(quote.product_name);
                }
                break;
            case 1:// 等级
                viewHolder.name.setText(R.string.mcinfo_standard);
                if (quote != null) {
                    viewHolder.content.setText(quote.level_name);
                }
                break;
            case 2:// 品牌
                viewHolder.name.setText(R.string.mcinfo_brand);
                if (quote != null) {
                    viewHolder.content.setText(quote.brand_name);
                }
                break;
            case 3:// 产地
                viewHolder.name.setText(R.string.mcinfo_product_origin);
                if (quote != null) {
                    viewHolder.content.setText(quote.city_name);
                }

                break;
            case 4:// 交货方式
                viewHolder.name.setText(R.string.mcinfo_delivery_type);
                if (quote != null) {
                    viewHolder.content.setText(quote.send_type);
                }
                break;
            case 5:// 提货仓
                viewHolder.name.setText(R.string.mcinfo_picking_house);
                if (quote != null) {
                    viewHolder.content.setText(quote.get_depot);
                }
                break;
            case 6:// 订单库存
                viewHolder.name.setText(R.string.mcinfo_order_storage);
                if (quote != null) {
                    // Combines initial and amount through the initial_amount format string.
                    viewHolder.content.setText(AppUtils.formatRes(activity, R.string.initial_amount, quote.initial, quote.amount));
                }
                break;
            case 7:// 交易日期
                viewHolder.name.setText(R.string.mcinfo_trade_time);
                if (quote != null) {
                    viewHolder.content.setText(quote.date);
                }
                break;
            case 8:// 成交重量
                viewHolder.name.setText(R.string.mcinfo_deal_weight);
                if (quote != null) {
                    viewHolder.content.setText(quote.quantity);
                }
                break;
            case 9:// 成交单价
                viewHolder.name.setText(R.string.mcinfo_deal_price);
                if (quote != null) {
                    viewHolder.content.setText(quote.price);
                }
                if (differenceNum > 0d) {
                    viewHolder.content.setTextColor(activity.getResources().getColorStateList(R.color.price_increase));
                } else if (differenceNum < 0d) {
                    viewHolder.content.setTextColor(activity.getResources().getColorStateList(R.color.price_fall));
                }
                break;
            case 10:// 价格涨跌
                viewHolder.name.setText(R.string.mcinfo_price_trend);

                // Example: price_differences "15" with percent "1.2%" is positive, so the increase
                // colour is used and info_increase is formatted with "15  1.2%".
                if (differenceNum > 0d) {
                    viewHolder.content.setTextColor(activity.getResources().getColorStateList(R.color.price_increase));

                    if (quote != null) {
                        viewHolder.content.setText(AppUtils.formatRes(activity, R.string.info_increase, quote.price_differences + "  " + quote.percent));
                    }
                } else if (differenceNum < 0d) {
                    viewHolder.content.setTextColor(activity.getResources().getColorStateList(R.color.price_fall));

                    if (quote != null) {
                        viewHolder.content.setText(AppUtils.formatRes(activity, R.string.info_fall, quote.price_differences + "  " + quote.percent));
                    }
                } else if (quote != null) {
                    viewHolder.content.setText(R.string.str_par);
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Only replaces the stored reference; rows already on screen keep their text until the adapter
     * redraws them.
     */
    public void setQuote(RealtimeQuoteInfo quote) {
        this.quote = quote;
    }

    class QuoteInfoViewHolder {
        TextView name;
        TextView content;
    }
}
