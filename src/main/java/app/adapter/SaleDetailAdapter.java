/*
 * Shows sale detail rows with the date split into a year and a month-day part, plus amount, unit
 * price, total and order id. Entries arrive through addItems, which appends and refreshes. getView
 * caches the six text views in a holder stored as the view's tag and reads every value from the
 * entry at the row's position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.SaleDetailListEntity;

import java.util.ArrayList;
import java.util.List;

public class SaleDetailAdapter extends BaseAdapter {

    private Context context;
    private List<SaleDetailListEntity.SaleDateDetail.SaleDateDetailList> items = null;

    public SaleDetailAdapter(Context context) {
        this.context = context;
        // The list is created here and in this class only grows through addItems.
        items = new ArrayList<SaleDetailListEntity.SaleDateDetail.SaleDateDetailList>();
    }

    public void addItems(List<SaleDetailListEntity.SaleDateDetail.SaleDateDetailList> list){
        // Appended entries follow the ones already shown instead of replacing them.
        items.addAll(list);
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SaleDetailHolder holder;
        if (convertView == null) {
            holder = new SaleDetailHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_sale_detail, null);
            //年
            holder.yearView = (TextView) convertView.findViewById(R.id.tv_year);
            //月
            holder.monthView = (TextView) convertView.findViewById(R.id.tv_month);
            //单价
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            //数量
            holder.amountView = (TextView) convertView.findViewById(R.id.num);
            //总价
            holder.sumPriceView = (TextView) convertView.findViewById(R.id.success_price);
            //订单编号
            holder.orderIdView = (TextView) convertView.findViewById(R.id.order_id);
            convertView.setTag(holder);
        } else {
            // A recycled row already holds the holder attached when it was inflated, so the
            // lookups are not repeated.
            holder = (SaleDetailHolder) convertView.getTag();
        }

        //年
        holder.yearView.setText(items.get(position).date.substring(0,4));
        //月
        holder.monthView.setText(items.get(position).date.substring(5,10));
        //数量
        holder.amountView.setText(items.get(position).amount);
        //单价
        holder.priceView.setText(items.get(position).price);
        //总价
        holder.sumPriceView.setText(items.get(position).sum_price);
        //订单编号
        holder.orderIdView.setText(items.get(position).order_id);

        return convertView;
    }

    class SaleDetailHolder {
        TextView yearView;
        TextView monthView;
        TextView amountView;
        TextView priceView;
        TextView sumPriceView;
        TextView orderIdView;

    }
}
