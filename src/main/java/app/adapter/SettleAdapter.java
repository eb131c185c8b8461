/*
 * Lists settled investments with name, start and end dates, total profit and invested amount, plus
 * a computed figure in the annual yield view. getView inflates a row once and reuses rows through
 * SettleViewHolder, whose constructor stores itself as the row's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.InvestmentObj;

import util2.AppUtils;

import java.util.List;

public class SettleAdapter extends BaseAdapter {

    private Context context;
    private List<InvestmentObj> items;

    public SettleAdapter(Context context, List<InvestmentObj> items) {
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
        SettleViewHolder settle;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_financial_settle, parent, false);
            settle = new SettleViewHolder(convertView);
        } else {
            settle = (SettleViewHolder) convertView.getTag();
        }

        // Every text is set on each bind, so a recycled row shows only the current item.
        settle.name.setText(item.getName());
        settle.startDate.setText(item.getStart());
        settle.endDate.setText(item.getEnd());
        settle.totalProfit.setText(item.getExpire_amount());
        settle.invest.setText(item.getAmount());
        // The annual yield view shows principal plus profit: amount "1000" and expire_amount "50"
        // give formatDecimal(1050.0), and the "" prefix turns that into a string. Both fields must
        // parse as doubles. A null throws NullPointerException and other text throws
        // NumberFormatException, out of getView.
        settle.annualYield.setText("" + AppUtils.formatDecimal(
                Double.parseDouble(item.getAmount()) + Double.parseDouble(item.getExpire_amount())));
        return convertView;
    }

    static class SettleViewHolder {
        TextView name;
        TextView startDate;
        TextView endDate;
        TextView totalProfit;
        TextView invest;
        TextView annualYield;

        public SettleViewHolder(View itemView) {
            name = (TextView) itemView.findViewById(R.id.tv_name);
            startDate = (TextView) itemView.findViewById(R.id.tv_start_date);
            endDate = (TextView) itemView.findViewById(R.id.tv_end_date);
            totalProfit = (TextView) itemView.findViewById(R.id.tv_total_profit);
            invest = (TextView) itemView.findViewById(R.id.tv_invest);
            annualYield = (TextView) itemView.findViewById(R.id.tv_annual_yield);
            itemView.setTag(this);
        }
    }
}
