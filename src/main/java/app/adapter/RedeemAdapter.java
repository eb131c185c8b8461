/*
 * Lists investment transactions. Each row shows a name, the modified time, and a price whose
 * colour and labels depend on the transaction type. getView inflates a row once, and
 * RedeemViewHolder tags the row with itself. Every bind sets all five texts, so a recycled row
 * carries nothing over.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.InvestmentObj;

import java.util.List;

public class RedeemAdapter extends BaseAdapter {

    private Context context;
    private List<InvestmentObj> items;

    public RedeemAdapter(Context context, List<InvestmentObj> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvestmentObj item = (InvestmentObj) getItem(position);
        RedeemViewHolder redeem;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_financial_redeem, parent, false);
            redeem = new RedeemViewHolder(convertView);
        } else {
            redeem = (RedeemViewHolder) convertView.getTag();
        }

        redeem.name.setText(item.getName());
        redeem.time.setText(item.getModified());
        // Only a type exactly equal to "购买" (purchase) gets the #91C226 price colour and the
        // investment-time and project-investment labels. Every other value, null included, is
        // shown as a repayment with #FF9400 and the repayment labels.
        if ("购买".equals(item.getType())) {
            // Html.fromHtml turns the font tag into a coloured span; the price is inserted as-is
            // inside the markup.
            redeem.money.setText(Html.fromHtml("<font color='#91C226'>" + item.getPrice() + "</font>"));
            redeem.timeLabel.setText("投资时间");
            redeem.moneyLabel.setText("项目投资");
        } else {
            redeem.money.setText(Html.fromHtml("<font color='#FF9400'>" + item.getPrice() + "</font>"));
            redeem.timeLabel.setText("回款时间");
            redeem.moneyLabel.setText("项目回款");
        }

        return convertView;
    }

    static class RedeemViewHolder {
        TextView name;
        TextView time;
        TextView money;
        TextView timeLabel;
        TextView moneyLabel;

        public RedeemViewHolder(View itemView) {
            name = (TextView) itemView.findViewById(R.id.tv_name);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            money = (TextView) itemView.findViewById(R.id.tv_money);
            // The label views use the plain ids time and money, while the values use tv_time and
            // tv_money.
            timeLabel = (TextView) itemView.findViewById(R.id.time);
            moneyLabel = (TextView) itemView.findViewById(R.id.money);
            itemView.setTag(this);
        }
    }
}
