/*
 * Fills the rows of a financial product list from FinancialCenterObj items: name label, borrowing
 * company, remaining-days text, annual yield, amount, term in months, a progress bar with its
 * percentage, and two reputation icons. getView inflates a row only when none is recycled. The
 * FinancialCenterViewHolder constructor looks up the child views and stores itself as the row's
 * tag, so a recycled row only needs getTag. Although the class is generic, getView casts each item
 * to FinancialCenterObj, so the list must hold that type.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.FinancialCenterObj;
import com.obberex.seller.home.financial.FinancialCenterItemLinePercentageView;

import java.util.List;

public class FinancialCenterAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> items;

    public FinancialCenterAdapter(Context context, List<T> items) {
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
        FinancialCenterObj item = (FinancialCenterObj) getItem(position);
        FinancialCenterViewHolder financial;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false applies the layout's own layout
            // parameters without adding the row to the list itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_financial_center, parent, false);
            financial = new FinancialCenterViewHolder(convertView);
        } else {
            financial = (FinancialCenterViewHolder) convertView.getTag();
        }
        financial.label.setText(item.getName());
        financial.title.setText(item.getBorrowing_company());
        // A null or non-numeric last_time is caught and logged, and the text is cleared.
        // Zero or negative days shows the ended state.
        try {
            financial.lastTime.setText(Double.parseDouble(item.getLast_time()) <= 0
                    ? Html.fromHtml("申购结束：<font color='#FF9400'>回款中</font>")
                    : Html.fromHtml("剩余时间：<font color='#FF9400'>" + item.getLast_time() + "天</font>"));
        } catch (Exception e) {
            e.printStackTrace();
            financial.lastTime.setText("");
        }
        // The yield and the term are plain strings with "%" and "个月" (months) appended.
        financial.annualYield.setText(item.getAnnual_yield() + "%");
        financial.amount.setText(item.getAmount());
        financial.investment.setText(item.getInvestment() + "个月");
        // The schedule has "%" stripped before parsing, so "45%" and "45" both give 0.45 for the
        // bar and the text "45%". This parse is outside the try above, so the stripped value must
        // be numeric.
        financial.percentageView.setPercentage(Double.parseDouble(item.getSchedule().replace("%", "")) / 100);
        financial.percentageText.setText(item.getSchedule().replace("%", "") + "%");
        // Both icons follow corporate_reputation being exactly "1". INVISIBLE keeps their space,
        // so the row layout does not shift.
        financial.iconA.setVisibility("1".equals(item.getCorporate_reputation()) ? View.VISIBLE : View.INVISIBLE);
        financial.iconBao.setVisibility("1".equals(item.getCorporate_reputation()) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    static class FinancialCenterViewHolder {
        ImageView iconA;
        ImageView iconBao;
        TextView label;
        TextView title;
        TextView lastTime;
        TextView annualYield;
        TextView amount;
        TextView investment;
        FinancialCenterItemLinePercentageView percentageView;
        TextView percentageText;

        public FinancialCenterViewHolder(View itemView) {
            title = (TextView) itemView.findViewById(R.id.tv_title);
            lastTime = (TextView) itemView.findViewById(R.id.tv_last_time);
            annualYield = (TextView) itemView.findViewById(R.id.tv_annual_yield);
            amount = (TextView) itemView.findViewById(R.id.tv_amount);
            investment = (TextView) itemView.findViewById(R.id.tv_investment);
            percentageText = (TextView) itemView.findViewById(R.id.tv_pecentage);
            percentageView = (FinancialCenterItemLinePercentageView) itemView.findViewById(R.id.view_pecentage);
            label = (TextView) itemView.findViewById(R.id.tv_label);
            iconA = (ImageView) itemView.findViewById(R.id.iv_a);
            iconBao = (ImageView) itemView.findViewById(R.id.iv_bao);
            itemView.setTag(this);
        }
    }
}
