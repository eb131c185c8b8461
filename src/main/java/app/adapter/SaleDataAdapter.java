/*
 * Shows sales summary rows, each with a date, total price and amount taken from the entity's
 * fields. The list starts empty and grows through addItems, which appends and refreshes the view.
 * getView binds one entry per row through a holder kept in the view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.SaleDateListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：SaleDataAdapter
 */
public class SaleDataAdapter extends BaseAdapter {


    private Context context = null;

    private LayoutInflater inflater;

    /**
     * Only a scratch slot for the getView call currently running; it is cleared at the start of
     * every call.
     */
    private SaleDataHolder holder = null;

    private List<SaleDateListEntity.SaleTotalData.SalePriceAmountData> items;

    public SaleDataAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        items = new ArrayList<SaleDateListEntity.SaleTotalData.SalePriceAmountData>();
    }

    public void addItems(List<SaleDateListEntity.SaleTotalData.SalePriceAmountData> list) {
        // Appends rather than replaces, so repeated loads add further rows after the ones already
        // shown.
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Does not notify the list view, so the emptied list shows only once notifyDataSetChanged next
     * runs, for example through addItems.
     */
    public void clear() {
        items.clear();
    }

    /**
     * Returns the adapter's own list, so changes made through it alter what the rows show.
     */
    public List<SaleDateListEntity.SaleTotalData.SalePriceAmountData> getItems() {
        return items;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        holder = null;

        if (convertView == null) {
            holder = new SaleDataHolder();
            convertView = inflater.inflate(R.layout.item_list_sales_data, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_sale_data);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_sale_price);
            holder.amountView = (TextView) convertView.findViewById(R.id.tv_sale_amount);
            convertView.setTag(holder);
        } else {
            holder = (SaleDataHolder) convertView.getTag();
        }

        //日期
        holder.dateView.setText(items.get(position).date);
        //总价
        holder.priceView.setText(items.get(position).sum_price);
        //数量
        holder.amountView.setText(items.get(position).amount);

        return convertView;
    }


    class SaleDataHolder {
        TextView dateView;
        TextView priceView;
        TextView amountView;

    }

}
