/*
 * Lists InvestmentObj entries with name, end date, total profit, invested amount and annual yield,
 * and opens a detail screen from each row's detail button. The adapter itself is the click
 * listener. getView stores the row's item in the button's tag, and onClick reads it back and
 * starts FinancialDetailActivity with that item as an intent extra.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.InvestmentObj;
import com.obberex.seller.home.financial.FinancialDetailActivity;

import java.util.List;

public class InvestingAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<InvestmentObj> items;

    public InvestingAdapter(Context context, List<InvestmentObj> items) {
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
        InvestingViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_financial_investing, parent, false);
            viewHolder = new InvestingViewHolder(convertView);
        } else {
            viewHolder = (InvestingViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(item.getName());
        viewHolder.endDate.setText(item.getEnd());
        viewHolder.totalProfit.setText(item.getExpire_amount());
        viewHolder.invest.setText(item.getAmount());
        viewHolder.annualYield.setText(item.getAnnual_yield() + "%");
        // The tag is reset on every bind, so a recycled row's button always carries the item now
        // shown, not the one the row was created for.
        viewHolder.detailButton.setTag(item);
        viewHolder.detailButton.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id, so only a click on tv_detail acts; other views routed here
        // are ignored.
        switch (view.getId()) {
            case R.id.tv_detail:
                InvestmentObj item = (InvestmentObj) view.getTag();
                Intent intent = new Intent(context, FinancialDetailActivity.class);
                // The receiving screen must read the item back with the same key,
                // "EXTRA_INVESTMENTOBJ".
                intent.putExtra("EXTRA_INVESTMENTOBJ", item);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    static class InvestingViewHolder {
        TextView name;
        TextView startDate;
        TextView endDate;
        TextView totalProfit;
        TextView invest;
        TextView annualYield;
        TextView detailButton;

        /**
         * Looks up each child once and stores the holder as the row's tag, which getView reads
         * back when it reuses a row.
         */
        public InvestingViewHolder(View itemView) {
            name = (TextView) itemView.findViewById(R.id.tv_name);
            startDate = (TextView) itemView.findViewById(R.id.tv_start_date);
            endDate = (TextView) itemView.findViewById(R.id.tv_end_date);
            totalProfit = (TextView) itemView.findViewById(R.id.tv_total_profit);
            invest = (TextView) itemView.findViewById(R.id.tv_invest);
            annualYield = (TextView) itemView.findViewById(R.id.tv_annual_yield);
            detailButton = (TextView) itemView.findViewById(R.id.tv_detail);
            itemView.setTag(this);
        }
    }
}
