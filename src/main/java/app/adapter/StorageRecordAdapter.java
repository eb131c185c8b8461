/*
 * Shows stock movement records, each with date, order id, product name, brand and a signed
 * quantity. getView binds one record per row through a holder whose constructor stores itself as
 * the view's tag. It colours the quantity by whether the record is an inbound or outbound
 * movement.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.StorageRecordObj;

import java.util.ArrayList;
import java.util.List;

public class StorageRecordAdapter extends BaseAdapter {

    private Context context;
    private List<StorageRecordObj> records = new ArrayList<StorageRecordObj>();

    public StorageRecordAdapter(Context context, List<StorageRecordObj> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Overwritten on each getView call, so it holds only the record bound last.
     */
    StorageRecordObj currentRecord = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentRecord = (StorageRecordObj) getItem(position);
        StorageRecordHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stock_record, parent, false);
            holder = new StorageRecordHolder(convertView);
        } else {
            // The holder was attached by its own constructor, which is why no setTag call follows
            // the inflate branch.
            holder = (StorageRecordHolder) convertView.getTag();
        }
        // Keeps the first ten characters, the yyyy-MM-dd part of a longer timestamp; an empty or
        // null date shows blank.
        holder.dateView.setText(TextUtils.isEmpty(currentRecord.getDate()) ? "" : currentRecord.getDate().substring(0, 10));
        holder.orderIdView.setText(currentRecord.getOrderid());
        holder.nameView.setText(currentRecord.getName());
        // The brand is wrapped in parentheses only when present, so a missing brand leaves no
        // empty brackets.
        holder.brandView.setText(TextUtils.isEmpty(currentRecord.getBrand()) ? "" : "(" + currentRecord.getBrand() + ")");
        // An outbound amount of "0" marks an inbound record: with in_amount "12" the row shows
        // "+12" in orange, while out_amount "5" shows "-5" in light green.
        holder.quantityView.setText("0".equals(currentRecord.getOut_amount()) ? "+" + currentRecord.getIn_amount() : "-" + currentRecord.getOut_amount());
        holder.quantityView.setTextColor("0".equals(currentRecord.getOut_amount()) ? context.getResources().getColor(R.color.color_orange) : context.getResources().getColor(R.color.color_light_green));
        return convertView;
    }

    static class StorageRecordHolder {

        TextView dateView;
        TextView orderIdView;
        TextView nameView;
        TextView brandView;
        TextView quantityView;

        public StorageRecordHolder(View view) {
            dateView = (TextView) view.findViewById(R.id.tv_date);
            orderIdView = (TextView) view.findViewById(R.id.tv_orderid);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            brandView = (TextView) view.findViewById(R.id.tv_brand);
            quantityView = (TextView) view.findViewById(R.id.tv_outgoing_quantity);
            // Storing the holder here lets getView fetch it from any recycled view.
            view.setTag(this);
        }


    }


}
